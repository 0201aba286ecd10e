/*
 * Holds one form's immutable data (a required id, an optional title and name, and lists of steps,
 * media and hidden fields) and gives it value semantics. The constructor rejects null for each
 * non-nullable component. Accessors return the stored references. equals, hashCode and toString
 * read the same six components in the same order, so two instances built from equal parts compare
 * equal and hash alike.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.Media;

import java.util.List;

abstract class $AutoValue_Form extends Form {

  private final String id;

  private final String title;

  private final String name;

  private final List<FormStep> stepList;

  private final List<Media> mediaList;

  private final List<FormHiddenField> hiddenFieldList;

  /**
   * The null checks run in parameter order, so when several arguments are null the message names
   * the first one: a null id and a null stepList give "Null id". The lists are stored as given, so
   * a caller that edits one later also changes this form's equality and hash.
   */
  $AutoValue_Form(
      String id,
      @Nullable String title,
      @Nullable String name,
      List<FormStep> stepList,
      List<Media> mediaList,
      List<FormHiddenField> hiddenFieldList) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.title = title;
    this.name = name;
    if (stepList == null) {
      throw new NullPointerException("Null stepList");
    }
    this.stepList = stepList;
    if (mediaList == null) {
      throw new NullPointerException("Null mediaList");
    }
    this.mediaList = mediaList;
    if (hiddenFieldList == null) {
      throw new NullPointerException("Null hiddenFieldList");
    }
    this.hiddenFieldList = hiddenFieldList;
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

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public List<FormStep> stepList() {
    return stepList;
  }

  @Override
  public List<Media> mediaList() {
    return mediaList;
  }

  @Override
  public List<FormHiddenField> hiddenFieldList() {
    return hiddenFieldList;
  }

  @Override
  public String toString() {
    return "Form{"
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "name=" + name + ", "
        + "stepList=" + stepList + ", "
        + "mediaList=" + mediaList + ", "
        + "hiddenFieldList=" + hiddenFieldList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Form) {
      Form that = (Form) o;
      // Reads the other side through its accessors, so any Form subclass can compare equal. Lists
      // match element by element in order. The nullable title and name match only when both are
      // null or both are equal.
      return this.id.equals(that.id())
          && (this.title == null ? that.title() == null : this.title.equals(that.title()))
          && (this.name == null ? that.name() == null : this.name.equals(that.name()))
          && this.stepList.equals(that.stepList())
          && this.mediaList.equals(that.mediaList())
          && this.hiddenFieldList.equals(that.hiddenFieldList());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each component h is multiplied by 1000003 and then XORed with that component's hash, and
    // int overflow wraps silently. A null title or name contributes 0, so after the id step h is
    // 1000003 ^ id.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= this.stepList.hashCode();
    h *= 1000003;
    h ^= this.mediaList.hashCode();
    h *= 1000003;
    h ^= this.hiddenFieldList.hashCode();
    return h;
  }

}
