package com.utils.extensions;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class CalendarKt {
   // Smaller of the January and July offsets, in minutes
   public static final int getTimeZoneOffset(Calendar calendar) {
      Intrinsics.checkNotNullParameter(calendar, "<this>");
      // Mutates the caller's calendar, leaving it set to the first of July.
      calendar.set(2, 0);
      calendar.set(5, 1);
      Date january = calendar.getTime();
      calendar.set(2, 6);
      calendar.set(5, 1);
      Date july = calendar.getTime();
      // Offsets are in milliseconds; dividing by 60000 gives minutes, so UTC+2 in summer and UTC+1
      // in winter yields 60.
      return Math.min(
         calendar.getTimeZone().getOffset(january.getTime()) / '\uea60', calendar.getTimeZone().getOffset(july.getTime()) / '\uea60'
      );
   }
}
