/*
 * Two-outcome callback for a version check; no data is passed on success or failure.
 */
package cn.symetix.ysb.listener;

/**
 * 版本检查监听。
 */
public interface UpdateCheckListener {

  // 检查成功
  public void onSuccess();

  public void onFail();

}
