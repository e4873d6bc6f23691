/*
 * Enumerates three states, Initial, SuccessProcess and TimeOut, with int codes 0, 1 and 2, and
 * caches an entries list built from values() when the enum loads.
 */
package com.utils.detectors;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

public enum FaceDetectionStates {
   Initial(0),
   SuccessProcess(1 << 0),
   TimeOut(1 << 1);

   private static final EnumEntriesList entries;
   private final int value;

   static {
      entries = FailureResults.entriesOf(values());
   }

   private FaceDetectionStates(int value) {
      this.value = value;
   }

   public static EnumEntriesList getEntries() {
      return entries;
   }

   public final int getValue() {
      return this.value;
   }
}
