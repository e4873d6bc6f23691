package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/** Bitmap helpers for screenshots, previews and report images. */
public final class BitmapUtils {
    private static final int DEFAULT_SIZE = 320;
    private static final Random random = new Random();

    private BitmapUtils() {
    }

    public static String compressBitmapAndPackToBase64(Bitmap bitmap) {
        return compressBitmapAndPackToBase64(bitmap, DEFAULT_SIZE);
    }

    /** JPEG of the bitmap scaled so that its longer side is at most size, as Base64 text. */
    public static String compressBitmapAndPackToBase64(Bitmap bitmap, int size) {
        // Never upscales. Example: 1280x720 with size 320 gives scale 0.25, so 320x180.
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side is at least 1 pixel, so extreme aspect ratios still give a valid bitmap.
        Bitmap scaled = scale < 1f ? scaleBitmapWithResolution(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale))) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the Base64 text on one line, without newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The centred square of the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: 640x480 gives a 480x480 square that starts at x 80, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    public static Bitmap scaleBitmapWithResolution(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A small frame of random grey noise; mode 0 is dark noise, any other mode light noise. */
    public static Bitmap createNoiseBitmap(int mode, Context context) {
        int side = 64;
        int[] pixels = new int[side * side];
        // Dark noise uses greys 0 to 127; light noise uses 128 to 255.
        int base = mode == 0 ? 0 : 128;
        for (int i = 0; i < pixels.length; i++) {
            int grey = base + random.nextInt(128);
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
    }

    /**
     * Fits a landscape video frame to the width of the container, keeping its aspect ratio and
     * centring it vertically. The result holds the size in right/bottom and the offset in
     * left/top.
     */
    public static Rect cropVideoFrameSizeForLandscapeFitSize(Size videoSize, Size fitSize) {
        int width = fitSize.getWidth();
        // A zero video width falls back to the full container height. Example: a 1280x720 video in
        // a 1080x1920 container gives height 608 and top 656.
        int height = videoSize.getWidth() == 0 ? fitSize.getHeight()
                : Math.round((float) width * videoSize.getHeight() / videoSize.getWidth());
        return new Rect(0, (fitSize.getHeight() - height) / 2, width, height);
    }

    /**
     * The frame in the form whose length measures how much it shows: a small JPEG as Base64 text.
     * A black frame compresses to a short text.
     */
    public static String prepareBitmapForBlackTest(Bitmap bitmap) {
        // Longest side at most 64 pixels, so the text length depends on content, not on the frame
        // size.
        return compressBitmapAndPackToBase64(bitmap, 64);
    }
}
