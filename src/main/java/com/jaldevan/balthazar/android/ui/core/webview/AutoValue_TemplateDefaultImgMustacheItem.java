/*
 * Immutable value holding the base URLs for web and font resources, an image URL, a body and an
 * optional image width and height. The constructor checks the four required strings in order and
 * throws a NullPointerException naming the first null one. The two size strings may be null.
 * equals, hashCode and toString all use the same six fields, so equal items hash alike and print
 * alike.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import androidx.annotation.Nullable;

final class AutoValue_TemplateDefaultImgMustacheItem extends TemplateDefaultImgMustacheItem {

  private final String webResourcesBaseUrl;
  private final String fontResourcesBaseUrl;
  private final String imgURL;
  private final String body;
  private final String imgWidth;
  private final String imgHeight;

  AutoValue_TemplateDefaultImgMustacheItem(
      String webResourcesBaseUrl,
      String fontResourcesBaseUrl,
      String imgURL,
      String body,
      @Nullable String imgWidth,
      @Nullable String imgHeight) {
    // The checks run in parameter order, so when both base URLs are null the message names
    // webResourcesBaseUrl.
    if (webResourcesBaseUrl == null) {
      throw new NullPointerException("Null webResourcesBaseUrl");
    }
    this.webResourcesBaseUrl = webResourcesBaseUrl;
    if (fontResourcesBaseUrl == null) {
      throw new NullPointerException("Null fontResourcesBaseUrl");
    }
    this.fontResourcesBaseUrl = fontResourcesBaseUrl;
    if (imgURL == null) {
      throw new NullPointerException("Null imgURL");
    }
    this.imgURL = imgURL;
    if (body == null) {
      throw new NullPointerException("Null body");
    }
    this.body = body;
    // Width and height are stored without checks and may be null, for example when the image size
    // is unknown.
    this.imgWidth = imgWidth;
    this.imgHeight = imgHeight;
  }

  @Override
  public String webResourcesBaseUrl() {
    return webResourcesBaseUrl;
  }

  @Override
  public String fontResourcesBaseUrl() {
    return fontResourcesBaseUrl;
  }

  @Override
  public String imgURL() {
    return imgURL;
  }

  @Override
  public String body() {
    return body;
  }

  @Nullable
  @Override
  public String imgWidth() {
    return imgWidth;
  }

  @Nullable
  @Override
  public String imgHeight() {
    return imgHeight;
  }

  @Override
  public String toString() {
    // Null sizes print as "imgWidth=null" and "imgHeight=null".
    return "TemplateDefaultImgMustacheItem{"
        + "webResourcesBaseUrl=" + webResourcesBaseUrl + ", "
        + "fontResourcesBaseUrl=" + fontResourcesBaseUrl + ", "
        + "imgURL=" + imgURL + ", "
        + "body=" + body + ", "
        + "imgWidth=" + imgWidth + ", "
        + "imgHeight=" + imgHeight
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TemplateDefaultImgMustacheItem through its accessors; the four required fields
    // are compared directly because the constructor guarantees they are non-null.
    if (o instanceof TemplateDefaultImgMustacheItem) {
      TemplateDefaultImgMustacheItem that = (TemplateDefaultImgMustacheItem) o;
      return this.webResourcesBaseUrl.equals(that.webResourcesBaseUrl())
          && this.fontResourcesBaseUrl.equals(that.fontResourcesBaseUrl())
          && this.imgURL.equals(that.imgURL())
          && this.body.equals(that.body())
          && ((this.imgWidth == null) ? (that.imgWidth() == null) : this.imgWidth.equals(that.imgWidth()))
          && ((this.imgHeight == null) ? (that.imgHeight() == null) : this.imgHeight.equals(that.imgHeight()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing its hash, with null sizes
    // adding 0; field order therefore affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= webResourcesBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= fontResourcesBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= imgURL.hashCode();
    h$ *= 1000003;
    h$ ^= body.hashCode();
    h$ *= 1000003;
    h$ ^= (imgWidth == null) ? 0 : imgWidth.hashCode();
    h$ *= 1000003;
    h$ ^= (imgHeight == null) ? 0 : imgHeight.hashCode();
    return h$;
  }

}
