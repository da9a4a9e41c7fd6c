/*
 * Constant string keys kept in one interface so callers share the same spellings.
 */
package cn.symetix.ysb.constants;

public interface Extras {

    String MUSIC = "music";
    String MUSIC_LIST_TYPE = "music_list_type";
    String EXTRA_NOTIFICATION = "me.sample.music.notification";
    String TING_UID = "ting_uid";
}
