/*
 * Holds one song's metadata, media paths and local-storage state, parcels it between Android
 * components, and inherits property copying from CopiableBean. writeToParcel and the Parcel
 * constructor move 26 values in one order, and CREATOR rebuilds through that constructor. The two
 * transient flags, isSelected and isNeedUpdateRecentPlaySheet, are outside that order and are
 * false after unparceling. Path getters tag lrcpath, lctpath and path with ts through UrlUtil, and
 * tag mvpath with a separate no-encript parameter.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavia.base.utils.UrlUtil;

public class KSong extends CopiableBean implements Parcelable {

    /**
     * Values for localType; a new KSong starts as TYPE_NETWORK until setLocalType or unparceling
     * changes it.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_NETWORK = 2;
    /**
     * Callback pair for an accompaniment lookup: onFinish receives the found KBanZou, onError
     * receives a message string.
     */
    public interface OnBanZouQueryFinishListener{

        void onFinish(KBanZou banZou);

        void onError(String errMsg);
    }

    @Override
    public int describeContents() {
        // 0 marks the parcel as free of file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.album_name);
        dest.writeString(this.album_cover);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.path);
        dest.writeString(this.sid);
        dest.writeInt(this.haslrc);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeInt(this.hasstaff);
        dest.writeString(this.staffpath);
        dest.writeString(this.staffpath_s);
        dest.writeInt(this.hasmv);
        dest.writeString(this.mvpath);
        // localType and the two local paths travel with the object, so a rebuilt copy still
        // carries its local/network type and its local file paths.
        dest.writeInt(this.localType);
        dest.writeString(this.localpath);
        dest.writeString(this.mvlocalpath);
    }

    public KSong() {
    }

    /**
     * Each read matches the write at the same position in writeToParcel; the parcelled localType
     * overwrites the TYPE_NETWORK default set by the field initializer, which runs before this
     * body.
     */
    protected KSong(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.banzou_mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.album_name = in.readString();
        this.album_cover = in.readString();
        this.album_cover_s = in.readString();
        this.path = in.readString();
        this.sid = in.readString();
        this.haslrc = in.readInt();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.hasstaff = in.readInt();
        this.staffpath = in.readString();
        this.staffpath_s = in.readString();
        this.hasmv = in.readInt();
        this.mvpath = in.readString();
        this.localType = in.readInt();
        this.localpath = in.readString();
        this.mvlocalpath = in.readString();
    }

    /**
     * Android reads this static CREATOR to unparcel KSong objects and arrays.
     */
    public static final Parcelable.Creator<KSong> CREATOR = new Parcelable.Creator<KSong>() {
        @Override
        public KSong createFromParcel(Parcel source) {
            return new KSong(source);
        }

        @Override
        public KSong[] newArray(int size) {
            return new KSong[size];
        }
    };

    /**
     * Transient and never written to the parcel, so an unparceled copy has it false.
     */
    public transient boolean isSelected;

    private int localType = TYPE_NETWORK;
    private String singer;            // 歌手
    private String lrcpath;            // 歌词路径
    private String name;              // 歌名称
    private String mid;
    private String banzou_mid; // 找伴奏id
    private String lrctype;
    private String album_mid; // 专辑id
    private String album_name;    // 专辑名称
    private String album_cover;
    private String album_cover_s;     // 显示小图片
    private String path;
    private String sid;
    /**
     * Stored and parcelled as an int; unlike KBanZou, KSong has no boolean view of it.
     */
    private int haslrc;
    private String singerpic;
    private long size; // 歌曲的大小
    /**
     * Version stamp handed to UrlUtil with lrcpath, lctpath and path; it is not applied to mvpath.
     */
    private long ts;
    private int haslct;
    private String lctpath;

    /**
     * An int here but a String in KSermon, so the two cannot be assigned directly.
     */
    private int hasstaff;
    private String staffpath;
    private String staffpath_s;
    private int hasmv;
    private String mvpath;
    private String localpath;
    private String mvlocalpath;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    /**
     * Returns lrcpath tagged with ts; the untagged form stays available from getLrcpath.
     */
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

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

	public void setAlbum_cover(String album_cover) {
		this.album_cover = album_cover;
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

	public void setLctpath(String lctpath) {
		this.lctpath = lctpath;
	}

	public String getBanzou_mid() {
		return banzou_mid;
	}

	public void setBanzou_mid(String banzou_mid) {
		this.banzou_mid = banzou_mid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getAlbum_cover_s() {
		return album_cover_s;
	}

	public void setAlbum_cover_s(String album_cover_s) {
		this.album_cover_s = album_cover_s;
	}

    /**
     * Transient and not in the parcel, so the flag stays with this in-memory object only and is
     * false after unparceling.
     */
    private transient boolean isNeedUpdateRecentPlaySheet;

    public boolean isNeedUpdateRecentPlaySheet() {
        return isNeedUpdateRecentPlaySheet;
    }

    public void setNeedUpdateRecentPlaySheet(boolean needUpdateRecentPlaySheet) {
        isNeedUpdateRecentPlaySheet = needUpdateRecentPlaySheet;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(int hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getStaffpath() {
        return staffpath;
    }

    public void setStaffpath(String staffpath) {
        this.staffpath = staffpath;
    }

    public String getStaffpath_s() {
        return staffpath_s;
    }

    public void setStaffpath_s(String staffpath_s) {
        this.staffpath_s = staffpath_s;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getMvpath() {
        return mvpath;
    }

    /**
     * Tags mvpath through UrlUtil.addNoEncriptParam and, unlike the other path getters, does not
     * use ts.
     */
    public String getMvPathWithNoEncriptParam() {
        return UrlUtil.addNoEncriptParam(mvpath);
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }


}
