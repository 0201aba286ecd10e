package com.jaldevan.balthazar.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads bitmaps from disk, optionally downsampled by a power of two to approach a requested size.
 */
public class BitmapUtils {

    private BitmapUtils() {

    }

    /**
     * Read a bitmap on the disk from its file. It can resize the bitmap while loading it
     * @param bitmapFile : source file
     * @param reqWidth : destination width
     * @param reqHeight : destination height
     * @return the decoded bitmap, or null if the file is null or doesn't exist
     */
    public static Bitmap readBitmapFromFile(File bitmapFile, int reqWidth, int reqHeight){
        //Si le fichier n'existe pas ou est null, on retourne null;
        if(bitmapFile == null || !bitmapFile.exists()){ return null; }
        String bitmapFilePath = bitmapFile.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sizing happens only when both dimensions are positive; otherwise the image is decoded at
        // full size.
        if(reqWidth > 0 && reqHeight > 0){
            // First pass reads only the dimensions into options without allocating pixels, so the
            // sample size can be computed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapFilePath, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        // Must be reset before the real decode, or the second call would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(bitmapFilePath, options);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request, e.g.
     * 4000x3000 to 500x500 gives 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Both halves must stay above the request, so the result never shrinks either side
            // below the requested size.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
