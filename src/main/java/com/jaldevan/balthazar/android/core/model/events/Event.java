/*
 * Abstract event content with media that is also Parcelable. create hands all eleven values to
 * AutoValue_Event, whose base constructor rejects a null id, title, dateStart, address or
 * mediaList.
 */
package com.jaldevan.balthazar.android.core.model.events;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia;

import java.util.Date;
import java.util.List;

public abstract class Event implements ContentWithMedia, Parcelable {

    /**
     * Parameter order matches the constructor chain and the parcel write order. Swapping two
     * String arguments, such as title and content, still compiles but stores them in the wrong
     * fields.
     */
    public static Event create(String id, String title, String content, Date dateStart, Date dateEnd, boolean entireDays, Address address, String linkedFormId, String url,
                               List<ContentChild> mediaList, String sponsorId) {

        return new AutoValue_Event(id, title, content, dateStart, dateEnd, entireDays, address, linkedFormId, url, mediaList, sponsorId);
    }

    @Override
    public abstract String id();

    public abstract String title();

    /**
     * Description of the event.
     *
     * @return nullable
     */
    @Nullable
    public abstract String content();

    /**
     * Required; the constructor throws on null, unlike dateEnd.
     */
    public abstract Date dateStart();

    @Nullable
    public abstract Date dateEnd();

    public abstract boolean entireDays();

    public abstract Address address();

    @Deprecated
    @Nullable
    public abstract String linkedFormId();

    /**
     * Url linked to the event.
     *
     * @return nullable
     */
    @Nullable
    public abstract String url();

    @Override
    public abstract List<ContentChild> mediaList();

    /**
     * Id of the sponsor, if sponsorization.
     *
     * @return nullable
     */
    @Nullable
    public abstract String sponsorId();
}
