/*
 * Shows and hides one shared progress dialog kept in a static field, so starting a new one
 * dismisses the one before. Each dialog starts non-cancelable and becomes cancelable after a
 * delay, 20 seconds by default, so the user can back out if hide is never called.
 * hideLoadingDialog dismisses and clears the field on the calling thread; hideLoadingDialogM
 * dismisses on the main thread and leaves the field set. showImageUrl separately pops up an image
 * dialog.
 */
package com.gallavia.base.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallavia.base.R;
import com.bumptech.glide.Glide;

public class DialogUtils {

    /**
     * The last dialog created, or null after hideLoadingDialog; shared by every overload.
     */
    private static ProgressDialog mProgressDialog;

    public static ProgressDialog showLoadingDialog(Context context, String warn) {
        // 20 * 1000 ms = 20 s before the dialog can be cancelled.
        return showLoadingDialog(context, warn, 20 * 1000);
    }

    /**
     * times is in milliseconds for postDelayed; a null context returns null and leaves any current
     * dialog alone.
     */
    public static ProgressDialog showLoadingDialog(Context context, String warn, int times) {
        try {
            if (context == null) {
                return null;
            }
            // Dismissing first keeps at most one dialog from this class on screen.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(false);
            final ProgressDialog dialog = mProgressDialog;
            // new Handler() uses the calling thread's looper, so this must be called from a thread
            // that has one, normally the main thread. The timer acts on its own dialog only.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.setCancelable(true);
                }
            }, times);
            mProgressDialog.setMessage(warn);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return mProgressDialog;
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, "请稍后...");
    }

    public static ProgressDialog showLoadingDialog(Context context, int times) {
        return showLoadingDialog(context, "请稍后...", times);
    }

    public static void hideLoadingDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Clearing the field stops the next show from dismissing it again; if the dialog
                // was not showing, the field is kept.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Posts to the main looper so it can be called from background threads. The field is not
     * cleared here; the dialog showing now is the one dismissed.
     */
    public static void hideLoadingDialogM() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                final ProgressDialog dialog = mProgressDialog;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static void showImageUrl(Context context, String iconUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LinearLayout.inflate(context, R.layout.dialog_user_icon_detial, null);
        ImageView userIconIv = (ImageView) layout.findViewById(R.id.dialog_user_iv);
        // Glide fills the view asynchronously, so the dialog can appear before the image does.
        Glide.with(context).load(iconUrl).into(userIconIv);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

    }

}
