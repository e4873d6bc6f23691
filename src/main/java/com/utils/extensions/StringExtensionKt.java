/*
 * String helpers: one cuts out the text running from a start marker through an end marker, and the
 * other two put an underline span on a SpannableString and copy it into a new
 * SpannableStringBuilder, one of them behind a bullet.
 */
package com.utils.extensions;

import kotlin.text.StringsKt;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

public final class StringExtensionKt {
   public static final String remove(String s, String firstString, String secondString) {
      Intrinsics.checkNotNullParameter(s, "<this>");
      Intrinsics.checkNotNullParameter(firstString, "firstString");
      Intrinsics.checkNotNullParameter(secondString, "secondString");

      try {
         // Both searches start at index 0 and match case-sensitively, so the first occurrence of
         // each marker is used; if the cut's end falls before start, removeRange throws.
         int start = StringsKt.indexOf(s, firstString, 0, false);
         int end = StringsKt.indexOf(s, secondString, 0, false);
         // also drop one space in front of the removed part
         if (start > 0) {
            int previous = start - 1;
            if (s.charAt(previous) == ' ') {
               start = previous;
            }
         }

         // With both found, the cut runs from start through the end marker's last character;
         // with "a [x] b" and markers "[" and "]" this gives "a b".
         if (start != -1 && end != -1) {
            IntRange range = new IntRange(start, end + secondString.length() - 1);
            s = StringsKt.removeRange(s, range.getStart(), range.getEndInclusive().intValue() + 1).toString();
         }
      } catch (Exception e) {
      }

      // Any exception in the search or cut is swallowed and the input comes back unchanged; when
      // only one marker is found, nothing is removed either.
      return s;
   }

   public static final SpannableStringBuilder underline(SpannableString string) {
      Intrinsics.checkNotNullParameter(string, "<this>");
      // The span is added to the argument itself, so the caller's string keeps the underline;
      // append then copies the text and its spans into the builder.
      string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
      SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append(string);
      return builder;
   }

   public static final SpannableStringBuilder underlineAndDot(SpannableString string) {
      Intrinsics.checkNotNullParameter(string, "<this>");
      string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
      SpannableStringBuilder builder = new SpannableStringBuilder();
      // The bullet is appended first and stays without underline, since the span covers only the
      // original string.
      builder.append("• ");
      builder.append(string);
      return builder;
   }
}
