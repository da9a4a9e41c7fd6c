// Stand-in for the social SDK's share interceptor: sees each share before it goes out; a null return keeps the object as changed.
package com.box.social_lib.core.listener;

import android.content.Context;

import com.box.social_lib.core.model.ShareObj;

public interface ShareInterceptor {
    ShareObj intercept(Context context, int shareTarget, ShareObj shareObj);
}
