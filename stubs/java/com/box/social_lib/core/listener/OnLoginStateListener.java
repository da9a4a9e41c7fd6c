// Stand-in for the social SDK's login listener.
package com.box.social_lib.core.listener;

import android.app.Activity;

import com.box.social_lib.core.model.LoginResult;

public interface OnLoginStateListener {
    void onState(Activity activity, LoginResult result);
}
