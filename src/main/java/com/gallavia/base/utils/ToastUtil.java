/*
 * Shows text toasts, an icon toast and a bitmap dialog. The toasts are posted to the main looper,
 * so callers may be on any thread. Each kind reuses one static Toast built from the application
 * context, so a new message replaces the text of the one on screen instead of stacking. The debug
 * variant shows and logs only when Const.D is set.
 */
package com.gallavia.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavia.base.Const;
import com.gallavia.base.R;

public class ToastUtil {

    private static Toast sToast;
    private static Toast sImageToast;
    private static final String TOAST_IMAGE_TAG = "TOAST_IMAGE_TAG";

    /**
     * Resolves the resource on the caller's thread, so an invalid id throws there before anything
     * is posted.
     */
    public static void toast(final Context context, int stringResourceID) {
        String msg = context.getResources().getString(stringResourceID);
        toast(context, msg, false);
    }

    public static void toast(final Context context, String msg) {
        toast(context, msg, false);
    }

    public static void toast(final Context context, final String msg, final boolean isLong) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // A null context or message is dropped silently inside the posted task.
                if (context != null && msg != null) {
                    show(context, msg, isLong);
                }
            }
        });
    }

    public static void toastD(final Context context, final String msg) {
        if (Const.D && context != null && !TextUtils.isEmpty(msg)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (context != null && !TextUtils.isEmpty(msg)) {
                        show(context, "" + msg, false);
                    }
                }
            });
            LogUtil.d(msg);
        }
    }

    /**
     * Duration is fixed when the shared toast is first created: long only if isLong and the text
     * is over 4 characters. Later calls change only the text, so they keep that first duration.
     */
    private static void show(final Context context, String text, boolean isLong) {
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, text.length() > 4 && isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }

    /**
     * On first use it builds the custom view: background drawable, white message text, 12dp
     * padding and a tagged ImageView that later calls find to swap the icon. Later calls update
     * only the icon and text. The duration is always short, whatever isLong says.
     */
    private static void showImageToast(final Context context, final String msg,int imageResource, boolean isLong) {
        if (sImageToast == null) {
            sImageToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            sImageToast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) sImageToast.getView();
            toastView.setBackgroundResource(R.drawable.ic_toast_bg);
            if (sImageToast.getView() != null) {
                TextView v = (TextView) sImageToast.getView().findViewById(android.R.id.message);
                if (v != null)
                    v.setTextColor(Color.WHITE);
            }
            int paddingPx = DisplayUtil.dp2px(context.getApplicationContext(),12);
            toastView.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);
            ImageView imageView = new ImageView(context.getApplicationContext());
            imageView.setTag(TOAST_IMAGE_TAG);
            imageView.setImageResource(imageResource);
            toastView.addView(imageView, 0);
            sImageToast.show();
        } else {
            View toastView = sImageToast.getView();
            if(toastView != null){
                ImageView imageView = (ImageView) toastView.findViewWithTag(TOAST_IMAGE_TAG);
                if(imageView != null)
                    imageView.setImageResource(imageResource);
            }
            sImageToast.setText(msg);
        }
        sImageToast.show();
    }
    /**
     * Empty messages are ignored; an accepted message is also written to the debug log.
     */
    public static void imageToast(final Context context, final String msg,int imageResource) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (context != null && !TextUtils.isEmpty(msg)) {
                        showImageToast(context, msg, imageResource, false);
                    }
                }
            });
            LogUtil.d(msg);
        }
    }

    /**
     * Not posted to the main thread, so it must be called on the UI thread with a context able to
     * show dialogs. The transparent window background leaves only the image and its 20 px padding
     * visible.
     */
    public static void showBitmap(Context context, Bitmap b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(b);
        int paddingpx = 20;
        imageView.setPadding(paddingpx, paddingpx, paddingpx, paddingpx);
        builder.setView(imageView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
