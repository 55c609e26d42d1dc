/*
 * Shows the app name and installed version, with a back button that closes the screen.
 * AndroidAnnotations injects the view and calls afterViews once the layout is bound. onResume and
 * onPause bracket a named Umeng page session, so analytics counts time spent on this screen.
 */
package com.drasatec.webview02.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.drasatec.webview02.R;
import com.drasatec.webview02.activitys.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity
{

	@ViewById TextView aboutUsVersionDescTv;

	@Override protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("关于我们");
		MobclickAgent.onResume(this);
	}

	@Override protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void afterViews() {
		// Yields, for example, the app name followed by "（V1.2.0）"; if the version lookup fails,
		// the text ends in "（V）".
		aboutUsVersionDescTv.setText(getString(R.string.app_name) + "（V" + getVersionName() + "）");
	}

	@Click(R.id.aboutUsActionBarBackBtn)
	void clicked(View view) {
		switch (view.getId()) {
			case R.id.aboutUsActionBarBackBtn:
				finish();
				break;
		}
	}

	/**
	 * Reads the versionName of this app's own package; any exception gives an empty string, so the
	 * label still renders.
	 */
	private String getVersionName()
	{
		try {
			String packageName = getPackageName();
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
			return packInfo.versionName;
		}
		catch (Exception e) {

		}
		return "";
	}
}
