/*
 * Holds one sponsor record as fixed fields and gives it value semantics: two sponsors are equal
 * when every field matches, and hashCode and toString use the same fields. Fields are set only in
 * the constructor. There, id and mediaList must be non-null, and every other reference may be
 * null. Each accessor returns its field unchanged. equals reads the other object only through the
 * Sponsor accessors, so it can compare against any Sponsor. Lists are kept by reference, so a
 * change to a list after construction changes what equals and hashCode see.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;

import java.util.List;

/**
 * Abstract, so instances exist only through a concrete subclass; it implements every Sponsor
 * accessor from a stored field.
 */
abstract class $AutoValue_Sponsor extends Sponsor {

  /**
   * Never null: the constructor rejects null, and equals and hashCode use it without a null guard.
   */
  private final String id;

  private final String title;

  private final String contentTitle;

  private final String content;

  private final boolean isContentFormatted;

  private final String secondaryContentTitle;

  private final String secondaryContent;

  private final String excerpt;

  private final String url;

  private final boolean forceUrlDisplay;

  private final String displayUrlLabel;

  /**
   * Never null, for the same reason as id, though it may be an empty list.
   */
  private final List<ContentChild> mediaList;

  private final String linkedFormId;

  private final String messengerUrl;

  private final String whatsappUrl;

  private final List<Domain> domains;

  private final List<String> tags;

  /**
   * A single stored id kept beside the sponsorsIds list; nothing in this class keeps the two
   * consistent.
   */
  private final SponsorId sponsorId;

  private final boolean isBrochureEnabled;

  private final boolean isCallEnabled;

  private final String publishState;

  private final boolean openURLinExternalBrowser;

  private final boolean displayFirstPosition;

  /**
   * Equality of this list depends on the equals of each ApiSponsorContent element, compared in
   * order.
   */
  private final List<ApiSponsorContent> contents;

  private final String quizId;

  private final String quizTitle;

  private final List<SponsorId> sponsorsIds;

  private final MyFutureBox myFutureParentBox;

  /**
   * Takes every field by position in declaration order, and several neighbouring parameters share
   * a type. Swapping two adjacent String or boolean arguments still compiles but stores values in
   * the wrong fields.
   */
  $AutoValue_Sponsor(
      String id,
      @Nullable String title,
      @Nullable String contentTitle,
      @Nullable String content,
      boolean isContentFormatted,
      @Nullable String secondaryContentTitle,
      @Nullable String secondaryContent,
      @Nullable String excerpt,
      @Nullable String url,
      boolean forceUrlDisplay,
      @Nullable String displayUrlLabel,
      List<ContentChild> mediaList,
      @Nullable String linkedFormId,
      @Nullable String messengerUrl,
      @Nullable String whatsappUrl,
      @Nullable List<Domain> domains,
      @Nullable List<String> tags,
      @Nullable SponsorId sponsorId,
      boolean isBrochureEnabled,
      boolean isCallEnabled,
      @Nullable String publishState,
      boolean openURLinExternalBrowser,
      boolean displayFirstPosition,
      @Nullable List<ApiSponsorContent> contents,
      @Nullable String quizId,
      @Nullable String quizTitle,
      @Nullable List<SponsorId> sponsorsIds,
      @Nullable MyFutureBox myFutureParentBox) {
    // Checked before any field is assigned, so a null id aborts construction with
    // NullPointerException("Null id").
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.title = title;
    this.contentTitle = contentTitle;
    this.content = content;
    this.isContentFormatted = isContentFormatted;
    this.secondaryContentTitle = secondaryContentTitle;
    this.secondaryContent = secondaryContent;
    this.excerpt = excerpt;
    this.url = url;
    this.forceUrlDisplay = forceUrlDisplay;
    this.displayUrlLabel = displayUrlLabel;
    // Checked after earlier fields are assigned, but the thrown exception still aborts
    // construction, so no half-built Sponsor is returned.
    if (mediaList == null) {
      throw new NullPointerException("Null mediaList");
    }
    // The caller's list is stored as passed, not copied, so later changes to it show through
    // mediaList(), equals and hashCode.
    this.mediaList = mediaList;
    this.linkedFormId = linkedFormId;
    this.messengerUrl = messengerUrl;
    this.whatsappUrl = whatsappUrl;
    this.domains = domains;
    this.tags = tags;
    this.sponsorId = sponsorId;
    this.isBrochureEnabled = isBrochureEnabled;
    this.isCallEnabled = isCallEnabled;
    this.publishState = publishState;
    this.openURLinExternalBrowser = openURLinExternalBrowser;
    this.displayFirstPosition = displayFirstPosition;
    this.contents = contents;
    this.quizId = quizId;
    this.quizTitle = quizTitle;
    this.sponsorsIds = sponsorsIds;
    this.myFutureParentBox = myFutureParentBox;
  }

  /**
   * Never returns null, because the constructor rejects a null id.
   */
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  /**
   * The deprecated accessors still return stored values and still take part in equals, hashCode
   * and toString. Dropping one field means updating all three.
   */
  @Nullable
  @Deprecated
  @Override
  public String contentTitle() {
    return contentTitle;
  }

