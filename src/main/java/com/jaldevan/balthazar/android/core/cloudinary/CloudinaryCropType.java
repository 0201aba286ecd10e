/*
 * Names the Cloudinary crop modes as the strings that CloudinaryManager passes to
 * Transformation.crop.
 */
package com.jaldevan.balthazar.android.core.cloudinary;

public enum  CloudinaryCropType {

    SCALE("scale"),
    CROP("crop"),
    FILL("fill"),
    PAD("pad");

    private final String cropType;

    CloudinaryCropType(String cropType) {
        this.cropType = cropType;
    }

    public String cropType() {
        return cropType;
    }

}
