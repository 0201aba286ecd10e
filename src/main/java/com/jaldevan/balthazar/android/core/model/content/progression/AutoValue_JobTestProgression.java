/*
 * Holds one immutable progress record for a job test: the required Job and content type, an
 * optional app id, content, context, parent and id map, and total and answered counts. The
 * constructor fails fast on a null job or contentType and otherwise stores values unchanged.
 * toString, equals and hashCode all walk the same nine fields, which keeps equal records hashing
 * to the same value.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.Map;

final class AutoValue_JobTestProgression extends JobTestProgression {

  private final String appId;
  private final Job job;
  private final ContentChild content;
  private final ContentType contentType;
  private final ContentChild context;
  /**
   * The map is kept as the same reference the caller passed, so changes made to it later show up
   * in equals, hashCode and toString.
   */
  private final Map<String,String> idsMap;
  /**
   * Both counts are stored unchecked, so answered may exceed total or either may be negative; code
   * reading them must not assume otherwise.
   */
  private final int numberOfContentTotal;
  private final int numberOfContentAnswered;
  private final ContentChild parent;

  AutoValue_JobTestProgression(
      @Nullable String appId,
      Job job,
      @Nullable ContentChild content,
      ContentType contentType,
      @Nullable ContentChild context,
      @Nullable Map<String,String> idsMap,
      int numberOfContentTotal,
      int numberOfContentAnswered,
      @Nullable ContentChild parent) {
    this.appId = appId;
    // job is checked before contentType, so when both are null the exception message reads Null
    // job.
    if (job == null) {
      throw new NullPointerException("Null job");
    }
    this.job = job;
    this.content = content;
    if (contentType == null) {
      throw new NullPointerException("Null contentType");
    }
    this.contentType = contentType;
    this.context = context;
    this.idsMap = idsMap;
    this.numberOfContentTotal = numberOfContentTotal;
    this.numberOfContentAnswered = numberOfContentAnswered;
    this.parent = parent;
  }

  @Nullable
  @Override
  public String appId() {
    return appId;
  }

  @Override
  public Job job() {
    return job;
  }

  @Nullable
  @Override
  public ContentChild content() {
    return content;
  }

  @Override
  public ContentType contentType() {
    return contentType;
  }

  @Nullable
  @Override
  public ContentChild context() {
    return context;
  }

  @Nullable
  @Override
  public Map<String,String> idsMap() {
    return idsMap;
  }

  @Override
  public int numberOfContentTotal() {
    return numberOfContentTotal;
  }

  @Override
  public int numberOfContentAnswered() {
    return numberOfContentAnswered;
  }

  @Nullable
  @Override
  public ContentChild parent() {
    return parent;
  }

  @Override
  public String toString() {
    return "JobTestProgression{"
        + "appId=" + appId + ", "
        + "job=" + job + ", "
        + "content=" + content + ", "
        + "contentType=" + contentType + ", "
        + "context=" + context + ", "
        + "idsMap=" + idsMap + ", "
        + "numberOfContentTotal=" + numberOfContentTotal + ", "
        + "numberOfContentAnswered=" + numberOfContentAnswered + ", "
        + "parent=" + parent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matching on the abstract type and using accessors lets any JobTestProgression implementation
    // with the same values compare equal.
    if (o instanceof JobTestProgression) {
      JobTestProgression that = (JobTestProgression) o;
      // job and contentType are compared with equals without a null guard, which relies on the
      // constructor's checks; the other references count as equal when both are null.
      return ((this.appId == null) ? (that.appId() == null) : this.appId.equals(that.appId()))
          && (this.job.equals(that.job()))
          && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
          && (this.contentType.equals(that.contentType()))
          && ((this.context == null) ? (that.context() == null) : this.context.equals(that.context()))
          && ((this.idsMap == null) ? (that.idsMap() == null) : this.idsMap.equals(that.idsMap()))
          && (this.numberOfContentTotal == that.numberOfContentTotal())
          && (this.numberOfContentAnswered == that.numberOfContentAnswered())
          && ((this.parent == null) ? (that.parent() == null) : this.parent.equals(that.parent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, h$ is multiplied by 1000003 and XORed with the field's
    // hash (0 for null, the raw value for the two counts). For example, with appId null the first
    // two steps leave 1000003, and the next multiply wraps to -721379959 before job's hash is
    // XORed in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appId == null) ? 0 : this.appId.hashCode();
    h$ *= 1000003;
    h$ ^= this.job.hashCode();
    h$ *= 1000003;
    h$ ^= (content == null) ? 0 : this.content.hashCode();
    h$ *= 1000003;
    h$ ^= this.contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (context == null) ? 0 : this.context.hashCode();
    h$ *= 1000003;
    h$ ^= (idsMap == null) ? 0 : this.idsMap.hashCode();
    h$ *= 1000003;
    h$ ^= this.numberOfContentTotal;
    h$ *= 1000003;
    h$ ^= this.numberOfContentAnswered;
    h$ *= 1000003;
    h$ ^= (parent == null) ? 0 : this.parent.hashCode();
    return h$;
  }

}
