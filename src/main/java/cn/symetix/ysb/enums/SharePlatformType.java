/*
 * Maps share platform identifiers to enum constants, ignoring case when matching.
 */
package cn.symetix.ysb.enums;

import android.text.TextUtils;

public enum SharePlatformType {
  WeChat("Wechat"),
  WeChatMoments("WechatMoments"),
  QQ_QZONE("qq_qzone"),
  QQSSO("qq"),
  Sina("sina"),
  SheJiao("shejiao"),
  GallaVia("gallavia");

  private String mValue = "";

  SharePlatformType(String value) {
    mValue = value;
  }

  public String getValue() {
    return mValue;
  }

  /**
   * Null, empty or unmatched values all resolve to SheJiao, so getType("WECHAT") gives WeChat but
   * getType("x") gives SheJiao.
   */
  public static SharePlatformType getType(String value) {
    if (!TextUtils.isEmpty(value)) {
      for (SharePlatformType item : SharePlatformType.values()) {
        if (value.equalsIgnoreCase(item.getValue())) {
          return item;
        }
      }
    }

    return SharePlatformType.SheJiao;
  }
}
