/*
 * Derives a time zone offset in minutes from a Calendar, and as a side effect moves that calendar
 * to 1 July.
 */
package com.utils.extensions;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class CalendarKt {
   // Smaller of the January and July offsets, in minutes
   public static final int getTimeZoneOffset(Calendar calendar) {
      Intrinsics.checkNotNullParameter(calendar, "<this>");
      // The calendar is changed in place and left on 1 July of its year at its original time of
      // day, and callers keep that change.
      calendar.set(Calendar.MONTH, Calendar.JANUARY);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      Date january = calendar.getTime();
      calendar.set(Calendar.MONTH, Calendar.JULY);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      Date july = calendar.getTime();
      // Dividing by 60000 turns milliseconds into minutes, so 3600000 ms becomes 60; with 60 in
      // January and 120 in July the result is 60.
      return Math.min(
         calendar.getTimeZone().getOffset(january.getTime()) / 60000, calendar.getTimeZone().getOffset(july.getTime()) / 60000
      );
   }
}
