package com.utils.extensions;

import android.widget.NumberPicker;

import com.bumptech.glide.c;

import java.lang.reflect.Field;

public final class NumberPickerKt {
   // Sets the picker's private divider height field through reflection
   public static final void setDividerHeight(NumberPicker picker, int height) {
      c.q(picker, "<this>");
      // Matched by the private field name; if no field has that name, the call does nothing.
      Field[] fields = NumberPicker.class.getDeclaredFields();
      c.n(fields);
      int length = fields.length;

      for (int i = 0; i < length; i++) {
         Field field = fields[i];
         if (c.e(field.getName(), "mSelectionDividerHeight")) {
            field.setAccessible(true);

            try {
               // A failed set is silently ignored, leaving the divider unchanged.
               field.set(picker, height);
            } catch (Exception e) {
            }
            break;
         }
      }
   }
}
