/*
 * Base for a value that pairs a required Event with an optional logo. Equality, hashing and text
 * form cover both. The class is abstract, so a subclass supplies the Parcelable members.
 */
package com.jaldevan.balthazar.android.core.model.events;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

abstract class $AutoValue_EventWithLogo extends EventWithLogo {

  private final Event event;
  private final @Nullable MediaWithFile logo;

  /**
   * Only event is checked. A null logo is stored and then handled by the null-safe branches in
   * equals and hashCode.
   */
  $AutoValue_EventWithLogo(
      Event event,
      @Nullable MediaWithFile logo) {
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
    this.logo = logo;
  }

  @Override
  public Event event() {
    return event;
  }

  @Nullable
  @Override
  public MediaWithFile logo() {
    return logo;
  }

  @Override
  public String toString() {
    return "EventWithLogo{"
        + "event=" + event + ", "
        + "logo=" + logo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventWithLogo) {
      EventWithLogo that = (EventWithLogo) o;
      return (this.event.equals(that.event()))
           && ((this.logo == null) ? (that.logo() == null) : this.logo.equals(that.logo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= event.hashCode();
    h$ *= 1000003;
    // A missing logo contributes 0, so the hash then depends on the event alone after two multiply
    // rounds.
    h$ ^= (logo == null) ? 0 : logo.hashCode();
    return h$;
  }

}
