/*
 * Builds delivery URLs for Cloudinary images from a single MediaManager, initialised the first
 * time getInstance runs. Each getter starts from the same URL builder, usually sets an output
 * format, optionally adds a Transformation, and generates the URL for the given public ID. The
 * getters differ only in which width, height, crop, radius and background steps they add. Chained
 * steps apply in order, so the multi-step getters first size or crop to one box and then reshape
 * that result.
 */
package com.jaldevan.balthazar.android.core.cloudinary;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.cloudinary.Transformation;
import com.cloudinary.android.MediaManager;

import java.util.HashMap;
import java.util.Map;

public class CloudinaryManager {

    /**
     * Volatile for the double-checked locking in getInstance, so the constructor and its
     * MediaManager.init call run once.
     */
    private static volatile CloudinaryManager INSTANCE;
    private final MediaManager cloudinary;

    private static final String CLOUDINARY_CLOUD_NAME_KEY = "cloud_name";
    private static final String CLOUDINARY_CLOUD_NAME_VALUE = "example-cloud";
    /**
     * Halved to 8 as the corner radius in getTabletListUrl.
     */
    private static final int RADIUS_LIST = 16;
    /**
     * Together with the next constant, forms the 1125 by 1780 box that getQuizUrl crops to before
     * padding.
     */
    public static final int QUIZ_PHONE_FULL_IMAGE_WIDTH = 1125;
    public static final int QUIZ_PHONE_FULL_IMAGE_MIN_CROPPED_HEIGHT = 1780;

    /**
     * Multiplied by the factor passed to getTabletInterstitialUrl and rounded to give the
     * first-step width.
     */
    private static final int INTERSTITIAL_TABLET_IMAGE_WIDTH_DP = 1024;

    private CloudinaryManager(Context appContext) {
        Map<String, Object> config = new HashMap<>();
        config.put(CLOUDINARY_CLOUD_NAME_KEY, CLOUDINARY_CLOUD_NAME_VALUE);
        // Requests https URLs from the generator.
        config.put("secure", true);
        MediaManager.init(appContext, config);
        cloudinary = MediaManager.get();
    }

    /**
     * Only the first call's context reaches MediaManager.init; later arguments are ignored.
     */
    public static CloudinaryManager getInstance(Context applicationContext) {
        if(INSTANCE == null) {
            synchronized (CloudinaryManager.class) {
                if(INSTANCE == null) {
                    INSTANCE = new CloudinaryManager(applicationContext);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * No format or transformation is added.
     */
    public String getUrl(@NonNull String cloudinaryId) {
        return cloudinary.url().generate(cloudinaryId);
    }

    public String getUrl(@NonNull String cloudinaryId, CloudinaryFormat format) {
        return cloudinary.url()
                .format(format.format())
                .generate(cloudinaryId);
    }

    /**
     * Width and height without a crop mode, which leaves the mode to Cloudinary's default.
     */
    public String getUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int width, int height) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(width).height(height))
                .generate(cloudinaryId);
    }

    public String getUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int width, int height, CloudinaryCropType cropType) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(width).height(height).crop(cropType.cropType()))
                .generate(cloudinaryId);
    }

    /**
     * Width only; no height is sent.
     */
    public String getUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int width, CloudinaryCropType cropType) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(width).crop(cropType.cropType()))
                .generate(cloudinaryId);
    }

    public String getTabletListUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int widthInPx, CloudinaryCropType cropType) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(widthInPx).radius(RADIUS_LIST/2).crop(cropType.cropType()))
                .generate(cloudinaryId);
    }

    /**
     * Builds the same transformation as the width-and-crop getUrl overload, with the width given
     * in pixels.
     */
    public String getListUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int widthInPx, CloudinaryCropType cropType) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(widthInPx).crop(cropType.cropType()))
                .generate(cloudinaryId);
    }

    /**
     * Like getListUrl, but with a caller-chosen corner radius in place of the fixed 8 used for
     * tablets.
     */
    public String getRoundedListUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int widthInPx, CloudinaryCropType cropType, int radius) {
        return cloudinary.url().format(format.format())
                .transformation(new Transformation().width(widthInPx).radius(radius).crop(cropType.cropType()))
                .generate(cloudinaryId);
    }

    /**
     * Get a JPG url for tablets
     * @param tabletInterstitialWidth factor applied to the 1024dp tablet image width
     */
    public String getTabletInterstitialUrl(@NonNull String cloudinaryId, int encodingWidthPx, int encodingHeightPx, float tabletInterstitialWidth) {
        // For example, a factor of 0.75 gives round(768.0) = 768 as the first width; the chained
        // step then crops that result to encodingWidthPx by encodingHeightPx. The output is always
        // JPG.
        return cloudinary.url().format(CloudinaryFormat.JPG.format())
                .transformation(new Transformation()
                        .width(Math.round(tabletInterstitialWidth * INTERSTITIAL_TABLET_IMAGE_WIDTH_DP))
                        .chain()
                        .width(encodingWidthPx)
                        .height(encodingHeightPx)
                        .crop(CloudinaryCropType.CROP.cropType()))
                .generate(cloudinaryId);
    }

    /**
     * Get an url for quiz on phones.
     * Steps :
     * 1/ Crop to the full phone image size
     * 2/ Pad to the requested size with the background color
     */
    @Deprecated
    public String getQuizUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int widthPx, int heightPx, @ColorInt int backgroundColor) {
        // Masking with 0xFFFFFF drops the alpha byte so %06X prints six hex digits; for example,
        // 0xFF336699 becomes "#336699".
        String backgroundColorString = String.format("#%06X", (0xFFFFFF & backgroundColor));
        return cloudinary.url()
                .format(format.format())
                .transformation(new Transformation()
                        .width(QUIZ_PHONE_FULL_IMAGE_WIDTH)
                        .height(QUIZ_PHONE_FULL_IMAGE_MIN_CROPPED_HEIGHT)
                        .crop(CloudinaryCropType.CROP.cropType())
                        .chain()
                        .width(widthPx)
                        .height(heightPx)
                        .crop(CloudinaryCropType.PAD.cropType())
                        .background(backgroundColorString))
                .generate(cloudinaryId);
    }

    @Deprecated
    public String getTabletQuizUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int widthPx, int heightDp, @ColorInt int backgroundColor) {
        // Same alpha-stripping conversion as getQuizUrl.
        String backgroundColorString = String.format("#%06X", (0xFFFFFF & backgroundColor));
        // The first step fills to heightDp in height alone, and the chained step pads to widthPx
        // by the same heightDp with the background colour, so both steps share one height value.
        return cloudinary.url()
                .format(format.format())
                .transformation(new Transformation()
                        .height(heightDp)
                        .crop(CloudinaryCropType.FILL.cropType())
                        .chain()
                        .width(widthPx)
                        .height(heightDp)
                        .crop(CloudinaryCropType.PAD.cropType())
                        .background(backgroundColorString))
                .generate(cloudinaryId);
    }

    /**
     * Scales to the given width in one step, with no chained transformation.
     */
    public String getQuizInterstitialUrl(@NonNull String cloudinaryId, CloudinaryFormat format, int width, int height) {
        return cloudinary.url()
                .format(format.format())
                .transformation(new Transformation()
                        .width(width)
                        .crop(CloudinaryCropType.SCALE.cropType()))
                .generate(cloudinaryId);
    }
}
