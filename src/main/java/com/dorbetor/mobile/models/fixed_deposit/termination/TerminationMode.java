/*
 * Pairs a mode string with a code string for one termination option. It can travel either as
 * Serializable or as an Android Parcelable.
 */
package com.dorbetor.mobile.models.fixed_deposit.termination;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

// Model of the TerminationMode payload: the fields the screens read and write.
public class TerminationMode implements Serializable, Parcelable {

    private String mode;
    private String code;

    public TerminationMode() {
    }

    /**
     * Reads mode then code, the same order writeToParcel writes them. Swapping the order on only
     * one side would swap the two values on the receiving end.
     */
    protected TerminationMode(Parcel in) {
        mode = in.readString();
        code = in.readString();
    }

    public static final Creator<TerminationMode> CREATOR = new Creator<TerminationMode>() {
        @Override
        public TerminationMode createFromParcel(Parcel in) {
            return new TerminationMode(in);
        }

        @Override
        public TerminationMode[] newArray(int size) {
            return new TerminationMode[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(code);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
