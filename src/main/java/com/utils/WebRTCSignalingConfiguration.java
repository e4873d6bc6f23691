/*
 * Holds process-wide WebRTC settings in static fields behind a singleton: three MediaConstraints
 * sets built once at class load, a mutable ICE server list, TURN credentials and an admin TURN
 * URL. The static block builds the constraints and leaves the ICE list empty.
 * addTurnFromBeginDialog rebuilds that list from a STUN entry plus UDP and TCP TURN entries, while
 * getServersForAdmin builds a fresh list from the admin URL. setupCredentials has to run before
 * either builder, since both copy the cached username and password into each new IceServer.
 */
package com.utils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.MediaConstraints;
import org.webrtc.MediaConstraints.KeyValuePair;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.audio.JavaAudioDeviceModule;

import app.config.AppDefaults;

public final class WebRTCSignalingConfiguration {
   /**
    * Created before the static block runs, because static initializers execute in textual order;
    * the block relies on this when it calls the default builders through INSTANCE.
    */
   public static final WebRTCSignalingConfiguration INSTANCE = new WebRTCSignalingConfiguration();
   private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
   private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
   private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
   private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT2 = "googNoiseSuppression2";
   /**
    * Holds a full turn: URL without a transport query; getServersForAdmin appends suffixUDP or
    * suffixTCP to it.
    */
   private static String defaultTurnServerForAdmin;
   private static final MediaConstraints peerConnectionDetectConstraints;
   private static final MediaConstraints peerConnectionConstraints;
   private static final MediaConstraints audioConstraints;
   /**
    * Starts as an empty list and is replaced as a whole by setIceServers and
    * addTurnFromBeginDialog rather than edited in place.
    */
   private static List<PeerConnection.IceServer> iceServers;
   private static final String suffixTCP;
   private static final String suffixUDP;
   /**
    * Both credentials start empty and change only through setupCredentials; they are read each
    * time a TURN IceServer is built.
    */
   private static String userNameCached;
   private static String passwordCached;

   private WebRTCSignalingConfiguration() {
   }

   public final MediaConstraints getPeerConnectionDetectConstraints() {
      return peerConnectionDetectConstraints;
   }

   public final MediaConstraints getPeerConnectionConstraints() {
      return peerConnectionConstraints;
   }

   public final MediaConstraints getAudioConstraints() {
      return audioConstraints;
   }

   /**
    * Builds a new mutable list holding only the STUN entry, so any TURN entries added afterwards
    * follow it.
    */
   private final List<PeerConnection.IceServer> defaultIceServers() {
      List<PeerConnection.IceServer> servers = new ArrayList<>(5);
      PeerConnection.IceServer iceServer = new PeerConnection.IceServer("stun:stun.l.google.com:19302");
      servers.add(iceServer);
      return servers;
   }

   public final List<IceServer> getIceServers() {
      return iceServers;
   }

   /**
    * Stores the caller's list itself, not a copy, so a later addTurnFromBeginDialog calls clear()
    * on that same list before swapping in its own.
    */
   public final void setIceServers(List<PeerConnection.IceServer> iceServers) {
      Intrinsics.checkNotNullParameter(iceServers, "<set-?>");
      WebRTCSignalingConfiguration.iceServers = iceServers;
   }

   /**
    * Disables IPv6 by putting the same key in both the optional and the mandatory lists.
    */
   private final MediaConstraints defaultPcDetectConstraints() {
      MediaConstraints constraints = new MediaConstraints();
      constraints.optional.add(new KeyValuePair("googIPv6", "false"));
      constraints.mandatory.add(new KeyValuePair("googIPv6", "false"));
      return constraints;
   }

   /**
    * DTLS-SRTP key agreement is requested as optional, while offering to receive both audio and
    * video is mandatory.
    */
   private final MediaConstraints defaultPcConstraints() {
      MediaConstraints constraints = new MediaConstraints();
      constraints.optional.add(new KeyValuePair("DtlsSrtpKeyAgreement", "true"));
      constraints.mandatory.add(new KeyValuePair("OfferToReceiveAudio", "true"));
      constraints.mandatory.add(new KeyValuePair("OfferToReceiveVideo", "true"));
      return constraints;
   }

