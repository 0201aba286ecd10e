/*
 * Immutable holder for one correction post in the list. Equality, hash and string form all depend
 * only on that post. The constructor rejects null, so correction() never returns null.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import com.jaldevan.balthazar.android.core.model.content.Post;

 final class AutoValue_TrainingAnnalsCorrectionListItem extends TrainingAnnalsCorrectionListItem {

  private final Post correction;

  AutoValue_TrainingAnnalsCorrectionListItem(
      Post correction) {
    if (correction == null) {
      throw new NullPointerException("Null correction");
    }
    this.correction = correction;
  }

  @Override
  Post correction() {
    return correction;
  }

  @Override
  public String toString() {
    return "TrainingAnnalsCorrectionListItem{"
         + "correction=" + correction
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TrainingAnnalsCorrectionListItem) {
      TrainingAnnalsCorrectionListItem that = (TrainingAnnalsCorrectionListItem) o;
      // Matches any TrainingAnnalsCorrectionListItem through its accessor, not only instances of
      // this class.
      return this.correction.equals(that.correction());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= correction.hashCode();
    return h$;
  }

}
