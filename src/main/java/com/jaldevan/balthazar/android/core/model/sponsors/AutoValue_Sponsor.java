/*
 * Lets a Sponsor value be written into an Android Parcel and rebuilt from one. The public
 * constructor passes all 28 properties straight to the superclass. writeToParcel emits them one by
 * one with Parcel.writeValue, and the private Parcel constructor reads them back in the same order
 * and passes them to the public constructor. Android reaches that private constructor through the
 * static CREATOR, and CL supplies the class loader for nested app types such as SponsorId and
 * Domain.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import android.os.Parcel;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;

import java.util.List;

final class AutoValue_Sponsor extends $AutoValue_Sponsor {

    /**
     * Android finds this field by its exact name CREATOR when it unparcels. createFromParcel
     * delegates to the private Parcel constructor, and newArray only allocates an empty typed
     * array of the requested size.
     */
    public static final Creator<AutoValue_Sponsor> CREATOR
            = new Creator<AutoValue_Sponsor>() {
        @Override
        public AutoValue_Sponsor createFromParcel(Parcel in) {
            return new AutoValue_Sponsor(in);
        }

        @Override
        public AutoValue_Sponsor[] newArray(int size) {
            return new AutoValue_Sponsor[size];
        }
    };
    /**
     * Class loader handed to every readValue call. Without it, Parcel could fail to find the app's
     * own Parcelable classes, such as SponsorId, Domain or the element types inside the lists,
     * when it rebuilds them.
     */
    private static final ClassLoader CL = AutoValue_Sponsor.class.getClassLoader();

    /**
     * The argument order is shared with Sponsor.create and with the Parcel constructor below.
     * Swapping two String parameters would still compile but would quietly move values between
     * properties.
     */
    public AutoValue_Sponsor(
            String id,
            String title,
            String contentTitle,
            String content,
            boolean isContentFormatted,
            String secondaryContentTitle,
            String secondaryContent,
            String excerpt,
            String url,
            boolean forceUrlDisplay,
            String displayUrlLabel,
            List<ContentChild> mediaList,
            String linkedFormId,
            String messengerUrl,
            String whatsappUrl,
            List<Domain> domains,
            List<String> tags,
            SponsorId sponsorId,
            boolean isBrochureEnabled,
            boolean isCallEnabled,
            String publishState,
            boolean openURLinExternalBrowser,
            boolean displayFirstPosition,
            List<ApiSponsorContent> contents,
            String quizId,
            String quizTitle,
            List<SponsorId> sponsorsIds,
            MyFutureBox myFutureParentBox) {
        super(
                id,
                title,
                contentTitle,
                content,
                isContentFormatted,
                secondaryContentTitle,
                secondaryContent,
                excerpt,
                url,
                forceUrlDisplay,
                displayUrlLabel,
                mediaList,
                linkedFormId,
                messengerUrl,
                whatsappUrl,
                domains,
                tags,
                sponsorId,
                isBrochureEnabled,
                isCallEnabled,
                publishState,
                openURLinExternalBrowser,
                displayFirstPosition,
                contents,
                quizId,
                quizTitle,
                sponsorsIds,
                myFutureParentBox);
    }

    /**
     * Parcel stores values by position, with no field names, so these 28 writes must match the
     * read order in the Parcel constructor exactly. A new property must be added at the same
     * position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id());
        dest.writeValue(title());
        dest.writeValue(contentTitle());
        dest.writeValue(content());
        // The primitive boolean is boxed to Boolean, so writeValue records it with a Boolean type
        // tag and the reader can cast it back.
        dest.writeValue(isContentFormatted());
        dest.writeValue(secondaryContentTitle());
        dest.writeValue(secondaryContent());
        dest.writeValue(excerpt());
        dest.writeValue(url());
        dest.writeValue(forceUrlDisplay());
        dest.writeValue(displayUrlLabel());
        // A List is written element by element through writeValue again. Each element must
        // therefore be a type Parcel can write, otherwise writeValue throws a RuntimeException.
        dest.writeValue(mediaList());
        dest.writeValue(linkedFormId());
        dest.writeValue(messengerUrl());
        dest.writeValue(whatsappUrl());
        dest.writeValue(domains());
        dest.writeValue(tags());
        dest.writeValue(sponsorId());
        dest.writeValue(isBrochureEnabled());
        dest.writeValue(isCallEnabled());
        dest.writeValue(publishState());
        dest.writeValue(openURLinExternalBrowser());
        dest.writeValue(displayFirstPosition());
        dest.writeValue(contents());
        dest.writeValue(quizId());
        dest.writeValue(quizTitle());
        dest.writeValue(sponsorsIds());
        dest.writeValue(myFutureParentBox());
    }

    private AutoValue_Sponsor(Parcel in) {
        // Reads in exactly the writeToParcel order, and each cast trusts its position, so a
        // mismatch shows up as a ClassCastException or as values landing in the wrong property.
        // The Boolean casts are unboxed into boolean parameters, which works because those
        // positions were written from primitives and are never null.
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (String) in.readValue(CL),
                (List<ContentChild>) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<Domain>) in.readValue(CL),
                (List<String>) in.readValue(CL),
                (SponsorId) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (List<ApiSponsorContent>) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (List<SponsorId>) in.readValue(CL),
                (MyFutureBox) in.readValue(CL)
        );
    }

    /**
     * 0 declares that none of the parcelled values carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
