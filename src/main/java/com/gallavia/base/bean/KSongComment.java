/*
 * Models a song comment together with its author, the replied-to user and comment, the song, and
 * its replies, and parcels the whole tree. writeToParcel writes 11 plain values and then each
 * nested object, and the Parcel constructor reads them back in that order. One parcel therefore
 * carries every reachable nested comment, user and song. CREATOR serves both the top-level rebuild
 * and the reply list.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KSongComment implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.touid);
        dest.writeString(this.totid);
        dest.writeString(this.ts);
        dest.writeString(this.ptid);
        dest.writeString(this.content);
        dest.writeString(this.sid);
        dest.writeLong(this.tid);
        dest.writeString(this.type);
        dest.writeInt(this.reply);
        dest.writeInt(this.like);
        // writeParcelable records the class name before the object, so a null user, reply target
        // or song comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.touser, flags);
        dest.writeParcelable(this.totopic, flags);
        dest.writeParcelable(this.song, flags);
        // writeTypedList writes the count and then each reply through its own writeToParcel, so
        // replies nest recursively to any depth.
        dest.writeTypedList(this.comments);
    }

    public KSongComment() {
    }

    protected KSongComment(Parcel in) {
        this.uid = in.readString();
        this.touid = in.readString();
        this.totid = in.readString();
        this.ts = in.readString();
        this.ptid = in.readString();
        this.content = in.readString();
        this.sid = in.readString();
        this.tid = in.readLong();
        this.type = in.readString();
        this.reply = in.readInt();
        this.like = in.readInt();
        // The class loader lets readParcelable find KUser's CREATOR from the class name that
        // writeParcelable stored.
        this.user = in.readParcelable(KUser.class.getClassLoader());
        this.touser = in.readParcelable(KUser.class.getClassLoader());
        this.totopic = in.readParcelable(KSongComment.class.getClassLoader());
        this.song = in.readParcelable(KSong.class.getClassLoader());
        // Rebuilds replies with this class's CREATOR; a list written as null returns null rather
        // than an empty list.
        this.comments = in.createTypedArrayList(KSongComment.CREATOR);
    }

    public static final Parcelable.Creator<KSongComment> CREATOR = new Parcelable.Creator<KSongComment>() {
        @Override
        public KSongComment createFromParcel(Parcel source) {
            return new KSongComment(source);
        }

        @Override
        public KSongComment[] newArray(int size) {
            return new KSongComment[size];
        }
    };

	private String uid;
	private String touid;
	private String totid;
	private String ts;       // 时间
	private String ptid;
	private String content; // 评论的内容
	private String sid;     // 歌曲的id
	private String type;
	/**
	 * reply and like are ints stored as received; nothing in this class updates them.
	 */
	private int reply;
	private int like;
	/**
	 * Numeric id parcelled as a long, while the other ids in this class are Strings.
	 */
	private long tid;    // 评论的id
	private KUser user;      // 评论的人
	private KUser touser;    // 被回复的人
	private KSongComment totopic; // 被回复的原贴
	private KSong song;// 评论的歌曲
	private List<KSongComment> comments; // 回复的信息


	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTouid() {
		return touid;
	}
	public void setTouid(String touid) {
		this.touid = touid;
	}
	public String getTotid() {
		return totid;
	}
	public void setTotid(String totid) {
		this.totid = totid;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getPtid() {
		return ptid;
	}
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getReply() {
		return reply;
	}
	public void setReply(int reply) {
		this.reply = reply;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public KUser getUser() {
		return user;
	}
	public void setUser(KUser user) {
		this.user = user;
	}
	public KUser getTouser() {
		return touser;
	}
	public void setTouser(KUser touser) {
		this.touser = touser;
	}

	public List<KSongComment> getComments() {
		return comments;
	}

	public void setComments(List<KSongComment> comments) {
		this.comments = comments;
	}

	public KSongComment getTotopic() {
		return totopic;
	}

	public void setTotopic(KSongComment totopic) {
		this.totopic = totopic;
	}

	public KSong getSong() {
		return song;
	}

	public void setSong(KSong song) {
		this.song = song;
	}
}
