/*
 * Holds one vehicle's fields and carries them across Android Parcels. writeToParcel and the
 * private Parcel constructor handle the fields in one fixed order: id, status, image, type, name
 * and notes. The two must be kept in step. The id is final and set only by a constructor.
 */
package com.velberia.android.velberia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Starship or Super Heavy vehicle at Starbase. The image is the text "null" when there is none.
 */
public class StarshipVehicle implements Parcelable {
    private final int id;
    private String status;
    private String image;
    private String type;
    private String name;
    private String notes;

    public StarshipVehicle(int id) {
        this.id = id;
    }

    /**
     * Private, so a parcel is turned into a vehicle only through CREATOR.
     */
    private StarshipVehicle(Parcel in) {
        id = in.readInt();
        status = in.readString();
        image = in.readString();
        type = in.readString();
        name = in.readString();
        notes = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here needs a matching read at the same position in the constructor; adding a
        // field on one side only shifts every later read and mixes up the values.
        dest.writeInt(id);
        dest.writeString(status);
        dest.writeString(image);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(notes);
    }

    /**
     * Lets Android rebuild vehicles, for example when a StarshipTest reads its vehicle with
     * readParcelable.
     */
    public static Parcelable.Creator<StarshipVehicle> CREATOR = new Parcelable.Creator<StarshipVehicle>() {
        public StarshipVehicle createFromParcel(Parcel in) {
            return new StarshipVehicle(in);
        }

        public StarshipVehicle[] newArray(int size) {
            return new StarshipVehicle[size];
        }
    };
}
