/*
 * Plain Parcelable user profile bean which, unlike KTopic and KSongSheet, does not extend
 * CopiableBean. Fields are filled through setters or read back from a Parcel; writeToParcel and
 * the Parcel constructor move the same eighteen fields in the same order, so a new field has to be
 * added at the same position in both. getSignature is the only accessor that alters a stored value
 * on the way out.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class KUser implements Parcelable {

    private String uid;
    private String userid;
    private String nickname;
    private String gender;
    private String single;
    private String city;
    private String birthday;
    private String facets;
    private String regdate;
    private String topic_favorite_count;
    private String signature;
    private String face;
    private String face_small;
    private String face_original;
    /**
     * These two counts are public as well as having accessors, so code can change them without
     * going through the setters.
     */
    public int fans_count;// 粉丝数
    public int follow_count; //关注数
    /**
     * Exposed through getNew and setNew and parceled as an int between follow_count and sig.
     */
    private int New;
    private String sig;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getTopic_favorite_count() {
        return topic_favorite_count;
    }

    public void setTopic_favorite_count(String topic_favorite_count) {
        this.topic_favorite_count = topic_favorite_count;
    }

    public String getSignature() {
        // Substitutes a fixed default text when the stored signature is null or empty; the field
        // itself stays empty, so writeToParcel sends the raw value and the default appears again
        // only when this getter is called on the receiving side.
        return TextUtils.isEmpty(signature)?"我的心切慕你，如鹿切慕溪水。":signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getNew() {
        return New;
    }

    public void setNew(int aNew) {
        New = aNew;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first in declaration order, then the three ints, then sig; the Parcel
        // constructor reads them back by position, so reordering one side without the other shifts
        // every later field.
        dest.writeString(this.uid);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.single);
        dest.writeString(this.city);
        dest.writeString(this.birthday);
        dest.writeString(this.facets);
        dest.writeString(this.regdate);
        dest.writeString(this.topic_favorite_count);
        dest.writeString(this.signature);
        dest.writeString(this.face);
        dest.writeString(this.face_small);
        dest.writeString(this.face_original);
        dest.writeInt(this.fans_count);
        dest.writeInt(this.follow_count);
        dest.writeInt(this.New);
        dest.writeString(this.sig);
    }

    public KUser() {
    }

    /**
     * Reads fields back in exactly the order written by writeToParcel; any mismatch puts values
     * into the wrong fields.
     */
    protected KUser(Parcel in) {
        this.uid = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.single = in.readString();
        this.city = in.readString();
        this.birthday = in.readString();
        this.facets = in.readString();
        this.regdate = in.readString();
        this.topic_favorite_count = in.readString();
        this.signature = in.readString();
        this.face = in.readString();
        this.face_small = in.readString();
        this.face_original = in.readString();
        this.fans_count = in.readInt();
        this.follow_count = in.readInt();
        this.New = in.readInt();
        this.sig = in.readString();
    }

    public static final Parcelable.Creator<KUser> CREATOR = new Parcelable.Creator<KUser>() {
        @Override
        public KUser createFromParcel(Parcel source) {
            // Recreates a KUser from the Parcel through the protected constructor.
            return new KUser(source);
        }

        @Override
        public KUser[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            return new KUser[size];
        }
    };
}
