/*
 * Starts an activity from its fully qualified class name, resolved with Class.forName at run time.
 * An unknown name only prints the stack trace, and nothing is launched.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {

    public static final String ACTIVITY_MY_SONG = "cn.symetix.ysb.ui.MySongActivity";

    public static void startActivity(Activity fromActivity, String toActivity) {
        try {
            Intent intent = new Intent(fromActivity, Class.forName(toActivity));
            fromActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
