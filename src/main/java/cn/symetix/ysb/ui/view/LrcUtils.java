/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package cn.symetix.ysb.ui.view;

import android.text.format.DateUtils;

import java.util.Locale;

public class LrcUtils {

    public static String formatTime(long time){
        int minute = (int) (time / DateUtils.MINUTE_IN_MILLIS);
        // Minutes do not wrap at an hour: 3725000 ms gives 62 minutes and 3725 % 60 = 5 seconds,
        // so "62:05".
        int second = (int) (time / DateUtils.SECOND_IN_MILLIS % 60);
        String minuteS = String.format(Locale.getDefault(),"%02d",minute);
        String secondS = String.format(Locale.getDefault(),"%02d",second);
        return minuteS + ":" + secondS;
    }
}
