/*
 * Receives WeChat SDK events as an IWXAPIEventHandler and passes each response object straight to
 * the base class's handleResp.
 */
package com.box.social_lib.wx.uikit;

import com.box.social_lib.core.uikit.BaseActionActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxActionActivity extends BaseActionActivity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        handleResp(resp);
    }
}
