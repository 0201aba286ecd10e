/*
 * Concrete Parcelable EventWithLogo that writes the event and then the logo, and reads them back
 * in the same order through CREATOR. Reading goes through the base constructor, so a null event
 * read from a parcel throws.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcel;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

@SuppressWarnings("unchecked")
final class AutoValue_EventWithLogo extends $AutoValue_EventWithLogo {

    public AutoValue_EventWithLogo(Event event, MediaWithFile logo) {
        super(event, logo);
    }

    public static final Creator<AutoValue_EventWithLogo> CREATOR =
            new Creator<AutoValue_EventWithLogo>() {
                @Override
                public AutoValue_EventWithLogo createFromParcel(Parcel in) {
                    return new AutoValue_EventWithLogo(in);
                }

                @Override
                public AutoValue_EventWithLogo[] newArray(int size) {
                    return new AutoValue_EventWithLogo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The event goes first and the logo second. writeValue records a missing logo as null, so
        // the read side gets null back.
        dest.writeValue(event());
        dest.writeValue(logo());
    }

    /**
     * Class loader for readValue, needed to resolve the Event and MediaWithFile classes from the
     * parcel.
     */
    private static final ClassLoader CL = AutoValue_EventWithLogo.class.getClassLoader();

    private AutoValue_EventWithLogo(Parcel in) {
        this(
                (Event) in.readValue(CL),
                (MediaWithFile) in.readValue(CL)

        );
    }
}
