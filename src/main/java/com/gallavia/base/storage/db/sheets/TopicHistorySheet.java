/*
 * One row of the watch history. TopicHistorySheetDao reads and writes it field by field in a fixed
 * column order, and toKTopic turns it into a KTopic for display.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.KTopic;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One watched topic of the history, keyed on its tid. The properties carry the names of KTopic's,
 * so PropertyCopyUtil copies them both ways; localtime is when it was last watched.
 */
@Entity
public class TopicHistorySheet {

    /**
     * The primary key is boxed so that it can be null before the first insert; the DAO then sets
     * it from the new rowid.
     */
    @Id
    private Long tid;
    /**
     * The string fields may be null, and the DAO stores a null one as SQL NULL.
     */
    private String real;
    private String cover;
    private String face;
    private String nickname;
    private String uid;
    private String playurl;
    private String media;
    /**
     * access_count, forwards and localtime are primitives, so they are always written and land in
     * NOT NULL columns. An unset one is stored and read back as 0.
     */
    private int access_count;
    private int forwards;
    private long localtime;

    /**
     * Builds a KTopic from this row through KTopic's own factory.
     */
    public KTopic toKTopic() {
        return KTopic.fromTopicHistorySheet(this);
    }

    public Long getTid() {
        return tid;
    }

    /**
     * The DAO calls this after an insert with the rowid that SQLite assigned.
     */
    public void setTid(Long tid) {
        this.tid = tid;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getAccess_count() {
        return access_count;
    }

    public void setAccess_count(int access_count) {
        this.access_count = access_count;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public long getLocaltime() {
        return localtime;
    }

    public void setLocaltime(long localtime) {
        this.localtime = localtime;
    }
}
