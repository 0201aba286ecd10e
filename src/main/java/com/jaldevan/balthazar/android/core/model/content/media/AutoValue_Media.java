/*
 * Lets a Media travel through an Android Parcel. writeToParcel writes the nine fields with
 * writeValue in a fixed order, and the private Parcel constructor reads them back with readValue
 * in that same order before passing them to the value constructor. CREATOR is the entry point the
 * platform uses to rebuild single instances and arrays.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

final class AutoValue_Media extends $AutoValue_Media {
    /**
     * This class loader is passed to every readValue call, so classes of this package written into
     * the parcel can be resolved when read back.
     */
    private static final java.lang.ClassLoader CL = AutoValue_Media.class.getClassLoader();
    public static final android.os.Parcelable.Creator<AutoValue_Media> CREATOR
            = new Creator<AutoValue_Media>() {
        @java.lang.Override
        public AutoValue_Media createFromParcel(android.os.Parcel in) {
            return new AutoValue_Media(in);
        }
        @java.lang.Override
        public AutoValue_Media[] newArray(int size) {
            return new AutoValue_Media[size];
        }
    };

    public AutoValue_Media(
            java.lang.String id,
            MediaType typeName,
            java.lang.String url,
            java.lang.String urlCompressed,
            java.lang.String urlCompressedFallback,
            java.lang.String mimeType,
            boolean forceSync,
            boolean onDemand,
            com.jaldevan.balthazar.android.core.model.content.media.Media.MediaGroup mediaGroup) {
        super(id, typeName, url, urlCompressed, urlCompressedFallback, mimeType, forceSync, onDemand, mediaGroup);
    }

    @java.lang.Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // This order must match the read order in the Parcel constructor. Adding, removing or
        // reordering a field on one side only would shift every later value onto the wrong field.
        dest.writeValue(id());
        dest.writeValue(typeName());
        dest.writeValue(url());
        dest.writeValue(urlCompressed());
        dest.writeValue(urlCompressedFallback());
        dest.writeValue(mimeType());
        dest.writeValue(forceSync());
        dest.writeValue(onDemand());
        dest.writeValue(mediaGroup());
    }

    @java.lang.Override
    public int describeContents() {
        // Returning 0 reports that no file descriptors are among the written contents.
        return 0;
    }

    private AutoValue_Media(android.os.Parcel in) {
        this(
                (java.lang.String) in.readValue(CL),
                (MediaType) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.String) in.readValue(CL),
                (java.lang.Boolean) in.readValue(CL),
                (java.lang.Boolean) in.readValue(CL),
                (com.jaldevan.balthazar.android.core.model.content.media.Media.MediaGroup) in.readValue(CL));
    }
}
