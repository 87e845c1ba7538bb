/*
 * A Parcelable pair of strings, a card type and a logo path, of which only the logo path has a
 * getter. The only constructor reads from a Parcel, and writeToParcel writes the same two values
 * back.
 */
package com.dorbetor.mobile.models.merchant.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card type a merchant accepts, shown by its logo.
 */
public class Card implements Parcelable {
    private String cardType;
    private String logoPath;

    /**
     * Reads the fields in the same order writeToParcel writes them, cardType then logoPath.
     * Changing one order without the other would silently swap the two values.
     */
    protected Card(Parcel in) {
        cardType = in.readString();
        logoPath = in.readString();
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String getLogoPath() {
        return logoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(logoPath);
    }
}
