/*
 * Turns each Weibo share callback into a numeric code passed to the base class's handleResp.
 */
package com.box.social_lib.wb.uikit;

import com.box.social_lib.core.uikit.BaseActionActivity;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WbActionActivity extends BaseActionActivity implements WbShareCallback {

    @Override
    public void onWbShareSuccess() {

        // Success reports 0; cancel and failure below report 1 and 2.
        handleResp(0);
    }

    @Override
    public void onWbShareCancel() {

        handleResp(1);
    }

    @Override
    public void onWbShareFail() {

        handleResp(2);
    }
}
