/*
 * Parcelable unit of speech that holds an id and the text to read aloud. Its Builder assembles the
 * text piece by piece from plain strings or from a Post's title and HTML content. Each appended
 * piece is framed as a leading space, the piece and a closing dot. A helper skips any separator
 * the text already ends with. Parceling writes and reads id then text in the same order.
 */
package com.jaldevan.balthazar.android.ui.core.tts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Post;

public class TTSTrack implements Parcelable {

    String id;
    String text;

    private TTSTrack(String id, String text) {
        this.id = id;
        this.text = text;
    }

    private TTSTrack(Parcel parcel) {
        this.id = parcel.readString();
        this.text = parcel.readString();
    }

    public static final Creator<TTSTrack> CREATOR = new Creator<TTSTrack>() {
        @Override
        public TTSTrack createFromParcel(Parcel in) {
            return new TTSTrack(in);
        }

        @Override
        public TTSTrack[] newArray(int size) {
            return new TTSTrack[size];
        }
    };

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.text);
    }

    public static class Builder {

        private static String DOT = ".";
        private static String SPACE = " ";

        String builderId;
        String builderText;

        private Builder() {}

        public Builder id(@NonNull String id) {
            this.builderId = id;
            return this;
        }

        public Builder text(String text) {
            this.builderText = text;
            return this;
        }

        /**
         * Appends to whatever text() or earlier calls left, and ignores null or empty input.
         * Example: starting from null text, addText("Hello") gives " Hello.", and then
         * addText("Hi.") gives " Hello. Hi." because the dot is not doubled.
         */
        public Builder addText(String text) {
            if (!TextUtils.isEmpty(text)) {
                concatText(SPACE);
                concatText(text);
                concatText(DOT);
            }
            return this;
        }

        public Builder addPost(@NonNull Post post) {

            // Add the title
            if (!TextUtils.isEmpty(post.title())) {
                concatText(SPACE);
                concatText(post.title());
                concatText(DOT);
            }

            // Then add the content
            if (!TextUtils.isEmpty(post.content())) {
                // Html.fromHtml turns the markup into plain text, which can come out empty even
                // when the raw content was not, hence the second check.
                String content = Html.fromHtml(post.content()).toString();

                if (!TextUtils.isEmpty(content)) {
                    concatText(SPACE);
                    concatText(content.trim());
                    concatText(DOT);
                }
            }

            return this;
        }

        /**
         * Treats a null or empty original as empty. It leaves the original unchanged when the
         * piece is empty or already ends the text.
         */
        private String concat(@NonNull String original, String concat) {

            if (TextUtils.isEmpty(original)) {
                original = "";
            }

            if (!TextUtils.isEmpty(concat) && !original.endsWith(concat)) {
                return original + concat;
            }

            return original;
        }

        private void concatText(String text) {
            this.builderText = concat(this.builderText, text);
        }

        public TTSTrack build() {
            return new TTSTrack(this.builderId, this.builderText);
        }
    }
}
