/*
 * Holds one int, maxGrade, with value equality. Any AnnalsCorrectionInfo with the same maxGrade is
 * equal.
 */
package com.jaldevan.balthazar.android.core.model.content;

final class AutoValue_AnnalsCorrectionInfo extends AnnalsCorrectionInfo {

  private final int maxGrade;

  AutoValue_AnnalsCorrectionInfo(int maxGrade) {
    this.maxGrade = maxGrade;
  }

  @Override
  public int maxGrade() {
    return maxGrade;
  }

  @Override
  public String toString() {
    return "AnnalsCorrectionInfo{"
        + "maxGrade=" + maxGrade
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AnnalsCorrectionInfo) {
      AnnalsCorrectionInfo that = (AnnalsCorrectionInfo) o;
      return this.maxGrade == that.maxGrade();
    }
    return false;
  }

  /**
   * With maxGrade 20 the result is 1000003 ^ 20 = 1000023, so equal grades always hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= maxGrade;
    return h$;
  }

}
