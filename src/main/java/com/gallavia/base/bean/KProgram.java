/*
 * A plain id-and-name bean that Android can pass between components: writeToParcel flattens it and
 * CREATOR rebuilds it through the Parcel constructor.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A program (category) of topics, passed to the program screen as a Parcelable.
 */
public class KProgram implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names, so the write order here must match the read order in
        // the Parcel constructor: id, then name.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public KProgram() {
    }

    protected KProgram(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks this static field up by name when unparceling, so a KProgram can only be read
     * back from an Intent or Bundle through it.
     */
    public static final Parcelable.Creator<KProgram> CREATOR = new Parcelable.Creator<KProgram>() {
        @Override
        public KProgram createFromParcel(Parcel source) {
            return new KProgram(source);
        }

        @Override
        public KProgram[] newArray(int size) {
            return new KProgram[size];
        }
    };
}