  @Nullable
  @Deprecated
  @Override
  public String content() {
    return content;
  }

  @Deprecated
  @Override
  public boolean isContentFormatted() {
    return isContentFormatted;
  }

  @Nullable
  @Deprecated
  @Override
  public String secondaryContentTitle() {
    return secondaryContentTitle;
  }

  @Nullable
  @Deprecated
  @Override
  public String secondaryContent() {
    return secondaryContent;
  }

  @Nullable
  @Override
  public String excerpt() {
    return excerpt;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Override
  public boolean forceUrlDisplay() {
    return forceUrlDisplay;
  }

  @Nullable
  @Override
  public String displayUrlLabel() {
    return displayUrlLabel;
  }

  /**
   * Never returns null, because the constructor rejects a null list.
   */
  @Override
  public List<ContentChild> mediaList() {
    return mediaList;
  }

  @Nullable
  @Override
  public String linkedFormId() {
    return linkedFormId;
  }

  @Nullable
  @Override
  public String messengerUrl() {
    return messengerUrl;
  }

  @Nullable
  @Override
  public String whatsappUrl() {
    return whatsappUrl;
  }

  @Nullable
  @Deprecated
  @Override
  public List<Domain> domains() {
    return domains;
  }

  @Nullable
  @Override
  public List<String> tags() {
    return tags;
  }

  /**
   * Deprecated and nullable; it returns only the stored single id and does not look at
   * sponsorsIds().
   */
  @Nullable
  @Deprecated
  @Override
  public SponsorId sponsorId() {
    return sponsorId;
  }

  @Override
  public boolean isBrochureEnabled() {
    return isBrochureEnabled;
  }

  @Override
  public boolean isCallEnabled() {
    return isCallEnabled;
  }

  @Nullable
  @Override
  public String publishState() {
    return publishState;
  }

  @Override
  public boolean openURLinExternalBrowser() {
    return openURLinExternalBrowser;
  }

  @Override
  public boolean displayFirstPosition() {
    return displayFirstPosition;
  }

  @Nullable
  @Override
  public List<ApiSponsorContent> contents() {
    return contents;
  }

  @Nullable
  @Override
  public String quizId() {
    return quizId;
  }

  @Nullable
  @Override
  public String quizTitle() {
    return quizTitle;
  }

  @Nullable
  @Override
  public List<SponsorId> sponsorsIds() {
    return sponsorsIds;
  }

  @Nullable
  @Override
  public MyFutureBox myFutureParentBox() {
    return myFutureParentBox;
  }

  /**
   * Prints every field in declaration order. Null references appear as "null" through string
   * concatenation, and lists use their own toString.
   */
  @Override
  public String toString() {
    return "Sponsor{"
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "contentTitle=" + contentTitle + ", "
        + "content=" + content + ", "
        + "isContentFormatted=" + isContentFormatted + ", "
        + "secondaryContentTitle=" + secondaryContentTitle + ", "
        + "secondaryContent=" + secondaryContent + ", "
        + "excerpt=" + excerpt + ", "
        + "url=" + url + ", "
        + "forceUrlDisplay=" + forceUrlDisplay + ", "
        + "displayUrlLabel=" + displayUrlLabel + ", "
        + "mediaList=" + mediaList + ", "
        + "linkedFormId=" + linkedFormId + ", "
        + "messengerUrl=" + messengerUrl + ", "
        + "whatsappUrl=" + whatsappUrl + ", "
        + "domains=" + domains + ", "
        + "tags=" + tags + ", "
        + "sponsorId=" + sponsorId + ", "
        + "isBrochureEnabled=" + isBrochureEnabled + ", "
        + "isCallEnabled=" + isCallEnabled + ", "
        + "publishState=" + publishState + ", "
        + "openURLinExternalBrowser=" + openURLinExternalBrowser + ", "
        + "displayFirstPosition=" + displayFirstPosition + ", "
        + "contents=" + contents + ", "
        + "quizId=" + quizId + ", "
        + "quizTitle=" + quizTitle + ", "
        + "sponsorsIds=" + sponsorsIds + ", "
        + "myFutureParentBox=" + myFutureParentBox
        + "}";
  }

  /**
   * Accepts any Sponsor implementation, not only this class, because it reads the other side only
   * through its accessors.
   */
  @Override
  public boolean equals(Object o) {
    // The identity check skips the long field-by-field comparison when an object is compared with
    // itself.
    if (o == this) {
      return true;
    }
    if (o instanceof Sponsor) {
      Sponsor that = (Sponsor) o;
      // id and mediaList are compared without null guards because the constructor forbids null
      // there. Every other reference follows the rule that null matches only null, otherwise
      // equals decides. Booleans use ==, and the && chain stops at the first mismatch.
      return (this.id.equals(that.id()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.contentTitle == null) ? (that.contentTitle() == null) : this.contentTitle.equals(that.contentTitle()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
           && (this.isContentFormatted == that.isContentFormatted())
           && ((this.secondaryContentTitle == null) ? (that.secondaryContentTitle() == null) : this.secondaryContentTitle.equals(that.secondaryContentTitle()))
           && ((this.secondaryContent == null) ? (that.secondaryContent() == null) : this.secondaryContent.equals(that.secondaryContent()))
           && ((this.excerpt == null) ? (that.excerpt() == null) : this.excerpt.equals(that.excerpt()))
           && ((this.url == null) ? (that.url() == null) : this.url.equals(that.url()))
           && (this.forceUrlDisplay == that.forceUrlDisplay())
           && ((this.displayUrlLabel == null) ? (that.displayUrlLabel() == null) : this.displayUrlLabel.equals(that.displayUrlLabel()))
           && (this.mediaList.equals(that.mediaList()))
           && ((this.linkedFormId == null) ? (that.linkedFormId() == null) : this.linkedFormId.equals(that.linkedFormId()))
           && ((this.messengerUrl == null) ? (that.messengerUrl() == null) : this.messengerUrl.equals(that.messengerUrl()))
           && ((this.whatsappUrl == null) ? (that.whatsappUrl() == null) : this.whatsappUrl.equals(that.whatsappUrl()))
           && ((this.domains == null) ? (that.domains() == null) : this.domains.equals(that.domains()))
           && ((this.tags == null) ? (that.tags() == null) : this.tags.equals(that.tags()))
           && ((this.sponsorId == null) ? (that.sponsorId() == null) : this.sponsorId.equals(that.sponsorId()))
           && (this.isBrochureEnabled == that.isBrochureEnabled())
           && (this.isCallEnabled == that.isCallEnabled())
           && ((this.publishState == null) ? (that.publishState() == null) : this.publishState.equals(that.publishState()))
           && (this.openURLinExternalBrowser == that.openURLinExternalBrowser())
           && (this.displayFirstPosition == that.displayFirstPosition())
           && ((this.contents == null) ? (that.contents() == null) : this.contents.equals(that.contents()))
           && ((this.quizId == null) ? (that.quizId() == null) : this.quizId.equals(that.quizId()))
           && ((this.quizTitle == null) ? (that.quizTitle() == null) : this.quizTitle.equals(that.quizTitle()))
           && ((this.sponsorsIds == null) ? (that.sponsorsIds() == null) : this.sponsorsIds.equals(that.sponsorsIds()))
           && ((this.myFutureParentBox == null) ? (that.myFutureParentBox() == null) : this.myFutureParentBox.equals(that.myFutureParentBox()));
    }
    // Any object that is not a Sponsor, including null, is unequal.
    return false;
  }

  /**
   * Uses exactly the fields equals compares, so equal sponsors always hash alike.
   */
  @Override
  public int hashCode() {
    // At each step the running value is multiplied by 1000003 and XORed with one field's hash, and
    // int overflow wraps. Field order therefore changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (contentTitle == null) ? 0 : contentTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : content.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
    // gives; null references contribute 0.
    h$ ^= isContentFormatted ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (secondaryContentTitle == null) ? 0 : secondaryContentTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (secondaryContent == null) ? 0 : secondaryContent.hashCode();
    h$ *= 1000003;
    h$ ^= (excerpt == null) ? 0 : excerpt.hashCode();
    h$ *= 1000003;
    h$ ^= (url == null) ? 0 : url.hashCode();
    h$ *= 1000003;
    h$ ^= forceUrlDisplay ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (displayUrlLabel == null) ? 0 : displayUrlLabel.hashCode();
    h$ *= 1000003;
    h$ ^= mediaList.hashCode();
    h$ *= 1000003;
    h$ ^= (linkedFormId == null) ? 0 : linkedFormId.hashCode();
    h$ *= 1000003;
    h$ ^= (messengerUrl == null) ? 0 : messengerUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (whatsappUrl == null) ? 0 : whatsappUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (domains == null) ? 0 : domains.hashCode();
    h$ *= 1000003;
    h$ ^= (tags == null) ? 0 : tags.hashCode();
    h$ *= 1000003;
    h$ ^= (sponsorId == null) ? 0 : sponsorId.hashCode();
    h$ *= 1000003;
    h$ ^= isBrochureEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isCallEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (publishState == null) ? 0 : publishState.hashCode();
    h$ *= 1000003;
    h$ ^= openURLinExternalBrowser ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= displayFirstPosition ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (contents == null) ? 0 : contents.hashCode();
    h$ *= 1000003;
    h$ ^= (quizId == null) ? 0 : quizId.hashCode();
    h$ *= 1000003;
    h$ ^= (quizTitle == null) ? 0 : quizTitle.hashCode();
    h$ *= 1000003;
    h$ ^= (sponsorsIds == null) ? 0 : sponsorsIds.hashCode();
    h$ *= 1000003;
    // This is the last field mixed in. A new field needs a multiply and XOR step here plus
    // matching parts in equals and toString.
    h$ ^= (myFutureParentBox == null) ? 0 : myFutureParentBox.hashCode();
    return h$;
  }

}
