package com.syvitra;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.ArrayList;

import screens.ScreenView;

@StabilityInferred(parameters = 0)
public final class PopUpManager {
   public static final int $stable = 8;
   public static final PopUpManager INSTANCE = new PopUpManager();
   public static ArrayList<ScreenView> popups = new ArrayList<>();

   private PopUpManager() {
   }

   // Hides every visible popup with a higher priority than the target; returns false if any was hidden
   public static final boolean checkPopupPriority(ScreenView targetPopup) {
      boolean show = true;

      for (ScreenView p : popups) {
         if (p.getVisibility() == 0 && p.priority > targetPopup.priority) {
            p.setVisibility(4);
            show = false;
         }
      }

      return show;
   }

   /**
    * Keeps the given list reference, so later changes the caller makes to that list are seen here.
    */
   public final void updatePopups(ArrayList<ScreenView> popupList) {
      popups = popupList;
   }
}
