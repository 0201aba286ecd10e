/*
 * Makes the value that pairs a domain with its image media Parcelable. writeToParcel writes the
 * domain and then imageMedia with writeValue, and CREATOR rebuilds the object through a private
 * constructor that reads them back in that order. writeValue records each object's type, so
 * readValue with CL can rebuild it. A null imageMedia is written as null and read back as null.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

final class AutoValue_DomainWithMedias extends $AutoValue_DomainWithMedias {


     public AutoValue_DomainWithMedias(
            Domain domain,
            @Nullable MediaWithFile imageMedia) {
            super(  domain,
                    imageMedia);
    }

    private static final ClassLoader CL = AutoValue_DomainWithMedias.class.getClassLoader();

  @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.domain());
        dest.writeValue(this.imageMedia());
    }
    
    public static final Parcelable.Creator<AutoValue_DomainWithMedias> CREATOR
        = new Parcelable.Creator<AutoValue_DomainWithMedias>() {
        @Override
        public AutoValue_DomainWithMedias createFromParcel(
                Parcel source) {
            return new AutoValue_DomainWithMedias(source);
        }
    
        @Override
        public AutoValue_DomainWithMedias[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the caller to fill.
            return new AutoValue_DomainWithMedias[size];
        }
    };
    
    private AutoValue_DomainWithMedias(
            Parcel in) {
        // Reads must follow the write order in writeToParcel; a cast fails if a value of another
        // type sits in that position.
        this(
                (Domain) in.readValue(CL),
                (MediaWithFile) in.readValue(CL)
        );
    }
    
    @Override
    public int describeContents() {
        // Returns 0 to mark that the written data carries no file descriptors.
        return 0;
    }


}
