/*
 * Holds the fifteen properties of a Category and gives them value-based equals, hashCode and
 * toString. The constructor throws NullPointerException when id, contentType, mediaList or
 * childList is null; every other object field may be null. equals and hashCode cover all fields,
 * so two categories are equal only when every property matches.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;

import java.util.List;

abstract class $AutoValue_Category extends Category {

  private final String appId;
  private final String id;
  private final String title;
  private final ContentType contentType;
  private final String content;
  private final boolean locked;
  private final ContentChild icon;
  private final AnnalsInfo annalsInfo;
  /**
   * The constructor stores the list references it is given; changing those lists later changes
   * this object's equality and hash.
   */
  private final List<ContentChild> mediaList;
  private final List<ContentChild> childList;
  private final List<ContentChild> linkedParentsList;
  private final CategoryDisplayType displayType;
  private final String description;
  private final CategoryLibraryType libraryType;
  private final boolean isDemo;

  $AutoValue_Category(
      @Nullable String appId,
      String id,
      @Nullable String title,
      ContentType contentType,
      @Nullable String content,
      boolean locked,
      @Nullable ContentChild icon,
      @Nullable AnnalsInfo annalsInfo,
      List<ContentChild> mediaList,
      List<ContentChild> childList,
      @Nullable List<ContentChild> linkedParentsList,
      @Nullable CategoryDisplayType displayType,
      @Nullable String description,
      @Nullable CategoryLibraryType libraryType,
      boolean isDemo) {
    this.appId = appId;
    // The null checks run in parameter order, so when several required arguments are null the
    // message names the first: a null id and a null childList report "Null id".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.title = title;
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    this.content = content;
    this.locked = locked;
    this.icon = icon;
    this.annalsInfo = annalsInfo;
    if (mediaList == null) {
      throw new NullPointerException("Null mediaList");
    }
    this.mediaList = mediaList;
    if (childList == null) {
      throw new NullPointerException("Null childList");
    }
    this.childList = childList;
    this.linkedParentsList = linkedParentsList;
    this.displayType = displayType;
    this.description = description;
    this.libraryType = libraryType;
    this.isDemo = isDemo;
  }

  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Override
  public ContentType contentType() {
    return contentType;
  }

  @Nullable
  @Override
  public String content() {
    return content;
  }

  @Override
  public boolean locked() {
    return locked;
  }

  @Nullable
  @Override
  public ContentChild icon() {
    return icon;
  }

  @Nullable
  @Override
  public AnnalsInfo annalsInfo() {
    return annalsInfo;
  }

  /**
   * Never null, because of the constructor check; callers may iterate it directly.
   */
  @Override
  public List<ContentChild> mediaList() {
    return mediaList;
  }

  @Override
  public List<ContentChild> childList() {
    return childList;
  }

  /**
   * Unlike mediaList and childList this list may be null, so callers must check it before use.
   */
  @Nullable
  @Override
  public List<ContentChild> linkedParentsList() {
    return linkedParentsList;
  }

  @Nullable
  @Override
  public CategoryDisplayType displayType() {
    return displayType;
  }

  @Nullable
  @Override
  public String description() {
    return description;
  }

  @Nullable
  @Override
  public CategoryLibraryType libraryType() {
    return libraryType;
  }

  @Override
  public boolean isDemo() {
    return isDemo;
  }

  /**
   * Prints every list in full, so the output grows with the number of media, children and parents.
   */
  @Override
  public String toString() {
    return "Category{"
        + "appId=" + appId + ", "
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "contentType=" + contentType + ", "
        + "content=" + content + ", "
        + "locked=" + locked + ", "
        + "icon=" + icon + ", "
        + "annalsInfo=" + annalsInfo + ", "
        + "mediaList=" + mediaList + ", "
        + "childList=" + childList + ", "
        + "linkedParentsList=" + linkedParentsList + ", "
        + "displayType=" + displayType + ", "
        + "description=" + description + ", "
        + "libraryType=" + libraryType + ", "
        + "isDemo=" + isDemo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Category implementation and reads its values through the accessors.
    if (o instanceof Category) {
      Category that = (Category) o;
      // Optional fields use null-tolerant comparisons; id, contentType, mediaList and childList
      // are compared directly because the constructor guarantees they are not null.
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
           && (this.id.equals(that.id()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && (this.contentType.equals(that.contentType()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
           && (this.locked == that.locked())
           && ((this.icon == null) ? (that.icon() == null) : this.icon.equals(that.icon()))
           && ((this.annalsInfo == null) ? (that.annalsInfo() == null) : this.annalsInfo.equals(that.annalsInfo()))
           && (this.mediaList.equals(that.mediaList()))
           && (this.childList.equals(that.childList()))
           && ((this.linkedParentsList == null) ? (that.linkedParentsList() == null) : this.linkedParentsList.equals(that.linkedParentsList()))
           && ((this.displayType == null) ? (that.displayType() == null) : this.displayType.equals(that.displayType()))
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && ((this.libraryType == null) ? (that.libraryType() == null) : this.libraryType.equals(that.libraryType()))
           && (this.isDemo == that.isDemo());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same field order as equals, so equal categories always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : this.appId.hashCode();
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : this.title.hashCode();
    h$ *= 1000003;
    h$ ^= this.contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : this.content.hashCode();
    h$ *= 1000003;
    // Booleans map to 1231 or 1237, the same values Boolean.hashCode uses.
    h$ ^= locked ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (icon == null) ? 0 : this.icon.hashCode();
    h$ *= 1000003;
    h$ ^= (annalsInfo == null) ? 0 : this.annalsInfo.hashCode();
    h$ *= 1000003;
    // A list's hash depends on element order, so the same children in another order give a
    // different hash and fail equals.
    h$ ^= this.mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= this.childList.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedParentsList == null) ? 0 : this.linkedParentsList.hashCode();
    h$ *= 1000003;
    h$ ^= (displayType == null) ? 0 : this.displayType.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (libraryType == null) ? 0 : this.libraryType.hashCode();
    h$ *= 1000003;
    h$ ^= isDemo ? 1231 : 1237;
    return h$;
  }

}
