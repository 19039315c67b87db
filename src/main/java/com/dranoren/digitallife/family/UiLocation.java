/*
 * Represents a location in the UI. It is like the family container but adds latitude and
 * longitude, which are parcelled after the superclass state. It reports CircleType.location as its
 * kind, stores its avatar tag in the inherited alias, and builds a Location named after itself
 * through PolicyManager.
 */
package com.dranoren.digitallife.family;

import android.os.Parcel;
import android.os.Parcelable;

public class UiLocation extends UiPolicyContainer implements Parcelable {
  public final static transient String EDIT_ACTION_NAME = "editUiLocation";
  public final static transient CircleType KIND = CircleType.location;

  @Override
  public CircleType getKind() {
    return KIND;
  }

  /**
   * The coordinates default to 0.0 until set, and the setters do not check their ranges.
   */
  private double latitude;
  private double longitude;


  public UiLocation(String appDid, String userName, String name) {
    super(appDid, userName, name);
  }

  @Override
  public Location toManagedCircle(PolicyManager policyManager) {
    // Only the name is passed on; the coordinates do not reach the Location built here.
    return policyManager.location(this.getName());
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLatitude() {
    return this.latitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public double getLongitude() {
    return this.longitude;
  }

  @Override
  public void setAvatarTag(String avatarTag) {
    setAlias(avatarTag);
  }

  @Override
  public String getAvatarTag() {
    return getAlias();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // The write order of superclass data, then latitude, then longitude must match the reads in
    // the Parcel constructor; swapping one side would read the two values into the wrong fields.
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
  }

  public UiLocation(Parcel in) {
    super(in);
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
  }

  public static final Creator<UiLocation> CREATOR = new Creator<UiLocation>() {
    @Override
    public UiLocation createFromParcel(Parcel in) {
      return new UiLocation(in);
    }

    @Override
    public UiLocation[] newArray(int size) {
      return new UiLocation[size];
    }
  };
}
