/*
 * Parcelable container that pairs an id with an ordered list of TTSTrack objects. A nested Builder
 * collects the tracks and hands them to a new instance. The parcel constructor and writeToParcel
 * must use the same field order, id then tracks, so that a playlist survives being passed between
 * components.
 */
package com.jaldevan.balthazar.android.ui.core.tts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class TTSPlaylist implements Parcelable {

    String id;
    ArrayList<TTSTrack> tracks;

    private TTSPlaylist() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    private TTSPlaylist(Parcel parcel) {
        this.id = parcel.readString();
        this.tracks = parcel.createTypedArrayList(TTSTrack.CREATOR);
    }

    public static final Creator<TTSPlaylist> CREATOR = new Creator<TTSPlaylist>() {
        @Override
        public TTSPlaylist createFromParcel(Parcel in) {
            return new TTSPlaylist(in);
        }

        @Override
        public TTSPlaylist[] newArray(int size) {
            return new TTSPlaylist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeTypedList(this.tracks);
    }

    public static class Builder {

        /**
         * This stays null if id() is never called, and the built playlist then carries a null id.
         */
        String builderId;
        ArrayList<TTSTrack> builderTracks = new ArrayList<>();

        private Builder() {}

        public Builder id(@NonNull String id) {
            this.builderId = id;
            return this;
        }

        public Builder addTrack(@NonNull TTSTrack track) {
            this.builderTracks.add(track);
            return this;
        }

        public TTSPlaylist build() {
            TTSPlaylist playlist = new TTSPlaylist();
            playlist.id = this.builderId;
            // The built playlist keeps the builder's own list rather than a copy, so tracks added
            // through the same builder afterwards also appear in it.
            playlist.tracks = this.builderTracks;
            return playlist;
        }
    }
}
