/*
 * Adds Android Parcel support to the category-with-icon progression value. writeToParcel writes
 * the eight fields in a fixed order with Parcel.writeValue. The private Parcel constructor reads
 * them back in that same order through the class loader CL, then delegates to the public
 * constructor. CREATOR is the static field the platform uses to rebuild instances and arrays.
 * Reordering either the writes or the reads breaks decoding.
 */
package com.jaldevan.balthazar.android.core.model.content.progression;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;

import java.util.List;

final class AutoValue_CategoryWithIconContentProgression extends $AutoValue_CategoryWithIconContentProgression {
  /**
   * Passed to every readValue call so the parcel can find the classes of the category objects and
   * list elements it rebuilds.
   */
  private static final ClassLoader CL = AutoValue_CategoryWithIconContentProgression.class.getClassLoader();

  /**
   * createFromParcel rebuilds one instance through the private Parcel constructor; newArray only
   * allocates an array of nulls of the requested size.
   */
  public static final Parcelable.Creator<AutoValue_CategoryWithIconContentProgression> CREATOR
      = new Parcelable.Creator<AutoValue_CategoryWithIconContentProgression>() {
    @Override
    public AutoValue_CategoryWithIconContentProgression createFromParcel(Parcel p) {
      return new AutoValue_CategoryWithIconContentProgression(p);
    }

    @Override
    public AutoValue_CategoryWithIconContentProgression[] newArray(int size) {
      return new AutoValue_CategoryWithIconContentProgression[size];
    }
  };

  public AutoValue_CategoryWithIconContentProgression(
      CategoryWithIcon category,
      int numberOfContentCorrect,
      int numberOfContentIncorrect,
      int numberOfContentTotal,
      List<CategoryWithIconContentProgression> childrenCategoryProgressions,
      Category parentCategory,
      boolean isSecondaryContent,
      int numberOfExercicesFullyCorrect) {
    super(
        category,
        numberOfContentCorrect,
        numberOfContentIncorrect,
        numberOfContentTotal,
        childrenCategoryProgressions,
        parentCategory,
        isSecondaryContent,
        numberOfExercicesFullyCorrect);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(category());
    // writeValue boxes ints and booleans and writes a type tag before each value, so they come
    // back as Integer and Boolean objects.
    dest.writeValue(numberOfContentCorrect());
    dest.writeValue(numberOfContentIncorrect());
    dest.writeValue(numberOfContentTotal());
    // The children list is written with its elements in order. Each element is itself this
    // Parcelable type, so nested progressions are written recursively.
    dest.writeValue(childrenCategoryProgressions());
    dest.writeValue(parentCategory());
    dest.writeValue(isSecondaryContent());
    dest.writeValue(numberOfExercicesFullyCorrect());
  }

  @Override
  public int describeContents() {
    // Zero reports that the written contents contain no file descriptors.
    return 0;
  }

  private AutoValue_CategoryWithIconContentProgression(Parcel in) {
    // The casts must follow the write order exactly. The Integer and Boolean values unbox into the
    // int and boolean parameters, and the raw List cast is an unchecked conversion. A null
    // category, list or parent category written as null reads back as null.
    this(
        (CategoryWithIcon) in.readValue(CL),
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL),
        (Integer) in.readValue(CL),
        (List) in.readValue(CL),
        (Category) in.readValue(CL),
        (Boolean) in.readValue(CL),
        (Integer) in.readValue(CL));
  }
}
