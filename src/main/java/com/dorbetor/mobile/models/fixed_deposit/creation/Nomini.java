/*
 * Holds one nominee with title, name, nic, a single address and ratio, and can travel both by Java
 * serialization and as an Android Parcelable. writeToParcel writes the five strings in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

// Model of the Nomini payload: the fields the screens read and write.
public class Nomini implements Serializable, Parcelable {

    private String title;
    private String name;
    private String nic;
    private String address;
    private String ratio;

    public Nomini() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, name, nic, address, ratio. A new
     * field must be added at the same position in both, or every later value lands in the wrong
     * field.
     */
    protected Nomini(Parcel in) {
        title = in.readString();
        name = in.readString();
        nic = in.readString();
        address = in.readString();
        ratio = in.readString();
    }

    /**
     * Android requires this public static CREATOR to rebuild Nomini objects and arrays from a
     * Parcel.
     */
    public static final Creator<Nomini> CREATOR = new Creator<Nomini>() {
        @Override
        public Nomini createFromParcel(Parcel in) {
            return new Nomini(in);
        }

        @Override
        public Nomini[] newArray(int size) {
            return new Nomini[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(nic);
        dest.writeString(address);
        dest.writeString(ratio);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
