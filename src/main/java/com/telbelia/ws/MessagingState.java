/*
 * Plain mutable holder for one messaging session's connection, pairing and reconnect flags, with
 * no checks or synchronization. Some fields are public and the rest sit behind one-line getters
 * and setters. The WebSocket worker shares it once attached: it matches pairId against incoming
 * frames, stores the admin id, and clears or sets the reconnect flags as the socket opens, closes
 * or fails.
 */
package com.telbelia.ws;

public final class MessagingState {
   /**
    * Written by the worker from the "Id" field of an OBS frame and handed back with every later
    * OWD frame.
    */
   public long adminId;

   public boolean isSearchState;
   public boolean isButtonSearchState;
   private boolean isIgnoreError;
   private boolean isCanReconnect;
   /**
    * Incoming CHT, ICE and WRD frames are only forwarded when their PairId equals this value;
    * others are logged and dropped.
    */
   public long pairId;
   private long reportedPairId;
   /**
    * This and originalPairId start at -1 rather than Java's default 0, so their getters return -1
    * until a setter runs.
    */
   private long pairIdDuringReconnect = -1;
   private long originalPairId = -1;
   /**
    * The worker clears this whenever the socket fails or closes without ignoreClose set.
    */
   public boolean isLoggedInWithBinaryProcess;
   /**
    * Acts as the worker's re-entry guard: reconnectToUrl sets it and returns early while it is
    * true. Socket open, any message, closing, closed and failure all reset it.
    */
   public boolean isInReconnectingState;
   public boolean isConnectedToChatServer;

   private boolean isWRD;

   public boolean isMaster;
   public boolean isInReconnectingToLobbyState;
   /**
    * CHT frames are ignored entirely while this is false.
    */
   public boolean isDialogOpened;
   private boolean isRequireIgnoreNextLoginToLobby;
   private boolean isMaybeReconnectToInterlocutor;
   private boolean isMaybeReconnectToInterlocutorAndAbort;
   public boolean mediaStreamConnectDuringCubeAnimation;
   /**
    * One-shot: set on login results 5 and 7, it stops the next unexpected close or failure from
    * calling onConnectionAborted, and that same event then resets it to false.
    */
   public boolean isIgnoreReconnectAndWaitingForceReconnect;
   private boolean isWaitingNXTFromOffline;
   private boolean isWaitingDEAFromOffline;

   public final long getOriginalPairId() {
      return originalPairId;
   }

   public final long getPairIdDuringReconnect() {
      return pairIdDuringReconnect;
   }

   public final long getReportedPairId() {
      return reportedPairId;
   }

   public final boolean isCanReconnect() {
      return isCanReconnect;
   }

   public final boolean getIgnoreError() {
      return isIgnoreError;
   }

   public final boolean getMaybeReconnectToInterlocutor() {
      return isMaybeReconnectToInterlocutor;
   }

   public final boolean isMaybeReconnectToInterlocutorAndAbort() {
      return isMaybeReconnectToInterlocutorAndAbort;
   }

   public final boolean isRequireIgnoreNextLoginToLobby() {
      return isRequireIgnoreNextLoginToLobby;
   }

   public final boolean getWrd() {
      return isWRD;
   }

   public final boolean isWaitingDEAFromOffline() {
      return isWaitingDEAFromOffline;
   }

   public final boolean isWaitingNXTFromOffline() {
      return isWaitingNXTFromOffline;
   }

   public final void setCanReconnect(boolean isCanReconnect) {
      this.isCanReconnect = isCanReconnect;
   }

   public final void setIgnoreError(boolean isIgnoreError) {
      this.isIgnoreError = isIgnoreError;
   }

   public final void setMaybeReconnectToInterlocutor(boolean isMaybeReconnectToInterlocutor) {
      this.isMaybeReconnectToInterlocutor = isMaybeReconnectToInterlocutor;
   }

   public final void setMaybeReconnectToInterlocutorAndAbort(boolean isMaybeReconnectToInterlocutorAndAbort) {
      this.isMaybeReconnectToInterlocutorAndAbort = isMaybeReconnectToInterlocutorAndAbort;
   }

   public final void setOriginalPairId(long originalPairId) {
      this.originalPairId = originalPairId;
   }

   public final void setPairIdDuringReconnect(long pairIdDuringReconnect) {
      this.pairIdDuringReconnect = pairIdDuringReconnect;
   }

   public final void setReportedPairId(long reportedPairId) {
      this.reportedPairId = reportedPairId;
   }

   public final void setRequireIgnoreNextLoginToLobby(boolean isRequireIgnoreNextLoginToLobby) {
      this.isRequireIgnoreNextLoginToLobby = isRequireIgnoreNextLoginToLobby;
   }

   public final void setWrd(boolean isWRD) {
      this.isWRD = isWRD;
   }

   public final void setWaitingDEAFromOffline(boolean isWaitingDEAFromOffline) {
      this.isWaitingDEAFromOffline = isWaitingDEAFromOffline;
   }

   public final void setWaitingNXTFromOffline(boolean isWaitingNXTFromOffline) {
      this.isWaitingNXTFromOffline = isWaitingNXTFromOffline;
   }
}
