/*
 * Encodes text into a black-and-white QR bitmap with ZXing, using UTF-8, the highest error
 * correction level and a one-module margin, and then optionally draws a logo scaled into the
 * centre. It returns null when encoding fails, so callers must handle a missing bitmap.
 */
package com.drasatec.webview02.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码，logo（可为null）画在中间，约为宽度的1/5
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H gives the most redundancy, which leaves room for the modules hidden under the
        // logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);

        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }

        // The size is read back from the matrix because the writer can return a matrix larger than
        // requested when the code needs more modules.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major packing: pixel (x, y) goes to index y * w + x, matching the stride w
                // passed to setPixels.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        // A zero-width logo is skipped because its width is the divisor in the height ratio.
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            int logoW = w / 5;
            // The height keeps the logo's aspect ratio, e.g. w = h = 500 and a 200x100 logo give
            // logoW 100 and logoH 50, drawn at left 200 and top 225.
            int logoH = logoW * logo.getHeight() / logo.getWidth();
            int left = (w - logoW) / 2;
            int top = (h - logoH) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}
