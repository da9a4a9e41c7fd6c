/*
 * Holds one accompaniment track's metadata and moves it between Android components as a
 * Parcelable, while CopiableBean supplies property copying. writeToParcel and the Parcel
 * constructor handle the same 16 values in the same order, and CREATOR calls that constructor to
 * rebuild the object. The WithCacheParam getters pass a path together with ts to UrlUtil. The two
 * local-file getters hand those tagged URLs plus a cache directory to FileUtil, so ts feeds every
 * derived URL and file lookup.
 */
package com.gallavia.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.UrlUtil;

import java.io.File;

public class KBanZou extends CopiableBean implements Parcelable {
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and numbers, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeInt(this.haslrc);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeInt(this.hassong);
        dest.writeString(this.songpath);
        dest.writeLong(this.songsize);
    }

    public KBanZou() {
    }

    /**
     * Reads must mirror writeToParcel one for one; reading a long where an int was written, for
     * example, shifts every following value.
     */
    protected KBanZou(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.haslrc = in.readInt();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.hassong = in.readInt();
        this.songpath = in.readString();
        this.songsize = in.readLong();
    }

    /**
     * Android looks up this static CREATOR to rebuild KBanZou objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<KBanZou> CREATOR = new Parcelable.Creator<KBanZou>() {
        @Override
        public KBanZou createFromParcel(Parcel source) {
            return new KBanZou(source);
        }

        @Override
        public KBanZou[] newArray(int size) {
            return new KBanZou[size];
        }
    };

    private String singer;
    private String lrcpath;
    private String name;
    private String mid;
    private String lrctype;
    private String album_mid;
    private String path;  // 伴奏
    /**
     * Kept as an int on the wire and in copies; getHaslrcBool treats only 1 as true, so a stored
     * value of 2 reads as false.
     */
    private int haslrc;
    private int haslct;
    private String lctpath;
    private String singerpic;
    private long size;
    /**
     * Stamp passed with lrcpath, lctpath, path and songpath to UrlUtil.addCacheUpdateParam, so ts
     * is an input to all four tagged URLs and to the local-file lookups built from them.
     */
    private long ts;

    private int hassong;
    private String songpath; // 原唱
    private long songsize;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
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

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public boolean getHaslrcBool() {
        return haslrc == 1;
    }

    /**
     * Stores true as 1 and false as 0, matching the test in getHaslrcBool.
     */
    public void setHaslrcBool(boolean flag) {
        haslrc = (flag ? 1 : 0);
    }

    /**
     * Writes haslct with the same 1/0 mapping as setHaslrcBool.
     */
    public void setHasLctBool(boolean flag) {
        haslct = (flag ? 1 : 0);
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSongpath() {
        return songpath;
    }

    public String getSongpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(songpath, ts);
    }

    /**
     * 获取本地缓存文件
     */
    public File getOriginLocalFile(Context appContext) {
        // Looks up the file under the origin cache directory from the ts-tagged songpath URL
        // rather than the raw songpath, so the same song with a different ts is a different
        // lookup.
        return FileUtil.url2Md5LocalFile(
                FileUtil.getOriginCacheDir(appContext),
                getSongpathWithCacheParam()
        );
    }

    public File getBanZouLocalFile(Context appContext) {
        // Same lookup for the accompaniment: path tagged with ts, under the separate accompaniment
        // cache directory.
        return FileUtil.url2Md5LocalFile(
                FileUtil.getBanZouCacheDir(appContext),
                getPathWithCacheParam()
        );
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public int getHaslct() {
        return haslct;
    }

    public void setHaslct(int haslct) {
        this.haslct = haslct;
    }

    public String getLctpath() {
        return lctpath;
    }

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getHassong() {
        return hassong;
    }

    public void setHassong(int hassong) {
        this.hassong = hassong;
    }

    public long getSongsize() {
        return songsize;
    }

    public void setSongsize(long songsize) {
        this.songsize = songsize;
    }

}
