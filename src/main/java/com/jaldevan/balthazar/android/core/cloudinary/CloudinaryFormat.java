/*
 * Output formats whose strings CloudinaryManager passes to the URL builder's format call.
 */
package com.jaldevan.balthazar.android.core.cloudinary;

public enum  CloudinaryFormat {

    PNG("png"),
    JPG("jpg");

    private final String format;

    CloudinaryFormat(String format) {
        this.format = format;
    }

    public String format() {
        return format;
    }

}
