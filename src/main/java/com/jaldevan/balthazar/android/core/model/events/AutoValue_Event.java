/*
 * Concrete Parcelable event. writeToParcel writes the eleven fields in a fixed order, and the
 * private Parcel constructor reads them back in that same order and passes them through the
 * null-checking base constructor. CREATOR is the static field Android uses to rebuild instances
 * from a Parcel.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcel;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
final class AutoValue_Event extends $AutoValue_Event {

    public AutoValue_Event(String id, String title, String content, Date dateStart, Date dateEnd, boolean entireDays, Address address, String linkedFormId, String url, List<ContentChild> mediaList, String sponsorId) {
        super(id, title, content, dateStart, dateEnd, entireDays, address, linkedFormId, url, mediaList, sponsorId);
    }

    public static final Creator<AutoValue_Event> CREATOR =
            new Creator<AutoValue_Event>() {
                @Override
                public AutoValue_Event createFromParcel(Parcel in) {
                    return new AutoValue_Event(in);
                }

                @Override
                public AutoValue_Event[] newArray(int size) {
                    return new AutoValue_Event[size];
                }
            };

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value goes through writeValue, which tags its type, so nulls and the boxed
        // entireDays flag survive the round trip. The order here must match the reads in the
        // Parcel constructor exactly, or fields shift into the wrong slots.
        dest.writeValue(id());
        dest.writeValue(title());
        dest.writeValue(content());
        dest.writeValue(dateStart());
        dest.writeValue(dateEnd());
        dest.writeValue(entireDays());
        dest.writeValue(address());
        dest.writeValue(linkedFormId());
        dest.writeValue(url());
        dest.writeValue(mediaList());
        dest.writeValue(sponsorId());
    }

    /**
     * Class loader passed to readValue so that Parcelable values such as Address and the list's
     * elements can be resolved when read.
     */
    private static final ClassLoader CL = AutoValue_Event.class.getClassLoader();

    private AutoValue_Event(Parcel in) {
        // Reads run in write order: id, title, content, dateStart, dateEnd, entireDays, address,
        // linkedFormId, url, mediaList, sponsorId. The Boolean read for entireDays is unboxed into
        // the boolean parameter.
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Date) in.readValue(CL),
                (Date) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Address) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (String) in.readValue(CL)

        );
    }
}
