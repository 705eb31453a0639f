package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What launches, events and Starship tests share: an id, a name, a time and a video link. The
 * time stays null until it is set.
 */
public abstract class Entry implements Parcelable {
    private final int id;
    private String name;
    private Long time;
    private String vidUrl;

    public Entry(int id) {
        this.id = id;
    }

    /**
     * Reads what writeToParcel writes, in the same order; subclasses read their own fields after.
     */
    protected Entry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // writeValue and readValue keep a null time null, which a plain long could not do.
        time = (Long) in.readValue(Long.class.getClassLoader());
        vidUrl = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Takes a primitive, so once set the time cannot return to null.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getVidUrl() {
        return vidUrl;
    }

    public void setVidUrl(String vidUrl) {
        this.vidUrl = vidUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeValue(time);
        dest.writeString(vidUrl);
    }
}
