/*
 * Wraps the Play In-App Review API in two steps. requestReview asks for a ReviewInfo and, on
 * success, requestInAppReview launches the review flow with it. isProcessing blocks overlapping
 * requests until the request fails or the launch task completes. In both cases the optional
 * ReviewManagerHandler's complete is called.
 */
package com.syvitra;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class ReviewManager {
   private final Context context;
   private final com.google.android.play.core.review.ReviewManager manager;
   private ReviewManager.ReviewManagerHandler handler;
   private boolean isProcessing;

   public ReviewManager(Context context) {
      this.context = context;
      this.manager = ReviewManagerFactory.create(this.context);
   }

   /**
    * Runs for every launch outcome. The flag is cleared before complete, so the handler may start
    * a new requestReview.
    */
   private static final void onReviewFlowLaunched(ReviewManager reviewManager, Task value) {
      reviewManager.isProcessing = false;
      ReviewManagerHandler handler = reviewManager.handler;
      if (handler != null) {
         handler.complete();
      }

      Log.d("ReviewFlow", "complete ReviewFlow in requestInAppReview " + value.getResult());
   }

   /**
    * On failure no flow is launched, but the handler still completes so the caller can carry on.
    */
   private static final void onReviewFlowRequested(ReviewManager reviewManager, Activity activity, Task task) {
      if (task.isSuccessful()) {
         ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
         reviewManager.requestInAppReview(activity, reviewInfo);
      } else {
         ReviewManager.ReviewManagerHandler handler = reviewManager.handler;
         if (handler != null) {
            handler.complete();
         }

         reviewManager.isProcessing = false;
      }
   }

   private final void requestInAppReview(Activity activity, ReviewInfo reviewInfo) {
      Task task = this.manager.launchReviewFlow(activity, reviewInfo);
      task.addOnCompleteListener(completedTask -> onReviewFlowLaunched(this, completedTask));
   }

   public final Context getContext() {
      return this.context;
   }

   public final ReviewManager.ReviewManagerHandler getHandler() {
      return this.handler;
   }

   public final void requestReview(Activity activity) {
      // A call made while a request is in flight returns at once and never reaches the handler.
      if (this.isProcessing) {
         return;
      }

      this.isProcessing = true;
      Task task = this.manager.requestReviewFlow();
      task.addOnCompleteListener(completedTask -> onReviewFlowRequested(this, activity, completedTask));
   }

   public final void setHandler(ReviewManager.ReviewManagerHandler handler) {
      this.handler = handler;
   }

   public interface ReviewManagerHandler {
      void complete();
   }
}
