/*
 * Lets a Form travel inside an Android Parcel. writeToParcel writes the six values in a fixed
 * order, and CREATOR turns a Parcel back into a Form through the private Parcel constructor, which
 * reads them in that same order and hands them to the public constructor.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.content.media.Media;

import java.util.List;

final class AutoValue_Form extends $AutoValue_Form {

  public AutoValue_Form(
      String id,
      String title,
      String name,
      List<FormStep> stepList,
      List<Media> mediaList,
      List<FormHiddenField> hiddenFieldList) {
    super(id, title, name, stepList, mediaList, hiddenFieldList);
  }

  public static final Parcelable.Creator<AutoValue_Form> CREATOR
      = new Parcelable.Creator<AutoValue_Form>() {
    @Override
    public AutoValue_Form createFromParcel(Parcel in) {
      return new AutoValue_Form(in);
    }

    @Override
    public AutoValue_Form[] newArray(int size) {
      return new AutoValue_Form[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the reads in the Parcel constructor exactly; if one side is reordered,
    // every later value lands in the wrong slot or fails its cast.
    dest.writeValue(this.id());
    dest.writeValue(this.title());
    dest.writeValue(this.name());
    dest.writeValue(this.stepList());
    dest.writeValue(this.mediaList());
    dest.writeValue(this.hiddenFieldList());
  }

  /**
   * Passed to readValue so that Parcelable or Serializable elements inside the lists can be
   * resolved against this class's loader.
   */
  private static final ClassLoader CL = AutoValue_Form.class.getClassLoader();

  private AutoValue_Form(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List<FormStep>) in.readValue(CL),
        (List<Media>) in.readValue(CL),
        (List<FormHiddenField>) in.readValue(CL));
  }

}
