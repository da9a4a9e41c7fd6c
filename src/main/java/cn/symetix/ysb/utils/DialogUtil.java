package cn.symetix.ysb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavia.base.utils.DisplayUtil;

/**
 * The app's pickers. The share dialog stays open while a share is under way: the caller closes it
 * once the share is done.
 */
public class DialogUtil {

    /**
     * Share targets as the dialog hands them on: 3 WeChat friends, 4 WeChat moments, 1 QQ friends,
     * 2 QQ zone, 6 copy the link.
     */
    private static final String[] SHARE_NAMES = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "复制链接"};
    private static final int[] SHARE_TYPES = {3, 4, 1, 2, 6};

    public interface OnShareListener {
        void shareTo(int type, AlertDialog dialog);

        void onCancel();
    }

    public static void showShareDialog(Activity activity, final OnShareListener listener) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setView(list)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .create();
        int padding = DisplayUtil.dp2px(activity, 16);
        for (int i = 0; i < SHARE_NAMES.length; i++) {
            final int type = SHARE_TYPES[i];
            TextView item = new TextView(activity);
            item.setText(SHARE_NAMES[i]);
            item.setTextSize(16);
            item.setPadding(padding * 2, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.shareTo(type, dialog);
                }
            });
            list.addView(item);
        }
        dialog.show();
    }
}
