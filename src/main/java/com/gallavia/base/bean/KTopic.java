/*
 * Models one topic post, which may be a new post, a forward or a reply, and can nest the topic it
 * targets (to_topics) and the root topic (root_topic), each itself a KTopic. The content string
 * carries URL-encoded key=value audio data that getkTopicContent parses on first use into a cached
 * KTopicContent; getSafeFcid reads through that cache. getWeiboFanchangType turns type, is_invite
 * and the target topic's fields into a numeric kind, and getFanchangWeibo uses that kind to pick
 * which topic carries the audio. The class is Parcelable, with nested topics parceled recursively,
 * and converts to and from TopicHistorySheet for local storage.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.storage.db.sheets.TopicHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.PropertyCopyUtil;

public class KTopic extends CopiableBean implements Parcelable, Cloneable {

    public static final int VISIBLE_PUBLIC = 0;//公开
    public static final int VISIBLE_PRIVATE = 1;//私密

    private long tid;
    private int replys;
    private int access_count;//播放量，访问量，浏览量
    private int forwards;
    /**
     * Compared against 1 by getWeiboFanchangType, both on this topic and on to_topics, to tell
     * invitations apart.
     */
    private int is_invite;

    private String content;
    private String face_small;
    private String face;
    private String face_original;
    private int fans_count;
    private String uid;
    private String type;//first：新话题，forward/both：转发，reply：回复
    private String fcid;
    private String bzid;
    private long roottid;
    private long totid;
    private String touid;
    private long addtime;
    private String datatype;
    private String userid;
    private String nickname;
    private String gender;
    private String bday;
    private String signature;
    private String city;
    private String single;
    private String face_ts;
    private String score;
    private String grade;
    private String cut_start_time;
    private String cut_end_time;
    private int is_private;
    private String fctype;
    private String tofcid;
    private String duration;
    private String cover_ts;
    private String listen_count;
    private String albumname;
    private String media;
    private String albumid;
    private String playurl;
    private String real;
    private String cover;
    /**
     * The target topic inspected by getWeiboFanchangType, getFanchangWeibo and isOriginDeleted; it
     * is parceled together with the outer topic.
     */
    private KTopic to_topics;
    private KTopic root_topic;

    /**
     * Transient cache filled lazily by getkTopicContent; it is not parceled, so a copy read from a
     * Parcel re-parses content on first access. After setkTopicContent replaces it, content is no
     * longer consulted.
     */
    private transient KTopicContent kTopicContent;
    /**
     * Like the other transient fields here, these are not written to the parcel and are lost when
     * the object crosses a Parcel.
     */
    public transient String lyrc_url;//缓存的歌词地址
    public transient int recorded;//录制类型
    /**
     * Unlike KSongSheet.isSelected this flag is not transient and is written to the parcel, so
     * selection survives a parcel round trip.
     */
    public boolean isSelected;
    public transient String uploadImg;//背景本地地址
    /**
     * Parceled; toTopicHistorySheet overwrites it in the produced sheet with the current time.
     */
    private long localtime;//本地入库时间

    /**
     * Parses content only on the first call and caches the result; if parsing yields null
     * (undecodable content or fewer than five &-separated parts), an empty KTopicContent with its
     * default field values is cached instead, so this method does not return null. Calling
     * setContent afterwards does not refresh the cache.
     */
    public KTopicContent getkTopicContent() {
        if (kTopicContent == null) {
            kTopicContent = KTopicContent.parseFromStr(getContent());
            if (kTopicContent == null) {
                kTopicContent = new KTopicContent();
            }
        }
        return kTopicContent;
    }


    /**
     * 初始微博类型
     */
    public int getWeiboFanchangType() {
        // The local type shadows the field, which is why the field is read as this.type; matching
        // is case-insensitive. Example: type "reply" whose to_topics has type "both" gives 9; type
        // "reply" whose to_topics has is_invite 1 and type "first" gives 7; type "forward" with no
        // to_topics gives 3. Null, empty or unrecognised type gives 0, the same as a plain new
        // topic.
        int type = 0;
        if (!TextUtils.isEmpty(this.type)) {
            if (this.type.equalsIgnoreCase("first")) {
                if (this.getIs_invite() == 1) {
                    type = 1;//邀请
                } else {
                    type = 0;//普通话题
                }
            } else if (this.type.equalsIgnoreCase("forward") || this.type.equalsIgnoreCase("both")) {
                if (this.getTo_topics() != null && this.getTo_topics().getIs_invite() == 1) {
                    type = 4;//邀请转发
                } else {
                    type = 3;//转发
                }
            } else if (this.type.equalsIgnoreCase("reply")) {
                // The reply-to-reply-or-both check runs before the invite check, so a reply to an
                // invited topic of type reply or both yields 9, not 7.
                if (this.getTo_topics() != null && ("reply".equalsIgnoreCase(this.getTo_topics().type) || "both".equalsIgnoreCase(this.getTo_topics().type))) {
                    type = 9;//回复的转发
                } else if (this.getTo_topics() != null && this.getTo_topics().getIs_invite() == 1) {
                    type = 7;//邀请回复
                } else {
                    type = 6;//回复
                }
            }
        }
        return type;
    }

    /**
     * 取承载繁唱的微博：
     * 普通话题/邀请：返回自身
     * 转发/回复及其邀请：返回to_topic
     * 其他类型：返回null
     */
    public KTopic getFanchangWeibo() {
        // Kind 9 matches no case and returns null, as would any other unlisted kind; kinds 3, 4, 6
        // and 7 return to_topics, which may itself be null.
        KTopic weibo = null;
        switch (getWeiboFanchangType()) {
            case 0:
            case 1:
            case 2:
                weibo = this;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                weibo = getTo_topics();
                break;
        }
        return weibo;
    }


    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    /**
     * A tid of zero or less counts as deleted, which includes a freshly constructed KTopic whose
     * tid was never set.
     */
    public boolean isDeleted() {
        return getTid() <= 0;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public int getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(int is_invite) {
        this.is_invite = is_invite;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public int getAccess_count() {
        return access_count;
    }

    public void setAccess_count(int access_count) {
        this.access_count = access_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFcid() {
        return fcid;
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

    /**
     * Uses the fcid field when non-empty, otherwise the fcid parsed from content; the result is ""
     * when parsing failed and the empty default was cached, and can be null when the parsed
     * content had no fcid key.
     */
    public String getSafeFcid() {
        String fcid = getFcid();
        if (TextUtils.isEmpty(getFcid())) {
            fcid = "";
            if (getkTopicContent() != null) {
                fcid = getkTopicContent().getFcid();
            }
        }
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public long getRoottid() {
        return roottid;
    }

    public void setRoottid(long roottid) {
        this.roottid = roottid;
    }

    public long getTotid() {
        return totid;
    }

    public void setTotid(long totid) {
        this.totid = totid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getFace_ts() {
        return face_ts;
    }

    public void setFace_ts(String face_ts) {
        this.face_ts = face_ts;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCut_start_time() {
        return cut_start_time;
    }

    public void setCut_start_time(String cut_start_time) {
        this.cut_start_time = cut_start_time;
    }

    public String getCut_end_time() {
        return cut_end_time;
    }

    public void setCut_end_time(String cut_end_time) {
        this.cut_end_time = cut_end_time;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public String getFctype() {
        return fctype;
    }

    public void setFctype(String fctype) {
        this.fctype = fctype;
    }

    public String getTofcid() {
        return tofcid;
    }

    public void setTofcid(String tofcid) {
        this.tofcid = tofcid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setkTopicContent(KTopicContent kTopicContent) {
        this.kTopicContent = kTopicContent;
    }

    public String getCover_ts() {
        return cover_ts;
    }

    public void setCover_ts(String cover_ts) {
        this.cover_ts = cover_ts;
    }

    public String getListen_count() {
        return listen_count;
    }

    public void setListen_count(String listen_count) {
        this.listen_count = listen_count;
    }

    public KTopic getTo_topics() {
        return to_topics;
    }

    public void setTo_topics(KTopic to_topics) {
        this.to_topics = to_topics;
    }

    public KTopic getRoot_topic() {
        return root_topic;
    }

    public void setRoot_topic(KTopic root_topic) {
        this.root_topic = root_topic;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    /**
     * 原创微博或者转播微博是否被删除
     */
    public boolean isOriginDeleted() {
        // True when the target topic is missing or has tid <= 0, or when root_topic is missing, so
        // a topic without to_topics, such as a new post, reports true.
        return getTo_topics() == null || getTo_topics().isDeleted() || getRoot_topic() == null;
    }

    public long getLocaltime() {
        return localtime;
    }

    public void setLocaltime(long localtime) {
        this.localtime = localtime;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone and only casts; this method makes no copy of the
        // nested topics or the cached content itself.
        KTopic weibo = (KTopic) super.clone();
        return weibo;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public TopicHistorySheet toTopicHistorySheet() {
        TopicHistorySheet topicHistorySheet = new TopicHistorySheet();

        // copyTo is inherited from CopiableBean; localtime is set after it so the stored sheet
        // records the time of this conversion rather than any copied value.
        copyTo(topicHistorySheet);

        topicHistorySheet.setLocaltime(System.currentTimeMillis());
        return topicHistorySheet;
    }

    /**
     * Copies matching properties from the sheet; any exception is logged and the possibly partly
     * filled KTopic is still returned, so callers never get null.
     */
    public static KTopic fromTopicHistorySheet(TopicHistorySheet topicHistorySheet) {
        KTopic kTopic = new KTopic();
        try {
            PropertyCopyUtil.copyProperties(topicHistorySheet, kTopic);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return kTopic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel reads are
        // positional; a new field has to go at the same position in both. Transient fields are
        // skipped.
        dest.writeLong(this.tid);
        dest.writeInt(this.replys);
        dest.writeInt(this.access_count);
        dest.writeInt(this.forwards);
        dest.writeInt(this.is_invite);
        dest.writeString(this.content);
        dest.writeString(this.face_small);
        dest.writeString(this.face);
        dest.writeString(this.face_original);
        dest.writeInt(this.fans_count);
        dest.writeString(this.uid);
        dest.writeString(this.type);
        dest.writeString(this.fcid);
        dest.writeString(this.bzid);
        dest.writeLong(this.roottid);
        dest.writeLong(this.totid);
        dest.writeString(this.touid);
        dest.writeLong(this.addtime);
        dest.writeString(this.datatype);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.bday);
        dest.writeString(this.signature);
        dest.writeString(this.city);
        dest.writeString(this.single);
        dest.writeString(this.face_ts);
        dest.writeString(this.score);
        dest.writeString(this.grade);
        dest.writeString(this.cut_start_time);
        dest.writeString(this.cut_end_time);
        dest.writeInt(this.is_private);
        dest.writeString(this.fctype);
        dest.writeString(this.tofcid);
        dest.writeString(this.duration);
        dest.writeString(this.cover_ts);
        dest.writeString(this.listen_count);
        dest.writeString(this.albumname);
        dest.writeString(this.media);
        dest.writeString(this.albumid);
        dest.writeString(this.playurl);
        dest.writeString(this.real);
        dest.writeString(this.cover);
        // Nested topics are parceled recursively through their own writeToParcel, so each level of
        // forwarding adds a whole KTopic to the parcel.
        dest.writeParcelable(this.to_topics, flags);
        dest.writeParcelable(this.root_topic, flags);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.localtime);
    }

    public KTopic() {
    }

    protected KTopic(Parcel in) {
        this.tid = in.readLong();
        this.replys = in.readInt();
        this.access_count = in.readInt();
        this.forwards = in.readInt();
        this.is_invite = in.readInt();
        this.content = in.readString();
        this.face_small = in.readString();
        this.face = in.readString();
        this.face_original = in.readString();
        this.fans_count = in.readInt();
        this.uid = in.readString();
        this.type = in.readString();
        this.fcid = in.readString();
        this.bzid = in.readString();
        this.roottid = in.readLong();
        this.totid = in.readLong();
        this.touid = in.readString();
        this.addtime = in.readLong();
        this.datatype = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.bday = in.readString();
        this.signature = in.readString();
        this.city = in.readString();
        this.single = in.readString();
        this.face_ts = in.readString();
        this.score = in.readString();
        this.grade = in.readString();
        this.cut_start_time = in.readString();
        this.cut_end_time = in.readString();
        this.is_private = in.readInt();
        this.fctype = in.readString();
        this.tofcid = in.readString();
        this.duration = in.readString();
        this.cover_ts = in.readString();
        this.listen_count = in.readString();
        this.albumname = in.readString();
        this.media = in.readString();
        this.albumid = in.readString();
        this.playurl = in.readString();
        this.real = in.readString();
        this.cover = in.readString();
        // Uses KTopic's class loader so the nested topics are recreated through this class's
        // CREATOR.
        this.to_topics = in.readParcelable(KTopic.class.getClassLoader());
        this.root_topic = in.readParcelable(KTopic.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
        this.localtime = in.readLong();
    }

    public static final Parcelable.Creator<KTopic> CREATOR = new Parcelable.Creator<KTopic>() {
        @Override
        public KTopic createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor so the read order lives in one place.
            return new KTopic(source);
        }

        @Override
        public KTopic[] newArray(int size) {
            return new KTopic[size];
        }
    };
}
