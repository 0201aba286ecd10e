/*
 * The value implementation of ApplicationCatalogItem. It stores both fields, rejects a null
 * description at construction, and derives equality, hashing and text output from the two fields.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

final class AutoValue_ApplicationCatalogItem extends ApplicationCatalogItem {

  private final ApplicationDescription applicationDescription;
  private final boolean isApplicationInstalled;

  AutoValue_ApplicationCatalogItem(
      ApplicationDescription applicationDescription,
      boolean isApplicationInstalled) {
    // Rejecting null here lets equals and hashCode call methods on the description without any
    // checks.
    if (applicationDescription == null) {
      throw new NullPointerException("Null applicationDescription");
    }
    this.applicationDescription = applicationDescription;
    this.isApplicationInstalled = isApplicationInstalled;
  }

  @Override
  ApplicationDescription applicationDescription() {
    return applicationDescription;
  }

  @Override
  boolean isApplicationInstalled() {
    return isApplicationInstalled;
  }

  @Override
  public String toString() {
    return "ApplicationCatalogItem{"
        + "applicationDescription=" + applicationDescription + ", "
        + "isApplicationInstalled=" + isApplicationInstalled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApplicationCatalogItem) {
      ApplicationCatalogItem that = (ApplicationCatalogItem) o;
      // Any ApplicationCatalogItem is equal when both descriptions are equal and the installed
      // flags match.
      return (this.applicationDescription.equals(that.applicationDescription()))
          && (this.isApplicationInstalled == that.isApplicationInstalled());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The fields are mixed by multiplying by 1000003 and then applying XOR. The boolean adds 1231
    // for true and 1237 for false, the same values Boolean.hashCode uses.
    int h = 1;
    h *= 1000003;
    h ^= this.applicationDescription.hashCode();
    h *= 1000003;
    h ^= this.isApplicationInstalled ? 1231 : 1237;
    return h;
  }

}
