/*
 * Mutable holder for a chat partner's block id, preview frame string, reconnection flag and sex
 * code. It is read and written only through final getters and setters, which do no checks. All
 * fields start at their Java defaults: null, false and 0.
 */
package com.model.commonModels;

public final class InterlocutorModel {
   private String blockIdString;
   private String interlocutorPreviewFrame;
   private boolean isReconnectionTrack;
   /**
    * Any int is accepted and the value stays 0 until setSex is called.
    */
   private int sex;

   public InterlocutorModel() {
   }


   public final String getBlockIdString() {
      return this.blockIdString;
   }

   public final void setBlockIdString(String blockIdString) {
      this.blockIdString = blockIdString;
   }

   public final String getInterlocutorPreviewFrame() {
      return this.interlocutorPreviewFrame;
   }

   public final void setInterlocutorPreviewFrame(String interlocutorPreviewFrame) {
      this.interlocutorPreviewFrame = interlocutorPreviewFrame;
   }

   public final int getSex() {
      return this.sex;
   }

   public final void setSex(int sex) {
      this.sex = sex;
   }

   public final boolean isReconnectionTrack() {
      return this.isReconnectionTrack;
   }

   public final void setReconnectionTrack(boolean isReconnectionTrack) {
      this.isReconnectionTrack = isReconnectionTrack;
   }
}
