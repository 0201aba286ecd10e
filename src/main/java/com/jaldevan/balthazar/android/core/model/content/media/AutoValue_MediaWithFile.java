/*
 * Adds Parcel support to MediaWithFile. The media and the file are written with writeValue and
 * read back in the same order by the private constructor, which CREATOR calls.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

final class AutoValue_MediaWithFile extends $AutoValue_MediaWithFile {
    private static final java.lang.ClassLoader CL = AutoValue_MediaWithFile.class.getClassLoader();
    public static final android.os.Parcelable.Creator<AutoValue_MediaWithFile> CREATOR
            = new Creator<AutoValue_MediaWithFile>() {
        @java.lang.Override
        public AutoValue_MediaWithFile createFromParcel(android.os.Parcel in) {
            return new AutoValue_MediaWithFile(in);
        }
        @java.lang.Override
        public AutoValue_MediaWithFile[] newArray(int size) {
            return new AutoValue_MediaWithFile[size];
        }
    };

    public AutoValue_MediaWithFile(
            Media media,
            java.io.File mediaFile) {
        super(media, mediaFile);
    }

    @java.lang.Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The Media is written as a whole value and rebuilt on reading through CL. The order,
        // media then file, must match the reads in the Parcel constructor.
        dest.writeValue(media());
        dest.writeValue(mediaFile());
    }

    @java.lang.Override
    public int describeContents() {
        return 0;
    }

    private AutoValue_MediaWithFile(android.os.Parcel in) {
        this(
                (Media) in.readValue(CL),
                (java.io.File) in.readValue(CL));
    }
}
