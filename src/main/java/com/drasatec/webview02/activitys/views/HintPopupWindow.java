/*
 * Builds a vertical list of TextViews from strings inside a focusable PopupWindow that drops down
 * below an anchor view. Every row shares one click listener, which tells rows apart by their tag.
 * Clicking a row does not close the window, so callers close it with dismissPopupWindow. Repeated
 * show or dismiss calls are guarded by isShowing.
 */
package com.drasatec.webview02.activitys.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选项弹窗，每项的 tag 为其序号（Integer）
 */
public class HintPopupWindow {

    private final PopupWindow mPopupWindow;

    public HintPopupWindow(Activity activity, List<String> contentList, View.OnClickListener clickListener) {
        // 12dp converted to pixels for the screen density; each row uses twice this value as its
        // horizontal padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < contentList.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(contentList.get(i));
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            // The boxed index is the tag, so the listener can read the clicked position as
            // (Integer) v.getTag().
            textView.setTag(Integer.valueOf(i));
            textView.setOnClickListener(clickListener);
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Passing true makes the window focusable, so it takes key events and Back closes it.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside touch, so a tap outside the window
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
