/*
 * Holds one song sheet as a bean that can be copied through CopiableBean and passed between
 * Android components as a Parcelable. The comma-separated songs string and the song_details list
 * of KSong sit side by side, and getSongSize counts only the string. getPic prefers a local image
 * file over the remote pic whenever that file exists. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class KSongSheet extends CopiableBean implements Parcelable {
    /**
     * Boxed Long so it can be null; it is parceled with writeValue and readValue, which keep that
     * null, rather than with writeLong.
     */
    private Long _id;
    private String id;
    private String uid;
    private String name;
    private String ts;
    private String songs;
    private String desc;
    private String pic;
    private String picLocal;
    private String face;
    private String nickname;
    private List<KSong> song_details;
    private boolean needSync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Checks the disk on every call: picLocal is returned only when it is non-empty and the file
     * exists, so a deleted local file falls back to the remote pic without notice; setPic never
     * touches picLocal.
     */
    public String getPic() {
        if (!TextUtils.isEmpty(picLocal)
                && (new File(picLocal)).exists()) {
            return picLocal;
        }
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public List<KSong> getSong_details() {
        return song_details;
    }

    public void setSong_details(List<KSong> song_details) {
        this.song_details = song_details;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    /**
     * Counts entries in songs by splitting on commas, e.g. "12,34,56" gives 3; null or empty gives
     * 0, and because String.split drops trailing empty pieces "12,34," gives 2 and ",," gives 0.
     * song_details is not consulted.
     */
    public int getSongSize() {
        int size = 0;
        if (!TextUtils.isEmpty(this.songs)) {
            String[] songSplit = this.songs.split(",");
            if (songSplit != null && songSplit.length > 0) {
                size = songSplit.length;
            }
        }
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.songs);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.picLocal);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        // Nested KSong items are written as a typed list and rebuilt with KSong.CREATOR in the
        // constructor below, so KSong must stay Parcelable.
        dest.writeTypedList(this.song_details);
        dest.writeByte(this.needSync ? (byte) 1 : (byte) 0);
    }

    public KSongSheet() {
    }

    protected KSongSheet(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.ts = in.readString();
        this.songs = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.picLocal = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        this.song_details = in.createTypedArrayList(KSong.CREATOR);
        this.needSync = in.readByte() != 0;
    }

    /**
     * Transient and absent from writeToParcel, so a copy read back from a Parcel always arrives
     * with isSelected false.
     */
    public transient boolean isSelected;

    public static final Parcelable.Creator<KSongSheet> CREATOR = new Parcelable.Creator<KSongSheet>() {
        @Override
        public KSongSheet createFromParcel(Parcel source) {
            return new KSongSheet(source);
        }

        @Override
        public KSongSheet[] newArray(int size) {
            return new KSongSheet[size];
        }
    };
}
