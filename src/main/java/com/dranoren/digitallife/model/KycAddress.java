/*
 * Holds one postal address for KYC, edited through setters and passed between screens as a
 * Parcelable. The Parcel constructor reads the fields in the exact order writeToParcel writes
 * them, and the type travels as its enum constant name. Both methods must change together, or the
 * fields read back shifted.
 */
package com.dranoren.digitallife.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's postal address for KYC; country is an ISO alpha-2 code.
 */
public class KycAddress implements Parcelable {
    private String streetAddress1;
    private String streetAddress2;
    private String city;
    private String state;
    private String country;
    private String zipCode;
    /**
     * Has no getter; callers see only getTypeName. It may be null.
     */
    private KycAddressType type;

    /**
     * Empty address that the setters fill in later.
     */
    public KycAddress() {
    }

    protected KycAddress(Parcel in) {
        streetAddress1 = in.readString();
        streetAddress2 = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        zipCode = in.readString();
        String typeName = in.readString();
        // An unset type is written as null and read back as null; valueOf throws on a name that
        // matches no constant.
        type = typeName == null ? null : KycAddressType.valueOf(typeName);
    }

    public static final Creator<KycAddress> CREATOR = new Creator<KycAddress>() {
        @Override
        public KycAddress createFromParcel(Parcel in) {
            return new KycAddress(in);
        }

        @Override
        public KycAddress[] newArray(int size) {
            return new KycAddress[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streetAddress1);
        dest.writeString(streetAddress2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(zipCode);
        // Writes name() and not the display name, so valueOf in the Parcel constructor can read it
        // back.
        dest.writeString(type == null ? null : type.name());
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setType(KycAddressType type) {
        this.type = type;
    }

    /** The display name of the address type; null when not set. */
    public String getTypeName() {
        return type == null ? null : type.getDisplayName();
    }

    @Override
    public String toString() {
        // Lists the fields in parcel order; null fields print as "null".
        return "KycAddress{" + streetAddress1 + ", " + streetAddress2 + ", " + city + ", " + state + ", "
                + country + ", " + zipCode + ", " + type + "}";
    }
}
