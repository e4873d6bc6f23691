/*
 * Decides when to show a rating popup by counting finished connections and timing the current one.
 * Callers enable the flow with setStartWatchReviewFlow, call startTimer as a connection begins,
 * and report proccessStart, processStop and processEnd. While the flow is disabled, each of those
 * calls only stops the timer. When the RatingModel's count and review type allow it, fillProcess
 * compares the elapsed seconds with the model's connection time and posts true to the
 * RatingSettingsViewModel. After that, isFilled blocks any further popup, because nothing here
 * sets it back to false.
 */
package com.syvitra;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.services.RatingModel;
import com.services.RatingState;

public final class RatingSettings {
   private int currentConnectionCount;
   private boolean isFilled;
   /**
    * Set by processStop for review types without a stop trigger. The next qualifying processEnd
    * then skips the popup check once.
    */
   private boolean skipEnd;
   private boolean startWatchReviewFlow;
   private RatingModel ratingModel = new RatingModel();
   private RatingSettings.Timer timer = new RatingSettings.Timer();
   private RatingSettingsViewModel ratingSettingsViewModel;

   /**
    * Resets currentConnectionCount to 0 whether or not the popup shows, so a new full run of
    * connections is needed. A connection time of -1 shows the popup regardless of elapsed time.
    * Example: a connection time of 30 with the timer at 12 shows nothing but still resets the
    * count.
    */
   private final void fillProcess() {
      Log.d("ReviewFlow", "fillProcess");
      if (this.isFilled) {
         this.timer.stop();
      } else {
         if (this.ratingModel.getConnectionTime() == -1) {
            this.showRatingPopup();
         } else if (this.ratingModel.getConnectionTime() <= this.timer.getSeconds()) {
            this.showRatingPopup();
         }

         this.currentConnectionCount = 0;
      }
   }

   private final void showRatingPopup() {
      this.isFilled = true;
      RatingSettingsViewModel ratingSettingsViewModel = this.ratingSettingsViewModel;
      if (ratingSettingsViewModel != null) {
         ratingSettingsViewModel.updateData(true);
      }
   }

   public final RatingModel getRatingModel() {
      return this.ratingModel;
   }

   public final RatingSettingsViewModel getRatingSettingsViewModel() {
      return this.ratingSettingsViewModel;
   }

   public final boolean getStartWatchReviewFlow() {
      return this.startWatchReviewFlow;
   }

   /**
    * Checks the count without incrementing it, so it catches a threshold that processEnd left
    * unhandled because skipEnd was set.
    */
   public final void proccessStart() {
      Log.d("ReviewFlow", "proccessStart - " + this.startWatchReviewFlow);
      if (!this.startWatchReviewFlow) {
         this.timer.stop();
      } else
         if (this.currentConnectionCount >= this.ratingModel.getConnectionCount()
            && (
               this.ratingModel.getReviewType() == RatingState.StopAndNext.getValue()
                  || this.ratingModel.getReviewType() == RatingState.NextOnly.getValue()
            )) {
         this.fillProcess();
      }
   }

   public final void processEnd() {
      Log.d("ReviewFlow", "processEnd " + this.currentConnectionCount + "  - " + this.startWatchReviewFlow);
      if (!this.startWatchReviewFlow) {
         this.timer.stop();
      } else {
         // Example: with a connection count of 3 and NextOnly, the third processEnd reaches 3 and
         // runs fillProcess.
         this.currentConnectionCount++;
         if (this.currentConnectionCount >= this.ratingModel.getConnectionCount()
            && (
               this.ratingModel.getReviewType() == RatingState.StopAndNext.getValue()
                  || this.ratingModel.getReviewType() == RatingState.NextOnly.getValue()
            )) {
            if (!this.skipEnd) {
               this.fillProcess();
            }

            this.skipEnd = false;
         }

         // Comes after fillProcess because stop resets seconds to 0, and any positive connection
         // time would then never be met.
         this.timer.stop();
      }
   }

   /**
    * StopAndNext and StopOnly check at once using the seconds elapsed so far, and the timer keeps
    * running.
    */
   public final void processStop() {
      Log.d("ReviewFlow", "processStop - " + this.startWatchReviewFlow);
      if (!this.startWatchReviewFlow) {
         this.timer.stop();
      } else if (this.ratingModel.getReviewType() == RatingState.StopAndNext.getValue()
         || this.ratingModel.getReviewType() == RatingState.StopOnly.getValue()) {
         this.fillProcess();
      } else {
         this.skipEnd = true;
      }
   }

   public final void setRatingModel(RatingModel ratingModel) {
      this.ratingModel = ratingModel;
   }

   public final void setRatingSettingsViewModel(RatingSettingsViewModel ratingSettingsViewModel) {
      this.ratingSettingsViewModel = ratingSettingsViewModel;
   }

   public final void setStartWatchReviewFlow(boolean startWatchReviewFlow) {
      this.startWatchReviewFlow = startWatchReviewFlow;
   }

   public final void startTimer() {
      // Stopping first makes seconds restart from 0 even when the timer is already running.
      this.timer.stop();
      this.timer.start();
   }

   /**
    * The first tick runs with no delay, so seconds is 1 right after start and about n+1 after n
    * seconds.
    */
   public static final class Timer {
      private final long oneSecond;
      private final Handler handler;
      private final Runnable runnable;
      private int seconds;
      private boolean isRunning;

      public Timer() {
         this.oneSecond = 1000L;
         this.handler = new Handler(Looper.getMainLooper());
         // Counts seconds and reschedules itself every second
         this.runnable = new Runnable() {
            @Override
            public void run() {
               Timer.this.setSeconds(Timer.this.getSeconds() + 1);
               Log.d("ReviewFlow", "Timer  - " + Timer.this.getSeconds());
               Timer.this.handler.postDelayed(this, Timer.this.oneSecond);
            }
         };
      }

      public final int getSeconds() {
         return this.seconds;
      }

      public final void setSeconds(int seconds) {
         this.seconds = seconds;
      }

      public final void start() {
         // isRunning stops a second start from posting another runnable, which would double the
         // counting rate.
         if (!this.isRunning) {
            this.handler.postDelayed(this.runnable, 0L);
            this.isRunning = true;
         }
      }

      public final void stop() {
         // Cleared even when the timer is not running.
         this.seconds = 0;
         if (this.isRunning) {
            this.handler.removeCallbacks(this.runnable);
            this.isRunning = false;
         }
      }
   }
}
