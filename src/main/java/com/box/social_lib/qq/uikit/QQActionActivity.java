/*
 * Adds nothing of its own; all its behaviour comes from BaseActionActivity.
 */
package com.box.social_lib.qq.uikit;

import com.box.social_lib.core.uikit.BaseActionActivity;

public class QQActionActivity extends BaseActionActivity {

}
