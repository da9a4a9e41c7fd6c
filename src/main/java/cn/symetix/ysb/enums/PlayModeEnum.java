/*
 * Maps the three play modes to integer codes and back, and maps each mode to its display string
 * resource.
 */
package cn.symetix.ysb.enums;

import cn.symetix.ysb.R;

public enum PlayModeEnum {

    LOOP(0), SHUFFLE(1), SINGLE(2);

    private int value;

    private PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to LOOP, so valueOf(7) returns LOOP instead of throwing. This
     * overload takes an int, unlike the generated valueOf(String).
     */
    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 0:
            default:
                return LOOP;
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
        }
    }

    public int nameResource() {
        switch (value) {
            case 0:
            default:
                return R.string.play_mode_loop;
            case 1:
                return R.string.play_mode_shuffle;
            case 2:
                return R.string.play_mode_single;
        }
    }

    public int value() {
        return value;
    }
}
