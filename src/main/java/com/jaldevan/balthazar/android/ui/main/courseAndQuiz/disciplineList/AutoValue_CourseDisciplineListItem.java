/*
 * Makes the discipline list item Parcelable so it can travel through Android bundles.
 * writeToParcel writes the seven values in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Any change to the field list must
 * change both sequences together, or values land in the wrong fields.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.training.TrainingType;

import java.io.File;

final class AutoValue_CourseDisciplineListItem extends $AutoValue_CourseDisciplineListItem {

  /**
   * Class loader passed to readValue so the Category and TrainingType values can be restored from
   * the parcel.
   */
  private static final ClassLoader CL = AutoValue_CourseDisciplineListItem.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_CourseDisciplineListItem> CREATOR =
      new Parcelable.Creator<AutoValue_CourseDisciplineListItem>() {
        @Override
        public AutoValue_CourseDisciplineListItem createFromParcel(Parcel in) {
          return new AutoValue_CourseDisciplineListItem(in);
        }

        @Override
        public AutoValue_CourseDisciplineListItem[] newArray(int size) {
          return new AutoValue_CourseDisciplineListItem[size];
        }
      };

  public AutoValue_CourseDisciplineListItem(
      @Nullable Category category,
      boolean hasQuizzes,
      boolean hasCourses,
      boolean hasAnnals,
      @Nullable File categoryIcon,
      boolean annalsOnly,
      @Nullable TrainingType trainingType) {
    super(category, hasQuizzes, hasCourses, hasAnnals, categoryIcon, annalsOnly, trainingType);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(category());
    // The booleans are written as boxed values, so readValue returns Boolean objects. The casts in
    // the Parcel constructor then unbox them into the primitive parameters.
    dest.writeValue(hasQuizzes());
    dest.writeValue(hasCourses());
    dest.writeValue(hasAnnals());
    dest.writeValue(categoryIcon());
    dest.writeValue(annalsOnly());
    dest.writeValue(trainingType());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private AutoValue_CourseDisciplineListItem(Parcel in) {
    this(
      (Category) in.readValue(CL),
      (Boolean) in.readValue(CL),
      (Boolean) in.readValue(CL),
      (Boolean) in.readValue(CL),
      (File) in.readValue(CL),
      (Boolean) in.readValue(CL),
      (TrainingType) in.readValue(CL));
  }

}
