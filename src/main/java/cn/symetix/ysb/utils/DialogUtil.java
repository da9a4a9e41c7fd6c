/*
 * Each show method has createDialog build an AlertDialog that holds a vertical list and a cancel
 * button, adds one text row per choice, then shows it. A row's click dismisses the dialog before
 * calling the listener. One onCancel runnable per dialog is wired both to the cancel button and to
 * the dialog's cancel event.
 */
package cn.symetix.ysb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavia.base.utils.DisplayUtil;

/**
 * The app's pickers: a choice closes the dialog and goes to the listener; cancelling it (back,
 * outside or the cancel button) goes to onCancel.
 */
public class DialogUtil {

    /**
     * Share targets as the dialog hands them on: 3 WeChat friends, 4 WeChat moments, 1 QQ friends,
     * 2 QQ zone, 6 copy the link.
     */
    private static final String[] SHARE_NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "复制链接"};
    /**
     * Matched to SHARE_NAMES by index: the loop reads this array with the length of SHARE_NAMES,
     * so both need the same length and order.
     */
    private static final int[] SHARE_TYPES = {3, 4, 1, 2, 6};

    public interface OnShareListener {
        /**
         * The dialog passed here has already been dismissed.
         */
        void shareTo(int type, AlertDialog dialog);

        void onCancel();
    }

    public interface OnLoginListener {
        void onLoginWX();

        void onCancel();
    }

    public static void showShareDialog(Activity activity, final OnShareListener listener) {
        LinearLayout list = new LinearLayout(activity);
        final AlertDialog dialog = createDialog(activity, "分享到", list, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        for (int i = 0; i < SHARE_NAMES.length; i++) {
            // Copied into a final local on each pass, so each row's listener captures its own
            // type.
            final int type = SHARE_TYPES[i];
            TextView item = addItem(list, SHARE_NAMES[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener, so choosing a row never also
                    // reaches onCancel.
                    dialog.dismiss();
                    listener.shareTo(type, dialog);
                }
            });
        }
        dialog.show();
    }

    public static void showLoginDialog(Activity activity, final OnLoginListener listener) {
        LinearLayout list = new LinearLayout(activity);
        final AlertDialog dialog = createDialog(activity, "登录", list, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        addItem(list, "微信登录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onLoginWX();
            }
        });
        dialog.show();
    }

    /**
     * The button dismisses the dialog rather than cancelling it, so wiring it and the cancel event
     * to the same runnable still gives one onCancel call per close.
     */
    private static AlertDialog createDialog(Activity activity, String title, LinearLayout list, final Runnable onCancel) {
        list.setOrientation(LinearLayout.VERTICAL);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(list)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancel.run();
                    }
                })
                .create();
    }

    private static TextView addItem(LinearLayout list, String text) {
        int padding = DisplayUtil.dp2px(list.getContext(), 16);
        TextView item = new TextView(list.getContext());
        item.setText(text);
        item.setTextSize(16);
        // The left padding is twice the rest, 32 dp against 16 dp, which indents the text of each
        // row.
        item.setPadding(padding * 2, padding, padding, padding);
        list.addView(item);
        return item;
    }
}
