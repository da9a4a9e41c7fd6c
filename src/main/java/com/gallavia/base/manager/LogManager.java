/*
 * Keeps an in-memory debug log and shows it in a dialog when the device is shaken. addLog and
 * clearLog write the shared buffer. onResume registers an accelerometer listener and stores the
 * given Context, and onPause removes the listener and drops the Context, so the two are called in
 * pairs from the host screen. A strong reading posts showLogDialog to the main looper, which
 * builds a dialog from the buffer's current text with copy and clear buttons. A flag stops further
 * shakes from opening more dialogs until the dialog is dismissed.
 */
package com.gallavia.base.manager;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavia.base.Const;
import com.gallavia.base.R;
import com.gallavia.base.utils.ToastUtil;

/**
 * 日志管理器
 * 此类是一个工具类，主要用于管理日志的缓存，供发现问题找到排除问题的有力证据
 *
 * 当前实现了以下功能
 * 1：记录日志到内存；
 * 2：摇动手机，查看记录的log日志，并清空。
 * 只在开发者模式（Const.D）下生效。
 */

public class LogManager {
    /**
     * Holder-class idiom: the single instance is created on the first get() call.
     */
    private static class SingletonHolder {
        private static LogManager instance = new LogManager();
    }

    public static LogManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Read once when the singleton is built; when it is false every method does nothing, so the
     * buffer stays empty and no sensor is registered.
     */
    private boolean isUse = Const.D;
    /**
     * A StringBuffer, whose methods are synchronized, so addLog can append from any thread while
     * the dialog reads it.
     */
    public StringBuffer logBuilder = new StringBuffer();

    /**
     * Set in onResume and cleared in onPause; the dialog and the clipboard need it, so a shake
     * handled after onPause shows nothing.
     */
    private Context context;
    /**
     * The dialog currently built, or null; it is reset on dismiss so the next shake builds a fresh
     * dialog with the latest text.
     */
    private AlertDialog logDialog;

    //传感器管理器
    private SensorManager mSensorManager;
    //加速度感应器传感器
    private Sensor mAccelerometerSensor;

    public void init() {
    }

    /**
     * 添加日志
     */
    public void addLog(String log) {
        if (isUse) {
            // Each entry is followed by a blank line, so entries are separated by two line breaks.
            logBuilder.append(log)
                    .append("\n")
                    .append("\n");
        }
    }

    /**
     * 清除日志
     */
    public void clearLog() {
        if (isUse) {
            // setLength(0) empties the buffer in place and keeps the same object.
            logBuilder.setLength(0);
        }
    }

    /**
     * 开始使用传感器
     */
    public void onResume(Context context) {
        if (isUse) {
            this.context = context;
            // Listens at the SENSOR_DELAY_UI rate; without a sensor service or an accelerometer
            // nothing is registered and shakes go unnoticed.
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                //实例化加速度传感器
                mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (mAccelerometerSensor != null) {
                    mSensorManager.registerListener(sensorEventListener,
                            mAccelerometerSensor,
                            SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    /**
     * 停止传感器
     */
    public void onPause() {
        if (isUse) {
            if (mSensorManager != null) {
                //取消监听
                mSensorManager.unregisterListener(sensorEventListener);
                // Nulling the manager makes a second onPause skip the unregister step.
                mSensorManager = null;
            }

            context = null;
        }
    }

    /**
     * True from the moment a shake is accepted until the dialog is dismissed.
     */
    private boolean isShake = false;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (isUse) {
                int sensorType = event.sensor.getType();
                if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    float[] values = event.values;
                    float x = values[0];
                    float y = values[1];
                    float z = values[2];

                    // The threshold is 17 m/s² in absolute value on any axis; gravity alone gives
                    // about 9.8, so a phone at rest stays below it, while a reading such as x =
                    // -18 passes.
                    if ((Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) && !isShake) {
                        // 防止弹出多个对话框
                        isShake = true;
                        // Dialogs are built on the main thread, so the call is posted to the main
                        // looper rather than made inside the sensor callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showLogDialog();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void showLogDialog() {
        // onPause may have cleared the context between the shake and this posted call, and in that
        // case nothing is shown.
        if (isUse && context != null) {
            if (logDialog == null) {
                LinearLayout view = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog_alert_log, null);

                final EditText mainEt = (EditText) view.findViewById(R.id.dialog_main_et);
                Button copyBtn = (Button) view.findViewById(R.id.dialog_copy_btn);
                Button clearBtn = (Button) view.findViewById(R.id.dialog_clear_btn);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        // The copy button puts the whole buffer on the clipboard, not the possibly
                        // edited field text.
                        if (id == R.id.dialog_copy_btn) {
                            // 从API11开始android推荐使用android.content.ClipboardManager
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(logBuilder.toString());

                            ToastUtil.toast(context, "已复制到剪切板");
                        } else if (id == R.id.dialog_clear_btn) {
                            // Clearing empties both the shared buffer and the visible field.
                            clearLog();

                            mainEt.setText("");
                        }
                    }
                };

                copyBtn.setOnClickListener(onClickListener);
                clearBtn.setOnClickListener(onClickListener);

                // The field gets a snapshot of the log taken when the dialog is built, so entries
                // added while it is open do not appear.
                mainEt.setText(logBuilder.toString());

                logDialog = new AlertDialog.Builder(context)
                        .setView(view)
                        .create();

                // Dismissing the dialog re-enables shake detection and drops the dialog, so the
                // next shake rebuilds it.
                logDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isShake = false;
                        logDialog = null;
                    }
                });

                logDialog.show();
            } else {
                // An existing dialog that is hidden is shown again with its old text.
                if (!logDialog.isShowing()) {
                    logDialog.show();
                }
            }
        }
    }
}
