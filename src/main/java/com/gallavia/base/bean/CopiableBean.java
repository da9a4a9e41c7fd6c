/*
 * Gives subclasses property copying in both directions by handing this object to PropertyCopyUtil
 * as target or as source, with an exclude list in the three-argument copyTo. Any exception is
 * logged by LogUtil and swallowed, so callers get no signal that a copy failed.
 */
package com.gallavia.base.bean;

import com.gallavia.base.interfaces.Copiable;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.PropertyCopyUtil;

public class CopiableBean implements Copiable {

    @Override
    public void copyFrom(Object src) {
        try {
            PropertyCopyUtil.copyProperties(src, this);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public void copyTo(Object dest) {
        try {
            PropertyCopyUtil.copyProperties(this, dest);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void copyTo(Object dest, String[] ignore) {
        try {
            PropertyCopyUtil.copyPropertiesExclude(this, dest, ignore);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
