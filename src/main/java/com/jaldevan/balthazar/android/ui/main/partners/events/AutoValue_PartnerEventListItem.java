/*
 * Holds the single EventWithLogo behind PartnerEventListItem.create and rejects null at
 * construction. equals, hashCode and toString use only that event, so the display flags held by
 * the superclass never affect equality.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

final class AutoValue_PartnerEventListItem extends PartnerEventListItem {

  private final EventWithLogo event;

  AutoValue_PartnerEventListItem(
      EventWithLogo event) {
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  EventWithLogo event() {
    return event;
  }

  @Override
  public String toString() {
    return "PartnerEventListItem{"
         + "event=" + event
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PartnerEventListItem) {
      PartnerEventListItem that = (PartnerEventListItem) o;
      return (this.event.equals(that.event()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Starting from 1 and multiplying by 1000003 leaves 1000003 before the XOR, so the hash is
    // 1000003 ^ event.hashCode().
    h *= 1000003;
    h ^= this.event.hashCode();
    return h;
  }

}
