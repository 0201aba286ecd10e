/*
 * Immutable value holding a title, a body and a CSS color string. The constructor refuses a null
 * body or color but accepts a null title. equals and hashCode use all three fields, so instances
 * work as map keys and set members.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import androidx.annotation.Nullable;

final class AutoValue_SimpleMustacheData extends SimpleMustacheData {

  private final String title;
  private final String body;
  private final String mainColorCSS;

  AutoValue_SimpleMustacheData(
      @Nullable String title,
      String body,
      String mainColorCSS) {
    // title is the only field allowed to be null.
    this.title = title;
    if (body == null) {
      throw new NullPointerException("Null body");
    }
    this.body = body;
    if (mainColorCSS == null) {
      throw new NullPointerException("Null mainColorCSS");
    }
    this.mainColorCSS = mainColorCSS;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Override
  public String body() {
    return body;
  }

  @Override
  public String mainColorCSS() {
    return mainColorCSS;
  }

  @Override
  public String toString() {
    // A null title prints as "title=null".
    return "SimpleMustacheData{"
        + "title=" + title + ", "
        + "body=" + body + ", "
        + "mainColorCSS=" + mainColorCSS
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so it can match any SimpleMustacheData subclass with equal
    // values.
    if (o instanceof SimpleMustacheData) {
      SimpleMustacheData that = (SimpleMustacheData) o;
      // Two null titles count as equal; otherwise the comparison uses String.equals.
      return ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
          && this.body.equals(that.body())
          && this.mainColorCSS.equals(that.mainColorCSS());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null title adds 0, which keeps the hash consistent with equals for null titles.
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= body.hashCode();
    h$ *= 1000003;
    h$ ^= mainColorCSS.hashCode();
    return h$;
  }

}
