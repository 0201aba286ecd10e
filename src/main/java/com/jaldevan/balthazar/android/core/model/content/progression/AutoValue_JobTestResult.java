/*
 * Holds the immutable outcome of a job test: the Job, lists of positive and negative comment
 * strings, a list of per-skill JobTestSkillResult entries, and a compatibility number. Every
 * reference here is required. The constructor throws NullPointerException for the first null among
 * job, positiveComments, negativeComments and results, so equals and hashCode need no null guards.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import com.jaldevan.balthazar.android.core.model.content.job.Job;

import java.util.List;

final class AutoValue_JobTestResult extends JobTestResult {

  private final Job job;
  private final List<String> positiveComments;
  private final List<String> negativeComments;
  private final List<JobTestSkillResult> results;
  /**
   * Stored as passed; no range is enforced here.
   */
  private final int compatibility;

  AutoValue_JobTestResult(
      Job job,
      List<String> positiveComments,
      List<String> negativeComments,
      List<JobTestSkillResult> results,
      int compatibility) {
    if (job == null) {
      throw new NullPointerException("Null job");
    }
    this.job = job;
    // An empty list passes this check; only null is rejected. Each list is kept as the given
    // reference.
    if (positiveComments == null) {
      throw new NullPointerException("Null positiveComments");
    }
    this.positiveComments = positiveComments;
    if (negativeComments == null) {
      throw new NullPointerException("Null negativeComments");
    }
    this.negativeComments = negativeComments;
    if (results == null) {
      throw new NullPointerException("Null results");
    }
    this.results = results;
    this.compatibility = compatibility;
  }

  @Override
  public Job job() {
    return job;
  }

  @Override
  public List<String> positiveComments() {
    return positiveComments;
  }

  @Override
  public List<String> negativeComments() {
    return negativeComments;
  }

  @Override
  public List<JobTestSkillResult> results() {
    return results;
  }

  @Override
  public int compatibility() {
    return compatibility;
  }

  @Override
  public String toString() {
    return "JobTestResult{"
        + "job=" + job + ", "
        + "positiveComments=" + positiveComments + ", "
        + "negativeComments=" + negativeComments + ", "
        + "results=" + results + ", "
        + "compatibility=" + compatibility
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof JobTestResult) {
      JobTestResult that = (JobTestResult) o;
      // The list fields compare with List.equals, so the same comments in a different order make
      // two results unequal.
      return (this.job.equals(that.job()))
          && (this.positiveComments.equals(that.positiveComments()))
          && (this.negativeComments.equals(that.negativeComments()))
          && (this.results.equals(that.results()))
          && (this.compatibility == that.compatibility());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Runs five multiply-by-1000003-then-XOR steps in field order; compatibility is XORed in as
    // its raw int value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.job.hashCode();
    h$ *= 1000003;
    h$ ^= this.positiveComments.hashCode();
    h$ *= 1000003;
    h$ ^= this.negativeComments.hashCode();
    h$ *= 1000003;
    h$ ^= this.results.hashCode();
    h$ *= 1000003;
    h$ ^= this.compatibility;
    return h$;
  }

}
