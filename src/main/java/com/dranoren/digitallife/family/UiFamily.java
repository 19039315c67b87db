/*
 * Represents a family in the UI. It reports CircleType.family as its kind, keeps its avatar tag in
 * the inherited alias, and adds no fields of its own. Its parcel holds only superclass state, and
 * toManagedCircle asks PolicyManager for a Family named after this container.
 */
package com.dranoren.digitallife.family;

import android.os.Parcel;
import android.os.Parcelable;

public class UiFamily extends UiPolicyContainer implements Parcelable {
  public final static transient String EDIT_ACTION_NAME = "editUiFamily";
  public final static transient CircleType KIND = CircleType.family;

  @Override
  public CircleType getKind() {
    return KIND;
  }





  public UiFamily(String appDid, String userName, String name) {
    super(appDid, userName, name);
  }

  @Override
  public Family toManagedCircle(PolicyManager policyManager) {
    return policyManager.family(this.getName());
  }

  @Override
  public void setAvatarTag(String avatarTag) {
    // Avatar tag and alias share one field, so setting either one changes the other.
    setAlias(avatarTag);
  }

  @Override
  public String getAvatarTag() {
    return getAlias();
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // With no fields of its own, the parcel content is exactly the superclass's, which keeps
    // writing and the Parcel constructor symmetric.
    super.writeToParcel(dest, flags);
  }

  public UiFamily(Parcel in) {
    super(in);

  }

  public static final Creator<UiFamily> CREATOR = new Creator<UiFamily>() {
    @Override
    public UiFamily createFromParcel(Parcel in) {
      return new UiFamily(in);
    }

    @Override
    public UiFamily[] newArray(int size) {
      return new UiFamily[size];
    }
  };
}
