/*
 * Makes Post values parcelable. writeToParcel writes thirteen properties with Parcel.writeValue,
 * and the private Parcel constructor reads them back in the same order. Those values go to the
 * public constructor, which hands them unchanged to the superclass. CREATOR is the platform's
 * entry point for rebuilding posts and arrays of posts, and CL is the class loader used by every
 * read.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Post extends $AutoValue_Post {
    public static final Parcelable.Creator<AutoValue_Post> CREATOR
            = new Parcelable.Creator<AutoValue_Post>() {
        @Override public AutoValue_Post createFromParcel(Parcel in) {
            return new AutoValue_Post(in);
        }

        @Override public AutoValue_Post[] newArray(int size) {
            return new AutoValue_Post[size];
        }
    };

    public AutoValue_Post(
            String id,
            String name,
            String title,
            String content,
            String excerpt,
            ContentType contentType,
            AnnalsCorrectionInfo annalsCorrectionInfo,
            List<ContentChild> mediaList,
            List<ContentChild> linkedItemsList,
            List<ContentChild> linkedParentsList,
            boolean textToSpeech,
            List<String> quizzesWithDimensions,
            String dimensionsResultDisplayType) {
        super(id, name, title, content, excerpt, contentType, annalsCorrectionInfo, mediaList, linkedItemsList, linkedParentsList, textToSpeech, quizzesWithDimensions, dimensionsResultDisplayType);
    }

    /**
     * This sequence is the parcel layout. The five leading Strings cannot be told apart by
     * position, so reordering them would not fail a cast. Instead, values such as title and
     * content would silently swap when the post is read back.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(name());
        dest.writeValue(title());
        dest.writeValue(content());
        dest.writeValue(excerpt());
        dest.writeValue(contentType());
        dest.writeValue(annalsCorrectionInfo());
        dest.writeValue(mediaList());
        dest.writeValue(linkedItemsList());
        dest.writeValue(linkedParentsList());
        dest.writeValue(textToSpeech());
        dest.writeValue(quizzesWithDimensions());
        dest.writeValue(dimensionsResultDisplayType());
    }

    @Override public int describeContents() { return 0; }

    /**
     * The Boolean read for textToSpeech is unboxed into a boolean parameter, so a null in that
     * position throws NullPointerException. The three List casts are unchecked.
     */
    private AutoValue_Post(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (ContentType) in.readValue(CL),
                (AnnalsCorrectionInfo) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (List<String>) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }

    private static final ClassLoader CL = AutoValue_Post.class.getClassLoader();
}
