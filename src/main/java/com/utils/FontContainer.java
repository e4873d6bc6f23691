/*
 * Loads two bundled typefaces from app resources into static fields that any class can read.
 */
package com.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import mini.video.chat.R;

public class FontContainer {

    public static Typeface ptSansRegular;
    public static Typeface ptSansBold;

    /**
     * Must run before either field is read, since both stay null until then; calling it again
     * replaces them.
     */
    public static void initFonts(Context context) {
        ptSansRegular = ResourcesCompat.getFont(context, R.font.pt_sans_regular);
        ptSansBold = ResourcesCompat.getFont(context, R.font.pt_sans_bold);
    }
}
