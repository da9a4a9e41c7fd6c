/*
 * Shows a user's screen, opened with a uid placed under PARAM_UID by either open overload. The
 * back key is always consumed and sent to goBack, which brings the main screen forward before
 * finishing when this screen is the root of its task.
 */
package cn.symetix.ysb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.symetix.ysb.R;

import com.gallavia.base.bean.KUser;

public class UserActivity extends BaseSwipeBackActivity {

    private final static String PARAM_UID = "PARAM_UID";

    @Override
    public int getContentView() {
        return R.layout.activity_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentBundleString(savedInstanceState, PARAM_UID);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the back key counts as handled here; only other keys fall through to the
        // base class.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }// end switch
        return ret;
    }

    void goBack() {
        // Without this, leaving a screen that was opened as the first activity of its task would
        // leave the app entirely.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    public static void open(Context act, String uid){
        Intent intent = new Intent(act, UserActivity.class);
        intent.putExtra(PARAM_UID, uid);
        act.startActivity(intent);
    }

    public static void open(Context act, KUser user){
        Intent intent = new Intent(act, UserActivity.class);
        intent.putExtra(PARAM_UID, user.getUid());
        act.startActivity(intent);
    }

}
