// Stand-in for the social SDK's activity that receives the platforms' answers: the stand-in answers from its managers, so an answer here only closes the screen.
package com.box.social_lib.core.uikit;

import android.app.Activity;

public class BaseActionActivity extends Activity {

    protected void handleResp(Object resp) {
        finish();
    }
}
