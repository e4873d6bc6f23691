/*
 * Runnable that, when run, passes an anchor view, an int amount and a target view to one of two
 * ExtentionKt functions chosen by variant, so the call can be posted to run later.
 */
package com.utils.extensions;

import android.view.View;

public final class ViewActionRunnable implements Runnable {
   // 0 selects the hit-area action, anything else the bottom hit-area action
   private final int variant;
   private final View anchorView;
   private final int amount;
   private final View targetView;

   public ViewActionRunnable(View anchorView, View targetView, int amount, int variant) {
      this.variant = variant;
      this.anchorView = anchorView;
      this.amount = amount;
      this.targetView = targetView;
   }

   @Override
   public final void run() {
      // Any variant other than 0, negatives included, takes the default branch, and both functions
      // receive the three values in the same order.
      switch (this.variant) {
         case 0:
            ExtentionKt.runIncreaseHitArea$lambda$2$lambda$1(this.anchorView, this.amount, this.targetView);
            break;
         default:
            ExtentionKt.runIncreaseBottomHitArea$lambda$5$lambda$4(this.anchorView, this.amount, this.targetView);
      }
   }
}
