/*
 * Shows a QR code with the launcher icon as its logo and the current manager's name in a prompt;
 * the code encodes an invitation URL built from the manager's ID. A share button sends the same
 * URL, and the back button closes the screen, while analytics tracks the page between onResume and
 * onPause.
 */
package com.drasatec.webview02.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatec.webview02.App_;
import com.drasatec.webview02.R;
import com.drasatec.webview02.Utils.QRCodeUtil;
import com.drasatec.webview02.Utils.ShareUtil;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_qrcode)
public class QRCodeActivity extends BaseActivity {

    @ViewById
    TextView qrCodeManagerNameTv;
    @ViewById
    ImageView qrCodeImageView;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("邀请码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请码");
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        // The URL ends with the current manager's ID, and the share handler builds the identical
        // string, so the two must change together.
        String url = "http://vip.invite-site.example/site/invitation?type=iosapp&mid=" + App_.getInstance().mManager.getmID();
        //生成二维码
        Bitmap btp = QRCodeUtil.createQRCode(url, 600, 600, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // The code is drawn as a 600 by 600 bitmap.
        qrCodeImageView.setImageBitmap(btp);
        // The prompt string resource is formatted with the manager's name in the device's default
        // locale.
        qrCodeManagerNameTv.setText(String.format(Locale.getDefault(), getResources().getString(R.string.qrcode_manager_prompt), App_.getInstance().mManager.getName()));
    }

    @Click({R.id.qrCodeActionBarBackBtn, R.id.qrCodeManagerShareTv})
    void clicked(View v) {
        switch (v.getId()) {
            case R.id.qrCodeActionBarBackBtn:
                finish();
                break;
            case R.id.qrCodeManagerShareTv:
                // This rebuilds the same invitation URL that the QR code shows, so a shared link
                // and a scanned code lead to the same page.
                String shareURL = "http://vip.invite-site.example/site/invitation?type=iosapp&mid=" + App_.getInstance().mManager.getmID();
                String title = "下载安居通";
                String text = "点击下载安居通APP (需微信验证)： " + shareURL;
                // The share uses a placeholder image resource together with the title, the text
                // and the link.
                ShareUtil.shareLink(this, R.mipmap.share_image_placeholder, title, text, shareURL);
                break;
            default:
                break;
        }
    }

}
