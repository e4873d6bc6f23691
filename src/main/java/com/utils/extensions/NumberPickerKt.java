/*
 * Changes a NumberPicker's selection divider height by writing a private field, found by scanning
 * the class's declared fields by name.
 */
package com.utils.extensions;

import android.widget.NumberPicker;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

public final class NumberPickerKt {
   // Sets the picker's private divider height field through reflection
   public static final void setDividerHeight(NumberPicker picker, int height) {
      Intrinsics.checkNotNullParameter(picker, "<this>");
      Field[] fields = NumberPicker.class.getDeclaredFields();
      Intrinsics.checkNotNull(fields);
      int length = fields.length;

      // Only fields declared directly on NumberPicker are searched; if none has that name, the
      // call does nothing.
      for (int i = 0; i < length; i++) {
         Field field = fields[i];
         if (Intrinsics.areEqual(field.getName(), "mSelectionDividerHeight")) {
            field.setAccessible(true);

            try {
               // height is boxed and stored as given, with no unit conversion; any failure to set
               // it is swallowed, and the loop stops at the first match.
               field.set(picker, height);
            } catch (Exception e) {
            }
            break;
         }
      }
   }
}
