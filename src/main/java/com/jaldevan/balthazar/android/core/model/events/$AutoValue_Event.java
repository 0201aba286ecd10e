/*
 * Base for event values. Id, title, start date, all-day flag, address and media list are required;
 * description, end date, linked form id, url and sponsor id are optional. The constructor rejects
 * null required fields, and the accessors return the stored references as they are. Equals,
 * hashCode and toString cover all eleven fields. The class is abstract, so a subclass adds the
 * Parcelable members that Event requires.
 */
package com.jaldevan.balthazar.android.core.model.events;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

import java.util.Date;
import java.util.List;

abstract class $AutoValue_Event extends Event {

  private final String id;
  private final String title;
  private final @Nullable String content;
  private final Date dateStart;
  private final @Nullable Date dateEnd;
  private final boolean entireDays;
  private final Address address;
  private final @Deprecated @Nullable String linkedFormId;
  private final @Nullable String url;
  private final List<ContentChild> mediaList;
  private final @Nullable String sponsorId;

  /**
   * Null checks apply only to id, title, dateStart, address and mediaList, in that order, and the
   * first null one throws a NullPointerException with its name. entireDays is a primitive and
   * cannot be null here.
   */
  $AutoValue_Event(
      String id,
      String title,
      @Nullable String content,
      Date dateStart,
      @Nullable Date dateEnd,
      boolean entireDays,
      Address address,
      @Deprecated @Nullable String linkedFormId,
      @Nullable String url,
      List<ContentChild> mediaList,
      @Nullable String sponsorId) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.content = content;
    if (dateStart == null) {
      throw new NullPointerException("Null dateStart");
    }
    this.dateStart = dateStart;
    this.dateEnd = dateEnd;
    this.entireDays = entireDays;
    if (address == null) {
      throw new NullPointerException("Null address");
    }
    this.address = address;
    this.linkedFormId = linkedFormId;
    this.url = url;
    if (mediaList == null) {
      throw new NullPointerException("Null mediaList");
    }
    this.mediaList = mediaList;
    this.sponsorId = sponsorId;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String content() {
    return content;
  }

  @Override
  public Date dateStart() {
    return dateStart;
  }

  @Nullable
  @Override
  public Date dateEnd() {
    return dateEnd;
  }

  @Override
  public boolean entireDays() {
    return entireDays;
  }

  @Override
  public Address address() {
    return address;
  }

  @Deprecated
  @Nullable
  @Override
  public String linkedFormId() {
    return linkedFormId;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Override
  public List<ContentChild> mediaList() {
    return mediaList;
  }

  @Nullable
  @Override
  public String sponsorId() {
    return sponsorId;
  }

  @Override
  public String toString() {
    return "Event{"
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "content=" + content + ", "
        + "dateStart=" + dateStart + ", "
        + "dateEnd=" + dateEnd + ", "
        + "entireDays=" + entireDays + ", "
        + "address=" + address + ", "
        + "linkedFormId=" + linkedFormId + ", "
        + "url=" + url + ", "
        + "mediaList=" + mediaList + ", "
        + "sponsorId=" + sponsorId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any Event through its accessors, field by field. The && chain stops at the
    // first mismatch, so later accessors are not called once a field differs.
    if (o instanceof Event) {
      Event that = (Event) o;
      // Nullable fields match only when both are null or equal by equals; entireDays is compared
      // with ==.
      return (this.id.equals(that.id()))
           && (this.title.equals(that.title()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
           && (this.dateStart.equals(that.dateStart()))
           && ((this.dateEnd == null) ? (that.dateEnd() == null) : this.dateEnd.equals(that.dateEnd()))
           && (this.entireDays == that.entireDays())
           && (this.address.equals(that.address()))
           && ((this.linkedFormId == null) ? (that.linkedFormId() == null) : this.linkedFormId.equals(that.linkedFormId()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && (this.mediaList.equals(that.mediaList()))
           && ((this.sponsorId == null) ? (that.sponsorId() == null) : this.sponsorId.equals(that.sponsorId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the eleven fields in declaration order. Each round multiplies by 1000003 and then
    // XORs, so reordering the fields changes every hash value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : content.hashCode();
    h$ *= 1000003;
    h$ ^= dateStart.hashCode();
    h$ *= 1000003;
    h$ ^= (dateEnd == null) ? 0 : dateEnd.hashCode();
    h$ *= 1000003;
    // entireDays contributes 1231 for true and 1237 for false, the same values Boolean.hashCode
    // uses.
    h$ ^= entireDays ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= address.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedFormId == null) ? 0 : linkedFormId.hashCode();
    h$ *= 1000003;
    h$ ^= (url == null) ? 0 : url.hashCode();
    h$ *= 1000003;
    // mediaList contributes its List hashCode, which depends on element order and on each
    // ContentChild's hashCode.
    h$ ^= mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= (sponsorId == null) ? 0 : sponsorId.hashCode();
    return h$;
  }

}
