/*
 * Makes the two Integer values travel through an Android Parcel. writeToParcel writes coefficient
 * and then duration, and the private Parcel constructor reads them back in that order.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

@SuppressWarnings("all")
final class AutoValue_AnnalsInfo extends $AutoValue_AnnalsInfo {

  /**
   * Class loader passed to readValue when values are read back from a Parcel.
   */
  private static final ClassLoader CL = AutoValue_AnnalsInfo.class.getClassLoader();

  public AutoValue_AnnalsInfo(
      @Nullable Integer coefficient,
      @Nullable Integer duration) {
    super(coefficient, duration);
  }

  /**
   * writeValue records a type marker with each value, so a null Integer survives the round trip.
   * The write order here must match the read order in the Parcel constructor, or the two values
   * come back swapped.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(coefficient());
    dest.writeValue(duration());
  }

  public static final Parcelable.Creator<AutoValue_AnnalsInfo> CREATOR
      = new Parcelable.Creator<AutoValue_AnnalsInfo>() {

    @Override
    public AutoValue_AnnalsInfo createFromParcel(Parcel in) {
      return new AutoValue_AnnalsInfo(in);
    }

    @Override
    public AutoValue_AnnalsInfo[] newArray(int size) {
      return new AutoValue_AnnalsInfo[size];
    }
  };

  /**
   * Reads the values in the order writeToParcel wrote them, first coefficient then duration; each
   * cast is to Integer, so a null comes back as null.
   */
  private AutoValue_AnnalsInfo(Parcel in) {
    this(
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL));
  }

  /**
   * 0 means the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

}
