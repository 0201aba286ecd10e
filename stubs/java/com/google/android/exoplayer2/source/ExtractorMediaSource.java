/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (removed before 2.14.2, the ExoPlayer served here),
 * written for this build: its Factory hands on to 2.14.2's ProgressiveMediaSource.Factory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;
        private ExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * This stub accepts the call even after createMediaSource has run, whereas ExoPlayer's
         * Factory throws IllegalStateException.
         */
        public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public MediaSource createMediaSource(Uri uri) {
            ProgressiveMediaSource.Factory factory = extractorsFactory != null
                    ? new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    : new ProgressiveMediaSource.Factory(dataSourceFactory);
            return factory.createMediaSource(uri);
        }
    }
}
