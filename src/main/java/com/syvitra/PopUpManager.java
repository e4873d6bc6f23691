package com.syvitra;

import android.view.View;

import java.util.ArrayList;

import screens.ScreenView;

public final class PopUpManager {
   public static final PopUpManager INSTANCE = new PopUpManager();
   public static ArrayList<ScreenView> popups = new ArrayList<>();

   private PopUpManager() {
   }

   // Returns false while a popup of higher priority is visible; otherwise the target may show and
   // every other visible popup, all of lower or equal priority, is hidden
   public static final boolean checkPopupPriority(ScreenView targetPopup) {
      boolean show = true;

      for (ScreenView p : popups) {
         if (p.getVisibility() == View.VISIBLE && p.priority > targetPopup.priority) {
            show = false;
         }
      }

      if (show) {
         for (ScreenView p : popups) {
            if (p != targetPopup && p.getVisibility() == View.VISIBLE) {
               p.setVisibility(View.INVISIBLE);
            }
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
