/*
 * Makes Category values travel through an Android Parcel. writeToParcel writes the fifteen
 * properties one by one with Parcel.writeValue. The private Parcel constructor reads them back in
 * the identical order and hands them to the public constructor, which passes them unchanged to the
 * superclass. CREATOR is the entry point the platform calls to rebuild single instances and
 * arrays, and CL supplies the class loader for every readValue call.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;

import java.util.List;

final class AutoValue_Category extends $AutoValue_Category {
    public static final Parcelable.Creator<AutoValue_Category> CREATOR
            = new Parcelable.Creator<AutoValue_Category>() {
        @Override public AutoValue_Category createFromParcel(Parcel in) {
            return new AutoValue_Category(in);
        }

        @Override public AutoValue_Category[] newArray(int size) {
            return new AutoValue_Category[size];
        }
    };

    public AutoValue_Category(
            String appId,
            String id,
            String title,
            ContentType contentType,
            String content,
            boolean locked,
            ContentChild icon,
            AnnalsInfo annalsInfo,
            List<ContentChild> mediaList,
            List<ContentChild> childList,
            List<ContentChild> linkedParentsList,
            CategoryDisplayType displayType,
            String description,
            CategoryLibraryType libraryType,
            boolean isDemo) {
        super(appId, id, title, contentType, content, locked, icon, annalsInfo, mediaList, childList, linkedParentsList, displayType, description, libraryType, isDemo);
    }

    /**
     * The order of these calls is the parcel layout, and it must match the read order in the
     * Parcel constructor exactly. Adding, removing or reordering a property means changing both
     * places together. writeValue tags each value with its type, so null properties come back as
     * null, and the two booleans are autoboxed to Boolean.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(appId());
        dest.writeValue(id());
        dest.writeValue(title());
        dest.writeValue(contentType());
        dest.writeValue(content());
        dest.writeValue(locked());
        dest.writeValue(icon());
        dest.writeValue(annalsInfo());
        dest.writeValue(mediaList());
        dest.writeValue(childList());
        dest.writeValue(linkedParentsList());
        dest.writeValue(displayType());
        dest.writeValue(description());
        dest.writeValue(libraryType());
        dest.writeValue(isDemo());
    }

    /**
     * Returns 0 because no special content such as file descriptors is declared for these parcels.
     */
    @Override public int describeContents() { return 0; }

    /**
     * The two Boolean reads are unboxed into the boolean parameters of the public constructor, so
     * a null read in those positions throws NullPointerException. The List casts are unchecked, so
     * element types are not verified here.
     */
    private AutoValue_Category(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (ContentType) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (ContentChild) in.readValue(CL),
                (AnnalsInfo) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (CategoryDisplayType) in.readValue(CL),
                (String) in.readValue(CL),
                (CategoryLibraryType) in.readValue(CL),
                (Boolean) in.readValue(CL)
        );
    }

    /**
     * Passed to every readValue call so that nested values of this package's own types, such as
     * ContentType and ContentChild, can be resolved when a category is rebuilt from a parcel.
     */
    private static final ClassLoader CL = AutoValue_Category.class.getClassLoader();
}
