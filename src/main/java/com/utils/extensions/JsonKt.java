/*
 * Helpers for org.json JSONArray: one reads the first element through an unchecked cast to the
 * caller's type, the other copies every element in order into a new ArrayList.
 */
package com.utils.extensions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonKt {
   /**
    * The first element, or null for an empty array.
    */
   public static final <T> T first(JSONArray array) throws JSONException {
      Intrinsics.checkNotNullParameter(array, "<this>");
      if (array.length() > 0) {
         // Because the cast is unchecked, a wrong T fails later where the value is used, not here.
         return (T) array.get(0);
      } else {
         return null;
      }
   }

   public static final ArrayList<Object> toArrayList(JSONArray array) throws JSONException {
      Intrinsics.checkNotNullParameter(array, "<this>");
      ArrayList<Object> list = new ArrayList<>();
      int length = array.length();

      for (int i = 0; i < length; i++) {
         // Nested arrays and objects are added as JSONArray and JSONObject values, not converted
         // to lists or maps.
         list.add(array.get(i));
      }

      return list;
   }
}
