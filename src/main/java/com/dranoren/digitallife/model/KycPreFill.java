/*
 * Carries the user's names, email and address between KYC screens, both as a Parcelable and as a
 * file in the app's files directory. saveToFile turns the object into JSON with Gson and seals it
 * to the app keys' public key. fromFile opens the file with the key pair and parses it back. It
 * returns null for a missing file, an open that yields null, or a read or parse failure.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dranoren.digitallife.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.google.gson.Gson;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The user's KYC details (names, address, email): what the Digital Wallet API pre-fills and what
 * the KYC screens send to it. Kept between screens in a file sealed to the app keys.
 */
public class KycPreFill implements Parcelable {
    private static final String TAG = "KycPreFill";
    /**
     * One fixed name, so each save replaces the file written before.
     */
    private static final String FILE_NAME = "kyc-info.sealed";
    private static final Gson GSON = new Gson();

    private String firstName;
    private String middleName;
    private String lastName;
    private String emailAddress;
    /**
     * Starts as an empty address so getAddress isn't null for new objects; a parcel that carried
     * null reads back as null.
     */
    private KycAddress address = new KycAddress();

    /**
     * Private no-arg constructor that Gson can use in fromFile, keeping the field defaults.
     */
    private KycPreFill() {
    }

    public KycPreFill(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }

    protected KycPreFill(Parcel in) {
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        emailAddress = in.readString();
        // The class loader is needed so the nested KycAddress can be created when unparcelling.
        address = in.readParcelable(KycAddress.class.getClassLoader());
    }

    public static final Creator<KycPreFill> CREATOR = new Creator<KycPreFill>() {
        @Override
        public KycPreFill createFromParcel(Parcel in) {
            return new KycPreFill(in);
        }

        @Override
        public KycPreFill[] newArray(int size) {
            return new KycPreFill[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeParcelable(address, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** True when it holds the user's names. */
    public boolean isPreFilled() {
        // Either a first or a last name is enough; the middle name and email don't count.
        return (firstName != null && !firstName.isEmpty()) || (lastName != null && !lastName.isEmpty());
    }

    /** The details saved by {@link #saveToFile}; null when there are none for these keys. */
    public static KycPreFill fromFile(Context context, DidKeys appKeys) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            // A missing file gives null without opening. openSealed returns the JSON bytes, or
            // null, which also ends in null.
            byte[] plain = file.exists() ? CryptoKey.openSealed(Files.readAllBytes(file.toPath()), appKeys.getKeys()) : null;
            return plain == null ? null : GSON.fromJson(new String(plain, StandardCharsets.UTF_8), KycPreFill.class);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not read " + file, e);
            return null;
        }
    }

    /**
     * Seals with only the public key, so the full key pair is needed only to read back. Failures
     * are logged and not thrown, so callers can't tell whether the save worked.
     */
    public void saveToFile(Context context, DidKeys appKeys) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            byte[] sealed = CryptoKey.seal(GSON.toJson(this).getBytes(StandardCharsets.UTF_8), appKeys.getKeys().getPublicKey());
            Files.write(file.toPath(), sealed);
        } catch (IOException | SodiumException e) {
            Log.e(TAG, "Could not save " + file, e);
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public KycAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "KycPreFill{" + firstName + " " + middleName + " " + lastName + ", " + emailAddress + ", " + address + "}";
    }
}
