package com.cyvorix.mashinibichigch;

import android.graphics.Bitmap;

/**
 * keeps the grabbed video frame in a single shared instance
 * Singleton design pattern
 */
public final class BitmapData {
    private final static BitmapData bitmapData = new BitmapData();
    private Bitmap bitmap;

    private BitmapData () {}

    public static BitmapData getInstance () {
        return bitmapData;
    }

    public Bitmap getBitmap () {
        return bitmap;
    }

    public void setBitmap (Bitmap image) {
        bitmap = image;
    }
}
