/*
 * Makes the Address value parcelable so it can be passed through Android Parcels. writeToParcel
 * writes the five fields in a fixed order, and the private Parcel constructor reads them back in
 * that same order, then hands them to the public constructor and its superclass.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_Address extends $AutoValue_Address {

  public AutoValue_Address(
      String streetAddress,
      String zipCode,
      String cityName,
      @Nullable String countryName,
      @Nullable String countryCode) {
    super(streetAddress, zipCode, cityName, countryName, countryCode);
  }

  /**
   * Android finds this static CREATOR field by name when it rebuilds an Address from a Parcel.
   */
  public static final Parcelable.Creator<AutoValue_Address> CREATOR
      = new Parcelable.Creator<AutoValue_Address>() {
    @Override
    public AutoValue_Address createFromParcel(Parcel in) {
      return new AutoValue_Address(in);
    }

    @Override
    public AutoValue_Address[] newArray(int size) {
      return new AutoValue_Address[size];
    }
  };

  @Override
  public int describeContents() {
    // 0 means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its type, so null country fields survive the round trip; the
    // order of these writes must match the reads in the Parcel constructor.
    dest.writeValue(this.streetAddress());
    dest.writeValue(this.zipCode());
    dest.writeValue(this.cityName());
    dest.writeValue(this.countryName());
    dest.writeValue(this.countryCode());
  }

  /**
   * Class loader passed to each readValue call; each result is cast back to String.
   */
  private static final ClassLoader CL = AutoValue_Address.class.getClassLoader();

  private AutoValue_Address(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

}
