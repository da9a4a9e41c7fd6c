/*
 * Carries one song entry's display and media metadata between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move 20 values in one shared order, and CREATOR
 * rebuilds instances through that constructor. The public isSelected field is outside that order,
 * so it is not carried through a parcel. Unlike KSong and KBanZou, it does not extend CopiableBean
 * and has no cache-tagged URL getters.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KSermon implements Parcelable {
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.data_type);
        dest.writeLong(this.songtime);
        dest.writeString(this.media);
        dest.writeString(this.hasstaff);
        dest.writeString(this.sid);
        dest.writeString(this.mid);
        dest.writeLong(this.ts);
        dest.writeString(this.album_cover);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeString(this.album_name);
        dest.writeInt(this.hasmv);
        dest.writeString(this.singerpic);
        dest.writeInt(this.haslrc);
        dest.writeLong(this.size);
    }

    public KSermon() {
    }

    /**
     * Mirrors writeToParcel step by step; if this order drifts, later strings and numbers land in
     * the wrong fields.
     */
    protected KSermon(Parcel in) {
        this.singer = in.readString();
        this.album_cover_s = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.data_type = in.readString();
        this.songtime = in.readLong();
        this.media = in.readString();
        this.hasstaff = in.readString();
        this.sid = in.readString();
        this.mid = in.readString();
        this.ts = in.readLong();
        this.album_cover = in.readString();
        this.banzou_mid = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.album_name = in.readString();
        this.hasmv = in.readInt();
        this.singerpic = in.readString();
        this.haslrc = in.readInt();
        this.size = in.readLong();
    }

    /**
     * Android finds this static CREATOR to unparcel single objects and arrays; newArray returns an
     * array of nulls for the caller to fill.
     */
    public static final Parcelable.Creator<KSermon> CREATOR = new Parcelable.Creator<KSermon>() {
        @Override
        public KSermon createFromParcel(Parcel source) {
            return new KSermon(source);
        }

        @Override
        public KSermon[] newArray(int size) {
            return new KSermon[size];
        }
    };
    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR always starts with isSelected false.
     */
    public boolean isSelected;
    private String singer;            // 歌手
    private String album_cover_s;     // 显示小图片
    private String type;
    private String name;              // 歌名称
    private String data_type;
    private long songtime;            // 歌长度
    private String media;
    /**
     * Kept as a String here, while KSong stores hasstaff as an int, so values cannot be moved
     * between the two by plain assignment.
     */
    private String hasstaff;
    private String sid;
    private String mid;
    /**
     * Timestamp written as a long, while KSongComment keeps its ts as a String.
     */
    private long ts;
    private String album_cover;
    private String banzou_mid; // 找伴奏id
    private String album_mid; // 专辑id
    private String path;
    private String album_name;    // 专辑名称
    /**
     * Int flags stored and parcelled as given; nothing in this class interprets them, unlike
     * KBanZou, which treats haslrc 1 as true.
     */
    private int hasmv;
    private String singerpic;
    private int haslrc;
    private long size; // 歌曲的大小

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public long getSongtime() {
        return songtime;
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(String hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
