/*
 * Holds one immutable set of post values. The constructor checks and stores them, and the
 * accessors return them unchanged. equals, hashCode and toString are all built from the same
 * thirteen values in the same order. Six values must be non-null and are rejected at construction.
 * The other seven may be null, and every comparison, hash and string handles them as null.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import java.util.List;

@SuppressWarnings("all")
abstract class $AutoValue_Post extends Post {

  private final String id;

  private final String name;

  private final String title;

  private final String content;

  private final String excerpt;

  private final ContentType contentType;

  private final AnnalsCorrectionInfo annalsCorrectionInfo;

  /**
   * Required here, unlike linkedParentsList, so code reading a post can iterate mediaList and
   * linkedItemsList without a null check.
   */
  private final List<ContentChild> mediaList;

  private final List<ContentChild> linkedItemsList;

  private final List<ContentChild> linkedParentsList;

  /**
   * Primitive, so it cannot be null and needs no check; equals compares it with ==.
   */
  private final boolean textToSpeech;

  private final List<String> quizzesWithDimensions;

  private final String dimensionsResultDisplayType;

  /**
   * Checks run in parameter order, so when several required values are null the exception names
   * the first one: a null id and a null title report "Null id". The throw stops construction, so
   * no instance ever holds a null required value. Lists are stored as passed, with no copy, so a
   * later change to a passed list also shows in the accessors, equals and hashCode.
   */
  $AutoValue_Post(
      String id,
      String name,
      String title,
      @Nullable String content,
      @Nullable String excerpt,
      @Nullable ContentType contentType,
      @Nullable AnnalsCorrectionInfo annalsCorrectionInfo,
      List<ContentChild> mediaList,
      List<ContentChild> linkedItemsList,
      @Nullable List<ContentChild> linkedParentsList,
      boolean textToSpeech,
      List<String> quizzesWithDimensions,
      @Nullable String dimensionsResultDisplayType) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    // content, excerpt, contentType and annalsCorrectionInfo are optional and are stored even when
    // null.
    this.content = content;
    this.excerpt = excerpt;
    this.contentType = contentType;
    this.annalsCorrectionInfo = annalsCorrectionInfo;
    if (mediaList == null) {
      throw new NullPointerException("Null mediaList");
    }
    this.mediaList = mediaList;
    if (linkedItemsList == null) {
      throw new NullPointerException("Null linkedItemsList");
    }
    this.linkedItemsList = linkedItemsList;
    this.linkedParentsList = linkedParentsList;
    this.textToSpeech = textToSpeech;
    if (quizzesWithDimensions == null) {
      throw new NullPointerException("Null quizzesWithDimensions");
    }
    this.quizzesWithDimensions = quizzesWithDimensions;
    this.dimensionsResultDisplayType = dimensionsResultDisplayType;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String name() {
    return name;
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

  @Nullable
  @Override
  public String excerpt() {
    return excerpt;
  }

  @Nullable
  @Override
  public ContentType contentType() {
    return contentType;
  }

  @Nullable
  @Override
  public AnnalsCorrectionInfo annalsCorrectionInfo() {
    return annalsCorrectionInfo;
  }

  @Override
  public List<ContentChild> mediaList() {
    return mediaList;
  }

  @Override
  public List<ContentChild> linkedItemsList() {
    return linkedItemsList;
  }

  @Nullable
  @Override
  public List<ContentChild> linkedParentsList() {
    return linkedParentsList;
  }

  @Override
  public boolean textToSpeech() {
    return textToSpeech;
  }

  @Override
  public List<String> quizzesWithDimensions() {
    return quizzesWithDimensions;
  }

  @Nullable
  @Override
  public String dimensionsResultDisplayType() {
    return dimensionsResultDisplayType;
  }

  /**
   * Null optional values print as "null", and lists print through their own toString.
   */
  @Override
  public String toString() {
    return "Post{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "content=" + content + ", "
        + "excerpt=" + excerpt + ", "
        + "contentType=" + contentType + ", "
        + "annalsCorrectionInfo=" + annalsCorrectionInfo + ", "
        + "mediaList=" + mediaList + ", "
        + "linkedItemsList=" + linkedItemsList + ", "
        + "linkedParentsList=" + linkedParentsList + ", "
        + "textToSpeech=" + textToSpeech + ", "
        + "quizzesWithDimensions=" + quizzesWithDimensions + ", "
        + "dimensionsResultDisplayType=" + dimensionsResultDisplayType
        + "}";
  }

  /**
   * Accepts any Post, not only this class, and reads the other object through its accessors.
   * Required values are compared with equals directly because the constructor guarantees they are
   * non-null. Optional values test for null first, so two nulls match and a null never matches a
   * non-null value.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Post) {
      Post that = (Post) o;
      return this.id.equals(that.id())
          && this.name.equals(that.name())
          && this.title.equals(that.title())
          && (this.content == null ? that.content() == null : this.content.equals(that.content()))
          && (this.excerpt == null ? that.excerpt() == null : this.excerpt.equals(that.excerpt()))
          && (this.contentType == null ? that.contentType() == null : this.contentType.equals(that.contentType()))
          && (this.annalsCorrectionInfo == null ? that.annalsCorrectionInfo() == null : this.annalsCorrectionInfo.equals(that.annalsCorrectionInfo()))
          && this.mediaList.equals(that.mediaList())
          && this.linkedItemsList.equals(that.linkedItemsList())
          && (this.linkedParentsList == null ? that.linkedParentsList() == null : this.linkedParentsList.equals(that.linkedParentsList()))
          && this.textToSpeech == that.textToSpeech()
          && this.quizzesWithDimensions.equals(that.quizzesWithDimensions())
          && (this.dimensionsResultDisplayType == null ? that.dimensionsResultDisplayType() == null : this.dimensionsResultDisplayType.equals(that.dimensionsResultDisplayType()));
    }
    return false;
  }

  /**
   * Folds each value into h$ by multiplying by 1000003 and then XOR-ing in that value's hash, in
   * the same order equals compares them, so equal posts get equal hashes. A null optional value
   * adds 0, and textToSpeech adds 1231 for true or 1237 for false, as Boolean.hashCode does. The
   * multiply weights earlier values differently, so swapping name and title changes the result.
   * int overflow simply wraps around.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : content.hashCode();
    h$ *= 1000003;
    h$ ^= (excerpt == null) ? 0 : excerpt.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (annalsCorrectionInfo == null) ? 0 : annalsCorrectionInfo.hashCode();
    h$ *= 1000003;
    h$ ^= mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= linkedItemsList.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedParentsList == null) ? 0 : linkedParentsList.hashCode();
    h$ *= 1000003;
    h$ ^= textToSpeech ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= quizzesWithDimensions.hashCode();
    h$ *= 1000003;
    h$ ^= (dimensionsResultDisplayType == null) ? 0 : dimensionsResultDisplayType.hashCode();
    return h$;
  }

}
