package com.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typeface for a font file name such as "fonts/Roboto-Bold.ttf". The app's fonts are the PT Sans
 * resources FontContainer holds: a bold name gets the bold face, any other name the regular one.
 */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface load(Context context, String fontName) {
        // If either face is still null both are loaded again, so the first call needs a usable
        // context.
        if (FontContainer.ptSansRegular == null || FontContainer.ptSansBold == null) {
            FontContainer.initFonts(context);
        }
        // The match is case-sensitive: "SemiBold" gets the bold face, "bold" the regular one.
        return fontName.contains("Bold") ? FontContainer.ptSansBold : FontContainer.ptSansRegular;
    }
}
