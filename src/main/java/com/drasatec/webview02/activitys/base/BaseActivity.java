/*
 * Base activity that keeps at most one blocking progress dialog in a field and can hide the soft
 * keyboard. The dialog is shown and hidden through paired calls, and onDestroy hides it so it does
 * not outlive its activity.
 */
package com.drasatec.webview02.activitys.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    /**
     * 显示加载框（已显示时不再显示）
     */
    public void showProcessHUD(String message) {
        // Skipped while finishing, since a dialog cannot be shown on a window that is going away,
        // and while one is already showing, so repeated calls don't stack dialogs.
        if (isFinishing() || (mProgressDialog != null && mProgressDialog.isShowing())) {
            return;
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss it; only hideProcessHUD closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideProcessHUD() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show always builds a new
        // dialog.
        mProgressDialog = null;
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Uses the given view's window token; flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        hideProcessHUD();
        super.onDestroy();
    }
}
