package com.utils.extensions;

import com.bumptech.glide.c;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonKt {
   /**
    * Any non-empty array always ends in a throw here; only an empty array returns, giving null.
    */
   public static final <T> T first(JSONArray array) throws JSONException {
      c.q(array, "<this>");
      if (array.length() > 0) {
         array.get(0);
         c.X();
         throw null;
      } else {
         return null;
      }
   }

   /**
    * Elements are added as JSONArray returns them, including the JSONObject.NULL marker for nulls.
    */
   public static final ArrayList<Object> toArrayList(JSONArray array) throws JSONException {
      c.q(array, "<this>");
      ArrayList<Object> list = new ArrayList<>();
      int length = array.length();

      for (int i = 0; i < length; i++) {
         list.add(array.get(i));
      }

      return list;
   }
}
