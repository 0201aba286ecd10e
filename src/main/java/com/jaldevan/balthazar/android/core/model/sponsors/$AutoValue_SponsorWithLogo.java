/*
 * Pairs a required Sponsor with an optional logo as one value. The constructor rejects a null
 * sponsor. equals and hashCode combine the sponsor's own equality with the logo's, where a null
 * logo matches only another null logo.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

abstract class $AutoValue_SponsorWithLogo extends SponsorWithLogo {

  private final Sponsor sponsor;

  private final MediaWithFile logo;

  $AutoValue_SponsorWithLogo(
      Sponsor sponsor,
      @Nullable MediaWithFile logo) {
    // A null sponsor throws before any field is set, so sponsor() never returns null.
    if (sponsor == null) {
      throw new NullPointerException("Null sponsor");
    }
    this.sponsor = sponsor;
    this.logo = logo;
  }

  @Override
  public Sponsor sponsor() {
    return sponsor;
  }

  @Nullable
  @Override
  public MediaWithFile logo() {
    return logo;
  }

  @Override
  public String toString() {
    return "SponsorWithLogo{"
        + "sponsor=" + sponsor + ", "
        + "logo=" + logo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SponsorWithLogo) {
      SponsorWithLogo that = (SponsorWithLogo) o;
      return (this.sponsor.equals(that.sponsor()))
           && ((this.logo == null) ? (that.logo() == null) : this.logo.equals(that.logo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Delegates to the sponsor's own hashCode, so this value changes whenever the sponsor's hash
    // does.
    h$ ^= sponsor.hashCode();
    h$ *= 1000003;
    // A missing logo contributes 0, matching the null check in equals.
    h$ ^= (logo == null) ? 0 : logo.hashCode();
    return h$;
  }

}
