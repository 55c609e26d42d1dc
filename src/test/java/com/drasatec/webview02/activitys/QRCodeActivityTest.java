/*
 * Checks the invitation QR screen of a signed-in user end to end. The bitmap shown in the image
 * view is decoded back to text with ZXing and must equal the invitation link. The caption must
 * name the user's manager. Tapping share must make ShareAction.open log one line with the expected
 * title, description, link, thumbnail resource and platform list.
 */
package com.drasatec.webview02.activitys;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class QRCodeActivityTest extends AppTestBase {

    @Test
    public void showsTheInvitationQrCodeAndSharesItsLink() throws Exception {
        signIn();
        QRCodeActivity_ activity = launch(QRCodeActivity_.class);
        String link = "http://vip.invite-site.example/site/invitation?type=iosapp&mid=AJT001";
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(activity, R.id.qrCodeImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The stride equals the width, so the rows are packed one after another, which is the
        // layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // decode throws when it finds no QR code, which fails the test before the comparison.
        assertEquals(link, new QRCodeReader().decode(image).getText());
        assertEquals("扫一扫二维码，陈立 做您的私人置业顾问", ((TextView) view(activity, R.id.qrCodeManagerNameTv)).getText().toString());

        click(activity, R.id.qrCodeManagerShareTv);
        assertEquals("share title: 下载安居通, description: 点击下载安居通APP (需微信验证)： " + link + ", link: " + link
                        + ", thumb: android.resource://com.drasatec.webview02/" + R.mipmap.share_image_placeholder
                        + ", platforms: [WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS]",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);
    }
}
