/*
 * A dialog built in code that shows an image check code fetched from the API for one mobile
 * number, with a numeric input field and a confirm button. The image loads once on construction
 * and again on every tap, bypassing Picasso's caches, so each load brings a new image. Confirm
 * dismisses the dialog and passes the mobile and the trimmed input to the listener.
 */
package com.drasatec.webview02.activitys.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasatec.webview02.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * 图片验证码对话框：点击图片换一张，确定后返回输入的验证码
 */
public class ImageCheckCodeVerifyDialog extends Dialog {

    /**
     * Receives the mobile the dialog was built for and the trimmed text that was typed, which may
     * be empty.
     */
    public interface ReturnVerifyCodeListener {
        void returnCode(String mobile, String checkCode);
    }

    private final String mMobile;
    private final ImageView mCodeIv;

    public ImageCheckCodeVerifyDialog(Context context, String mobile, final ReturnVerifyCodeListener listener) {
        super(context);
        mMobile = mobile;
        setTitle("请输入图片验证码");

        // 16dp in pixels; it is the layout padding, and four times it (64dp) is the image height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mCodeIv = new ImageView(context);
        mCodeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageCheckCode();
            }
        });
        layout.addView(mCodeIv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4));

        final EditText codeEt = new EditText(context);
        codeEt.setHint("请输入图片中的验证码");
        // The number type only picks the keyboard; the entered text is not checked here.
        codeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(codeEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirmBtn = new Button(context);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, whatever was typed.
                dismiss();
                listener.returnCode(mMobile, codeEt.getText().toString().trim());
            }
        });
        layout.addView(confirmBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        // The first load runs only after mCodeIv exists, because the image is loaded into that
        // view.
        loadImageCheckCode();
    }

    private void loadImageCheckCode() {
        // NO_CACHE on both the memory and network policy makes every call fetch the image again
        // from the server, with the mobile appended to the query string as given.
        Picasso.with(getContext())
                .load(Constants.API_ROOT_URL + "/site/imageCheckCode?mobile=" + mMobile)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(mCodeIv);
    }
}
