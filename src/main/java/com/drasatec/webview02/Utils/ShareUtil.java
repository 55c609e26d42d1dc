/*
 * Builds a Umeng web-link share from a thumbnail, title, description and target URL, then opens
 * the share panel. The panel offers WeChat chat, WeChat Moments, email and SMS. The two overloads
 * differ only in where the thumbnail comes from: a String handed to UMImage, or an int resource
 * id. Each share reports its outcome on the given activity with a short Toast for success, failure
 * or cancel, while the start callback does nothing.
 */
package com.drasatec.webview02.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil
{

	public static void shareLink(final Activity activity,
								 final String img,
								 final String title,
								 final String desc,
								 final String link) {
		// The String goes to UMImage unchanged; nothing here checks it.
		UMImage imagelocal = new UMImage(activity, img);
		UMWeb web = new UMWeb(link);
		web.setThumb(imagelocal);
		web.setTitle(title);
		web.setDescription(desc);

		// open() shows the panel and returns at once; the result arrives later through the
		// listener, so the captured activity must still be usable for the Toasts.
		new ShareAction(activity)
			.withMedia(web)
			.setDisplayList(
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.SMS
			)
			.setCallback(new UMShareListener()
			{
				// Start is ignored; feedback is given only on result, error and cancel.
				@Override
				public void onStart(SHARE_MEDIA platform)
				{

				}

				@Override
				public void onResult(SHARE_MEDIA platform)
				{
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t)
				{
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform)
				{
					Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
				}
			})
			.open();
	}

	public static void shareLink(final Activity activity,
								 int resId,
								 final String title,
								 final String desc,
								 final String link) {
		// Same flow as the String overload, except that the thumbnail is loaded from a resource
		// id.
		UMImage imagelocal = new UMImage(activity, resId);
		UMWeb web = new UMWeb(link);
		web.setThumb(imagelocal);
		web.setTitle(title);
		web.setDescription(desc);

		new ShareAction(activity)
			.withMedia(web)
			.setDisplayList(
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.SMS
			)
			.setCallback(new UMShareListener()
			{
				@Override
				public void onStart(SHARE_MEDIA platform)
				{

				}

				@Override
				public void onResult(SHARE_MEDIA platform)
				{
					Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t)
				{
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform)
				{
					Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
				}
			})
			.open();
	}

}
