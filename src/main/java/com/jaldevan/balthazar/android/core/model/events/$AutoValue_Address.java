/*
 * Base for address values. Street, zip code and city are required; country name and country code
 * are optional. Null required parts are rejected when the object is built, and equality, hashing
 * and text form compare field by field. The class is abstract and does not implement the
 * Parcelable members that Address demands, so a concrete subclass must supply them.
 */
package com.jaldevan.balthazar.android.core.model.events;

import androidx.annotation.Nullable;

abstract class $AutoValue_Address extends Address {

  private final String streetAddress;
  private final String zipCode;
  private final String cityName;
  private final @Nullable String countryName;
  private final @Nullable String countryCode;

  /**
   * Required fields are checked in declaration order, so if both streetAddress and zipCode are
   * null, the message names streetAddress. The two country fields are stored as given, null
   * included.
   */
  $AutoValue_Address(
      String streetAddress,
      String zipCode,
      String cityName,
      @Nullable String countryName,
      @Nullable String countryCode) {
    if (streetAddress == null) {
      throw new NullPointerException("Null streetAddress");
    }
    this.streetAddress = streetAddress;
    if (zipCode == null) {
      throw new NullPointerException("Null zipCode");
    }
    this.zipCode = zipCode;
    if (cityName == null) {
      throw new NullPointerException("Null cityName");
    }
    this.cityName = cityName;
    this.countryName = countryName;
    this.countryCode = countryCode;
  }

  @Override
  public String streetAddress() {
    return streetAddress;
  }

  @Override
  public String zipCode() {
    return zipCode;
  }

  @Override
  public String cityName() {
    return cityName;
  }

  @Nullable
  @Override
  public String countryName() {
    return countryName;
  }

  @Nullable
  @Override
  public String countryCode() {
    return countryCode;
  }

  @Override
  public String toString() {
    return "Address{"
        + "streetAddress=" + streetAddress + ", "
        + "zipCode=" + zipCode + ", "
        + "cityName=" + cityName + ", "
        + "countryName=" + countryName + ", "
        + "countryCode=" + countryCode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Address and compares it through its accessors, so an instance of a different
    // Address subclass with the same five values counts as equal.
    if (o instanceof Address) {
      Address that = (Address) o;
      // The three required fields are compared with equals directly because the constructor
      // guarantees they are non-null. The country fields match only when both are null or both are
      // equal.
      return (this.streetAddress.equals(that.streetAddress()))
           && (this.zipCode.equals(that.zipCode()))
           && (this.cityName.equals(that.cityName()))
           && ((this.countryName == null) ? (that.countryName() == null) : this.countryName.equals(that.countryName()))
           && ((this.countryCode == null) ? (that.countryCode() == null) : this.countryCode.equals(that.countryCode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Runs five rounds of multiplying by 1000003 and then XORing, in field order. A null country
    // field contributes 0 to its round, and reordering the fields would change every hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= streetAddress.hashCode();
    h$ *= 1000003;
    h$ ^= zipCode.hashCode();
    h$ *= 1000003;
    h$ ^= cityName.hashCode();
    h$ *= 1000003;
    h$ ^= (countryName == null) ? 0 : countryName.hashCode();
    h$ *= 1000003;
    h$ ^= (countryCode == null) ? 0 : countryCode.hashCode();
    return h$;
  }

}
