/*
 * Shows text in a TextView with each web address found by Android's WEB_URL pattern made
 * clickable, passing the matched address to the given callback. Spans are set on a SpannableString
 * over the full text, and LinkMovementMethod is installed so that taps on them reach onClick.
 */
package com.utils.extensions;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Matcher;

import app.util.functions.OneArgFunction;

public final class TextViewKt {
   public static final void setTextWithLinkSupport(TextView view, String fullText, final OneArgFunction callback) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      Intrinsics.checkNotNullParameter(fullText, "fullText");
      Intrinsics.checkNotNullParameter(callback, "callback");
      SpannableString string = new SpannableString(fullText);
      Matcher matcher = Patterns.WEB_URL.matcher(string);

      while (matcher.find()) {
         String text = string.toString();
         Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
         // The address is taken per match and captured by that span, so with two links in the text
         // each tap reports the address that was tapped.
         final String url = text.substring(matcher.start(), matcher.end());
         Intrinsics.checkNotNullExpressionValue(url, "this as java.lang.String\u2026ing(startIndex, endIndex)");
         // clicks go to the callback instead of opening the link
         string.setSpan(new URLSpan(fullText) {
            @Override
            public void onClick(View widget) {
               Intrinsics.checkNotNullParameter(widget, "widget");
               callback.invoke(url);
            }
         }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      view.setText(string);
      // Without this movement method the spans would not respond to taps.
      view.setMovementMethod(LinkMovementMethod.getInstance());
   }
}
