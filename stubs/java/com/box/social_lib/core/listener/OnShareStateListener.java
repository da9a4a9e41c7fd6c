// Stand-in for the social SDK's share listener.
package com.box.social_lib.core.listener;

import android.app.Activity;

import com.box.social_lib.core.model.ShareResult;

public interface OnShareStateListener {
    void onState(Activity activity, ShareResult result);
}
