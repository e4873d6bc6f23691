/*
 * Hides or shows the system bars of a window through WindowInsetsControllerCompat, acting only
 * when VersionChecker.isApplySafeAreaPadding() is true and doing nothing otherwise.
 */
package com.utils;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WindowUtils {
   public static final WindowUtils INSTANCE = new WindowUtils();

   private WindowUtils() {
   }

   public final void hideSystemUI(Window window, View mainContainer) {
      Intrinsics.checkNotNullParameter(window, "window");
      Intrinsics.checkNotNullParameter(mainContainer, "mainContainer");
      if (VersionChecker.isApplySafeAreaPadding()) {
         // Lets the window lay out behind the system bars, so content fills their space once they
         // are hidden.
         WindowCompat.setDecorFitsSystemWindows(window, false);
         WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, mainContainer);
         controller.hide(WindowInsetsCompat.Type.statusBars());
         controller.hide(WindowInsetsCompat.Type.navigationBars());
         // bars reappear transiently on swipe
         controller.setSystemBarsBehavior(2);
      }
   }

   public final void showSystemUI(Window window, View mainContainer) {
      Intrinsics.checkNotNullParameter(window, "window");
      Intrinsics.checkNotNullParameter(mainContainer, "mainContainer");
      if (VersionChecker.isApplySafeAreaPadding()) {
         // Only the navigation bar is shown again; the status bar hidden by hideSystemUI stays
         // hidden, and decor fitting is not restored here.
         WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, mainContainer);
         controller.show(WindowInsetsCompat.Type.navigationBars());
      }
   }
}
