/*
 * An image record of an int id and a path, with no setters. It is built either through the public
 * constructor or from a Parcel through CREATOR, and both routes fill the same two fields.
 */
package com.dorbetor.mobile.models.merchant.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a merchant's profile; passed between the profile screens as a Parcelable.
 */
public class MerchantImage implements Parcelable {
    private int id;
    private String imagePath;

    public MerchantImage(int id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    /**
     * Must read the int and then the string, the order writeToParcel writes them. Reading in any
     * other order would misread both values.
     */
    protected MerchantImage(Parcel in) {
        id = in.readInt();
        imagePath = in.readString();
    }

    public static final Creator<MerchantImage> CREATOR = new Creator<MerchantImage>() {
        @Override
        public MerchantImage createFromParcel(Parcel in) {
            return new MerchantImage(in);
        }

        @Override
        public MerchantImage[] newArray(int size) {
            return new MerchantImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no file descriptors, which fits two plain values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imagePath);
    }
}