   // Software processing is only enabled where the device has no built-in effect
   private final MediaConstraints defaultAudioConstraints() {
      MediaConstraints constraints = new MediaConstraints();
      boolean noiseSuppressorSupported = JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();
      boolean echoCancelerSupported = JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
      String value;
      // With a built-in echo canceler but no built-in noise suppressor, this yields echo
      // cancellation false and both noise-suppression keys true; auto gain control is false on
      // every device.
      if (!echoCancelerSupported) {
         value = "true";
      } else {
         value = "false";
      }

      constraints.mandatory.add(new KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, value));
      constraints.mandatory.add(new KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
      if (!noiseSuppressorSupported) {
         value = "true";
      } else {
         value = "false";
      }

      constraints.mandatory.add(new KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, value));
      // The second noise-suppression key repeats the same test, so both keys always carry the same
      // value.
      if (!noiseSuppressorSupported) {
         value = "true";
      } else {
         value = "false";
      }

      constraints.mandatory.add(new KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT2, value));
      return constraints;
   }

   public final void addTurnFromBeginDialog(String turnHost) {
      // The old list is emptied before it is replaced, so a reference taken earlier from
      // getIceServers or passed to setIceServers ends up empty; the new list starts with only the
      // STUN entry.
      iceServers.clear();
      iceServers = defaultIceServers();
      // A null host leaves just the STUN server and drops any TURN entries from an earlier call.
      if (turnHost == null) {
         return;
      }

      // The port is read from AppDefaults on each call; with host h and port p the two URLs are
      // turn:h:p?transport=udp and turn:h:p?transport=tcp, both carrying the cached credentials.
      PeerConnection.IceServer udpServer = new PeerConnection.IceServer("turn:" + turnHost + ":" + AppDefaults.cryptoKeys.turnPort + suffixUDP, userNameCached, passwordCached);
      PeerConnection.IceServer tcpServer = new PeerConnection.IceServer("turn:" + turnHost + ":" + AppDefaults.cryptoKeys.turnPort + suffixTCP, userNameCached, passwordCached);
      iceServers.add(udpServer);
      iceServers.add(tcpServer);
   }

   static {
      suffixTCP = "?transport=tcp";
      suffixUDP = "?transport=udp";
      userNameCached = "";
      passwordCached = "";
      // The port comes from cryptoKeys.turnPort, the same field used for per-dialog TURN servers.
      defaultTurnServerForAdmin = "turn:203.0.113.10:" + AppDefaults.cryptoKeys.turnPort;
      peerConnectionDetectConstraints = INSTANCE.defaultPcDetectConstraints();
      peerConnectionConstraints = INSTANCE.defaultPcConstraints();
      audioConstraints = INSTANCE.defaultAudioConstraints();
      // Left empty until setIceServers or addTurnFromBeginDialog runs, so getIceServers returns no
      // servers before then.
      iceServers = new ArrayList<>();
   }

   public final List<IceServer> getServersForAdmin() {
      // Builds a new list on every call in the order STUN, UDP TURN, TCP TURN, so changing it does
      // not touch iceServers.
      List<PeerConnection.IceServer> servers = new ArrayList<>(5);
      PeerConnection.IceServer stunServer = new PeerConnection.IceServer("stun:stun.l.google.com:19302");
      PeerConnection.IceServer udpServer = new PeerConnection.IceServer(defaultTurnServerForAdmin + suffixUDP, userNameCached, passwordCached);
      PeerConnection.IceServer tcpServer = new PeerConnection.IceServer(defaultTurnServerForAdmin + suffixTCP, userNameCached, passwordCached);
      servers.add(stunServer);
      servers.add(udpServer);
      servers.add(tcpServer);
      return servers;
   }

   /**
    * Expects a full turn: URL with no transport query, since getServersForAdmin appends one; null
    * is rejected with an exception.
    */
   public final void setDefaultTurnServerForAdmin(String defaultTurnServerForAdmin) {
      Intrinsics.checkNotNullParameter(defaultTurnServerForAdmin, "<set-?>");
      WebRTCSignalingConfiguration.defaultTurnServerForAdmin = defaultTurnServerForAdmin;
   }

   public final String getDefaultTurnServerForAdmin() {
      return defaultTurnServerForAdmin;
   }

   /**
    * A null argument keeps the previous value. New values only affect IceServer entries built
    * after this call, not those already in iceServers.
    */
   public final void setupCredentials(String userNameCached, String passwordCached) {
      if (userNameCached != null) {
         WebRTCSignalingConfiguration.userNameCached = userNameCached;
      }

      if (passwordCached != null) {
         WebRTCSignalingConfiguration.passwordCached = passwordCached;
      }
   }
}
