/*
 * Sets up WebRTC media for a video chat: the constructor builds a PeerConnectionFactory on a
 * shared EGL context, and createLocalVideoStream builds the camera capturer, local tracks and,
 * under Plan B, a local stream that createNewPeerConnection and connectToAdminStream attach to
 * their connections. Signalling runs through SdpObserverWrapper callbacks. A created description
 * may be rewritten to prefer VP9 before setLocalDescription, and a set description is turned into
 * JSON for the caller's handler. Remote audio follows the system volume through a
 * SettingsContentObserver and updateVolume on the UI thread, and a ban flag stops those updates.
 * Closed main connections are queued and closed in batches, and a Timer repeatedly captures the
 * local view to check that the camera picture is not black. createSDPObserver must run before
 * createOffer, because createOffer passes the current sdpObserver.
 */
package org.webrtc.managers

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent.KEYCODE_VOLUME_DOWN
import android.view.KeyEvent.KEYCODE_VOLUME_UP
import app.util.functions.OneArgFunction
import com.device.CameraManager
import com.device.DeviceManager
import com.device.VideoFormatCamera
import com.google.gson.GsonBuilder
import com.lanritia.SDPDescription
import com.lanritia.SessionDescriptionAdminDataContainer
import com.lanritia.SessionDescriptionData
import com.lanritia.SessionDescriptionDataContainer
import com.syvitra.AppRTCAudioManager
import com.telbelia.ws.MessagingState
import com.services.FirebaseRemoteConfigService
import com.utils.BitmapUtils
import com.utils.PeerConnectionUtils
import com.utils.ThreadUtils
import com.utils.WebRTCSignalingConfiguration
import app.config.AppDefaults
import app.peer.ContentObserverHandler
import app.peer.PeerConnectionObserver
import app.peer.SdpCallback
import app.peer.SdpObserverWrapper
import app.peer.SettingsChangeCallback
import app.peer.SettingsContentObserver
import app.peer.VolumeChangeListener
import app.settings.AuthConfig
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import mini.video.chat.AudioOutputRoute
import mini.video.chat.SwitchStreamHandler
import org.webrtc.AppRTCGLView
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.Logging
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.RTCConfiguration
import org.webrtc.PeerConnection.SdpSemantics
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

class StreamManager {

    /**
     * Built by createCameraCapturer inside createLocalVideoStream and set to null by dispose.
     * While it is null, createNewPeerConnection builds the local media first.
     */
    private var localVideoCapturer: VideoCapturer? = null
    /**
     * Kept so that switchCamera can choose the opposite device and its best format from the same
     * enumerator that created the capturer.
     */
    private var cameraEnumerator: CameraEnumerator? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    /**
     * Built only under Plan B, where it wraps both local tracks and is added to connections with
     * addStream instead of addTrack.
     */
    private var localMediaStream: MediaStream? = null

    private val tag : String = "OMETV StreamManager"
    private val volumeTag : String = "StreamManagerVolume"
    private val context : Context
    @JvmField
    var localViewRenderer: AppRTCGLView? = null
    /**
     * Passed to the encoder factory, the decoder factory and the SurfaceTextureHelper, so camera
     * textures and codecs share one EGL context.
     */
    private val eglBase : EglBase.Context

    /**
     * Replaced by every createSDPObserver call. Its callbacks drive the offer and answer of
     * peerConnection only, and dispose clears it.
     */
    var sdpObserver : SdpObserverWrapper? = null
    var peerConnectionObserver : PeerConnectionObserver? = null
    /**
     * A second connection built by connectToAdminStream with its own ICE servers. The observer
     * from createSDPAdminObserver acts on this field, so a newer admin connection takes over
     * callbacks that arrive later.
     */
    var adminPeerConnection : PeerConnection? = null
    /**
     * clearAdminPeerConnections closes every entry and empties the list. The adminPeerConnection
     * field is not part of that.
     */
    var adminPeerConnectionsList = ArrayList<PeerConnection>()

    /**
     * updateVolume and hideVolume act on this audio track, and clearRemoteStream sets both remote
     * track fields to null.
     */
    var currentRemoteAudioTrack : AudioTrack? = null
    /**
     * The ban methods remove the remote renderer from this track and add it back.
     */
    var currentRemoteVideoTrack : VideoTrack? = null

    private var surfaceTextureHelper : SurfaceTextureHelper? = null
    @JvmField
    var localVideoSource :VideoSource? = null
    private var settingsContentObserver : SettingsContentObserver? = null
    private var audioManager: AppRTCAudioManager? = null
    @JvmField
    var videoSourceStopped = false
    private var peerConnectionFactory : PeerConnectionFactory? = null
    /**
     * Set by handleBluetoothRequirement when no handler exists yet. initAudioManager consumes it
     * once, and only when an audio manager already exists and a handler is set.
     */
    private var isRequireBluetoothAfterInit: Boolean = false
    private var bluetoothHandler: BluetoothHandler? = null
    @JvmField
    var isMirroredCamera = true
    /**
     * True while the applied volume is above 1. updateVolume uses it to enable or disable the
     * remote audio track.
     */
    var isEnableRemoteUserAudio = true
    @JvmField
    var isDisabledRemoteUserAudioAndVideo: Boolean = false
    /**
     * Holds "0" until createCameraCapturer or switchCamera sets it. getBestVideoFormat reads it,
     * so it must name the active or next device before a format is computed.
     */
    private var deviceName: String? = "0"

    /**
     * Replaced by createNewPeerConnection. clearStreamAndClosePeerConnection queues it for closing
     * and then sets it to null.
     */
    var peerConnection: PeerConnection? = null
    // closed peer connections wait here until they are closed together
    private var peerConnectionArrayList = ArrayList<PeerConnection>()

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so startTrackBlackScreen builds a
     * fresh one after each cancel.
     */
    private var areYouThereTrackerTimer = Timer()

    @JvmField
    var preparedBitmap: Bitmap? = null

    /**
     * Width, height and frame rate passed to startCapture and changeCaptureFormat.
     * createVideoTrack and switchCamera recompute it from deviceName.
     */
    var cameraFormat = VideoFormatCamera()


    /**
     * Called when the audio manager needs Bluetooth permission. If no handler exists yet, the
     * request is stored in isRequireBluetoothAfterInit.
     */
    fun interface BluetoothHandler {
        fun onRequireBluetoothPermission()
    }

    /**
     * The handler is stored before initAudioManager runs, so a request that
     * handleBluetoothRequirement stored earlier can reach it.
     */
    fun initAudioAndBluetoothManager(context: Context, bluetoothHandler: BluetoothHandler) {
        this.bluetoothHandler = bluetoothHandler
        initAudioManager(context)
    }

    /**
     * Must run before any other method, because every track, source and connection comes from the
     * factory built here.
     */
    constructor(passedContext: Context, rootEglBaseContext: EglBase.Context) {
        context = passedContext
        eglBase = rootEglBaseContext

        try {
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions
                    .builder(passedContext)
                    .createInitializationOptions()
            )
        } catch (e: Exception) {
            // A failed initialize is only logged. The factory below is still built.
            Log.e(tag, "ERROR ! PeerConnectionFactory.initialize fail")
        }

        val options = PeerConnectionFactory.Options()
        // A mask of 0 excludes no network adapter type from ICE gathering.
        options.networkIgnoreMask = 0

        // The two true arguments turn on the Intel VP8 encoder and H.264 High Profile in WebRTC's
        // default encoder factory.
        val encoderFactory = DefaultVideoEncoderFactory(eglBase, true, true)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase)

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoDecoderFactory(decoderFactory)
            .setVideoEncoderFactory(encoderFactory)
            .setOptions(options).createPeerConnectionFactory()
    }

    /**
     * Reentrant through resumeAudio. On the first call the observer and the audio manager are
     * created, and then resumeAudio calls this method again. That inner call refreshes the volume,
     * finds the audio manager present and registers the observer. The outer call then finds
     * isRegistered already true. Later calls only refresh the volume and deliver any pending
     * Bluetooth request.
     */
    private fun initAudioManager(passedContext: Context) {
        val observer = settingsContentObserver
        if (observer != null) {
            observer.refreshVolume()
        } else {
            settingsContentObserver = SettingsContentObserver(passedContext, object : VolumeChangeListener {
                override fun volumeChanged(volume: Int) {
                    try {
                        Log.d("settingsContentObserver", "volume $volume")
                        // Volumes 0 and 1 count as muted: a volume of 1 disables remote audio, and
                        // 2 enables it.
                        isEnableRemoteUserAudio = volume > 1
                        updateVolume(volume)
                    } catch (e: Exception) {
                    }
                }
                override fun volumeAtStart(volume: Int) {
                    try {
                        isEnableRemoteUserAudio = volume > 1
                        updateVolume(volume)
                    } catch (e: Exception) {
                    }
                }
            })
        }

        // Exceptions from creating or starting the audio manager are swallowed, so audioManager
        // may stay null and the methods that use it then do nothing.
        try {
            audioManager?.let { manager ->
                // Handle bluetooth requirement if flag is set
                if (isRequireBluetoothAfterInit) {
                    bluetoothHandler?.let { handler ->
                        isRequireBluetoothAfterInit = false
                        handler.onRequireBluetoothPermission()
                    }
                }
            } ?: run {
                // Create new instance and start
                // Bluetooth requests reach handleBluetoothRequirement through ManagerCallbacks.
                audioManager = AppRTCAudioManager.create(passedContext, ManagerCallbacks(this))
                // Calls back into this method, which now takes the branch where the audio manager
                // exists, and then starts the manager and applies the current volume.
                resumeAudio(passedContext)
            }
        } catch (e: Exception) {
        }


        // The isRegistered flag makes registration happen once. clearAll unregisters the observer
        // and sets the field to null, so the next call builds and registers a new one.
        settingsContentObserver?.let { observer ->
            if (!observer.isRegistered) {
                observer.isRegistered = true
                observer.contentObserver = ContentObserverHandler(Handler(Looper.getMainLooper()))
                observer.contentObserver!!.callback = SettingsChangeCallback(observer)
                // Passing true for descendants means changes to any setting under
                // Settings.System.CONTENT_URI notify the handler, not only changes to the volume.
                observer.context.applicationContext.contentResolver.registerContentObserver(
                    Settings.System.CONTENT_URI, true, observer.contentObserver!!
                )
            }
        }
    }


    /**
     * Ensures the audio manager exists, starts it, enables the local microphone track and applies
     * the current system volume with -1. Any exception ends the sequence silently.
     */
    private fun resumeAudio(passedContext: Context) {
        try {
            initAudioManager(passedContext)
            audioManager?.start { _, _ -> }
            localAudioTrack?.setEnabled(true)
            updateVolume(-1)
        }catch (_:Exception){}

    }

    private fun getDeviceName(needMirrorCamera: Boolean, enumerator: CameraEnumerator): String? {
        return DeviceManager.getDeviceName(
            needMirrorCamera,
            enumerator
        )
    }

    /**
     * Depends on deviceName, so callers set the device name before calling it.
     */
    private fun getBestVideoFormat(cameraEnumerator: CameraEnumerator?): VideoFormatCamera {
        return CameraManager.getBestVideoFormat(cameraEnumerator,deviceName)
    }

    /**
     * Restarts audio first, then enables both local tracks and restarts capture with the stored
     * cameraFormat. Only after that does it clear videoSourceStopped.
     */
    fun refreshStream(context: Context) {
        resumeAudio(context)

        localVideoTrack?.setEnabled(true)
        localAudioTrack?.setEnabled(true)
        refreshVideo()

        videoSourceStopped = false
    }

    /**
     * Does nothing when there is no capturer. A failed startCapture is logged, and the stored
     * format stays as it is.
     */
    private fun refreshVideo() {
        try {
            localVideoCapturer?.startCapture(
                cameraFormat.width,
                cameraFormat.height,
                cameraFormat.frameRate
            )
        }catch (e:Exception) {
            Log.e(tag,e.toString())
        }
    }

    /**
     * On the master side, onSetSuccess sends the offer after it is set locally and ignores the
     * later success once the remote answer is applied. On the other side, the first success, after
     * the remote offer is set, creates an answer. The second success, after that answer is set
     * locally, sends it. The handler receives the JSON text.
     */
    fun createSDPObserver(isLimitBandwidth: Boolean, messagingState: MessagingState, handler : OneArgFunction) {
        sdpObserver?.let { observer ->
            observer.listener = null
            sdpObserver = null
        }
        sdpObserver = SdpObserverWrapper(object : SdpCallback {
            override fun onSetSuccess() {
                peerConnection?.let { pc ->
                    if (messagingState.isMaster) {
                        // After the remote answer is set, remoteDescription is non-null, so the
                        // offer is not sent a second time.
                        if (pc.remoteDescription != null) return
                        if (pc.localDescription == null) return

                        Log.d(
                            tag,
                            "sendLocalDescription = " + pc.localDescription
                        )
                        val sDP = SDPDescription(
                            pc.localDescription.description,
                            pc.localDescription.type.canonicalForm()
                        )
                        val sessionDescriptionData =
                            SessionDescriptionData(AuthConfig.getInstance().emailGranted, sDP)
                        val sessionDescriptionDataContainer =
                            SessionDescriptionDataContainer(sessionDescriptionData, messagingState.pairId)
                        val json = GsonBuilder().disableHtmlEscaping().create().toJson(sessionDescriptionDataContainer, SessionDescriptionDataContainer::class.java)

                        handler.invoke(json)

                    } else {
                        if (pc.localDescription == null) {
                            Log.d(tag, "Creating answer")
                            // Reuses sdpObserver, so the answer reaches onCreateSuccess, is set
                            // locally, and returns to onSetSuccess in the branch that sends it.
                            pc.createAnswer(
                                sdpObserver,
                                WebRTCSignalingConfiguration.INSTANCE.peerConnectionConstraints
                            )
                        } else {
                            Log.d(tag, "sendLocalDescription")

                            val sDP = SDPDescription(
                                pc.localDescription.description,
                                pc.localDescription.type.canonicalForm()
                            )
                            val sessionDescriptionData =
                                SessionDescriptionData(AuthConfig.getInstance().emailGranted, sDP)
                            val sessionDescriptionDataContainer =
                                SessionDescriptionDataContainer(sessionDescriptionData, messagingState.pairId)
                            val json = GsonBuilder().disableHtmlEscaping().create().toJson(sessionDescriptionDataContainer, SessionDescriptionDataContainer::class.java)

                            handler.invoke(json)
                        }
                    }
                }
            }

            // Copies the created description. When the remote config asks for it, the SDP is
            // rewritten to prefer VP9 and, when isLimitBandwidth is set, capped in bandwidth
            // before being set locally. A null config model throws inside the try, so the error is
            // logged and no local description is set.
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                peerConnection?.let { pc ->
                    val descriptionLocal = SessionDescription(sessionDescription.type, sessionDescription.description)
                    Log.d(tag,"setLocalDescription")
                    try {
                        if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isModifyVideoCodec) {
                            var mediaDescriptions = PeerConnectionUtils.preferCodec(
                                sessionDescription.description,
                                "VP9",
                                false
                            )
                            if (isLimitBandwidth) {
                                mediaDescriptions = PeerConnectionUtils.limitBandWidth(mediaDescriptions)
                            }
                            val descriptionSDP = SessionDescription(descriptionLocal.type, mediaDescriptions)
                            pc.setLocalDescription(sdpObserver, descriptionSDP)
                        } else {
                            pc.setLocalDescription(sdpObserver, descriptionLocal)
                        }

                    } catch (e: Exception) {
                        Log.e(tag,"setLocalDescription error = $e")
                    }
                }

            }

        })
    }

    /**
     * The listener is assigned after construction because its callbacks pass sdpObserverAdmin
     * itself back to the connection. The admin side only answers: the first success creates an
     * answer, and the second sends it, with a granted flag of true and peerId.
     */
    private fun createSDPAdminObserver(peerId: Long, handler: OneArgFunction): SdpObserverWrapper {
        val sdpObserverAdmin = SdpObserverWrapper(null)
        sdpObserverAdmin.listener = object : SdpCallback {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                adminPeerConnection?.let { pc ->
                    try {
                        if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isModifyVideoCodec) {
                            val mediaDescriptions = PeerConnectionUtils.preferCodec(
                                sessionDescription.description,
                                "VP9",
                                false
                            )
                            // Only the VP9 preference is applied here. The admin connection never
                            // gets the bandwidth limit.
                            pc.setLocalDescription(sdpObserverAdmin, SessionDescription(sessionDescription.type, mediaDescriptions))
                        } else {
                            pc.setLocalDescription(sdpObserverAdmin, sessionDescription)
                        }
                    } catch (e: Exception) {
                        Log.e(tag, "ERROR! setLocalDescription error = $e")
                    }
                }
            }

            override fun onSetSuccess() {
                adminPeerConnection?.let { pc ->
                    if (pc.localDescription == null) {
                        Log.d(tag, "Creating answer admin")
                        pc.createAnswer(
                            sdpObserverAdmin,
                            WebRTCSignalingConfiguration.INSTANCE.peerConnectionConstraints
                        )
                        Log.d(tag, "answer created")
                    } else {
                        Log.d(tag, "sendLocalDescription admin")
                        val sDP = SDPDescription(
                            pc.localDescription.description,
                            pc.localDescription.type.canonicalForm()
                        )
                        val sessionDescriptionData = SessionDescriptionData(true, sDP)
                        val sessionDescriptionAdminDataContainer =
                            SessionDescriptionAdminDataContainer(sessionDescriptionData, peerId)
                        val json = GsonBuilder().disableHtmlEscaping().create().toJson(sessionDescriptionAdminDataContainer, SessionDescriptionAdminDataContainer::class.java)

                        handler.invoke(json)
                    }
                }
            }
        }
        return sdpObserverAdmin
    }

    /**
     * A new admin observer is made for each remote description, which starts the answer chain for
     * that peerId. Nothing happens when adminPeerConnection is null.
     */
    fun setRemoteAdminSDP(peerId: Long, sessionDescription: SessionDescription, handler: OneArgFunction) {
        adminPeerConnection?.setRemoteDescription(createSDPAdminObserver(peerId, handler), sessionDescription)
    }

    /**
     * The offer goes to the current sdpObserver, so createSDPObserver must have run for the result
     * to be set and sent.
     */
    fun createOffer() {
        Log.d(tag, "createOffer")
        peerConnection?.createOffer(
            sdpObserver,
            WebRTCSignalingConfiguration.INSTANCE.peerConnectionConstraints
        )
    }

    /**
     * Returns early without a factory. Otherwise it builds the connection with Plan B or Unified
     * Plan semantics from the remote config and makes sure local media exists. When
     * isResetedStreams is true, the local tracks are not added to the new connection.
     */
    fun createNewPeerConnection (instance : WebRTCSignalingConfiguration, isResetedStreams : Boolean) {

        if (peerConnectionFactory == null) return

        val rtcConfig =
            RTCConfiguration(instance.iceServers)

        if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isPlanB) {
            rtcConfig.sdpSemantics = SdpSemantics.PLAN_B
        } else {
            rtcConfig.sdpSemantics = SdpSemantics.UNIFIED_PLAN
        }

        peerConnection = peerConnectionFactory?.createPeerConnection(rtcConfig, peerConnectionObserver)

        // Passing true for passedIsEnabledAudio makes createLocalVideoStream rebuild the capturer
        // and tracks rather than keep them.
        if (localVideoCapturer == null) {
            createLocalVideoStream(context,localViewRenderer,true)
        } else {
            // An existing capturer is kept unless Plan B is in use and the stream that addStream
            // needs is missing.
            if (FirebaseRemoteConfigService.firebaseRemoteConfigModel.videochatFeatures.isPlanB && localMediaStream == null) {
                createLocalVideoStream(context,localViewRenderer,true)
            }
        }

        if (peerConnection != null) {
            if (!isResetedStreams) {
                if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isPlanB) {
                    peerConnection!!.addStream(localMediaStream)
                } else {
                    peerConnection!!.addTrack(localVideoTrack)
                    peerConnection!!.addTrack(localAudioTrack)
                }
            }
        }
    }

    /**
     * Requests the device's hardware acoustic echo canceller and noise suppressor for a new audio
     * device module.
     */
    fun createJavaAudioDeviceModule(context: Context): JavaAudioDeviceModule {
        return JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()
    }

    /**
     * Either block flag returns before anything is built, including the media stream. The capturer
     * and both tracks are rebuilt when no capturer exists or passedIsEnabledAudio is true.
     * Otherwise only createLocalMediaStream runs.
     */
    fun createLocalVideoStream(context: Context, passedView: AppRTCGLView?, passedIsEnabledAudio: Boolean) {
        if (AuthConfig.getInstance().flags.isCaptureBlocked) {
            return
        }
        if (AuthConfig.getInstance().flags.isStreamBlocked) {
            return
        }

        if (localVideoCapturer == null || passedIsEnabledAudio) {

            val enumerator: CameraEnumerator = if (useCamera2(context)) {
                Logging.d(tag, "Creating capturer using camera2 API.")
                Camera2Enumerator(context)
            } else {
                Logging.d(tag, "Creating capturer using camera1 API.")
                // The false argument makes Camera1 deliver frames in byte buffers rather than as
                // textures.
                Camera1Enumerator(false)
            }

            cameraEnumerator = enumerator
            localVideoCapturer = createCameraCapturer(enumerator)
            try {
                createVideoTrack(passedView, context)

                val localAudioSource = peerConnectionFactory?.createAudioSource(
                    WebRTCSignalingConfiguration.INSTANCE.audioConstraints)
                localAudioTrack = peerConnectionFactory?.createAudioTrack(
                    "ARDAMSa0",
                    localAudioSource
                )
                // Marks that local media was built. The SDP callbacks send this flag with each
                // description.
                AuthConfig.getInstance().emailGranted = true

                // enable tracks after camera init
                localVideoTrack?.setEnabled(true)
                localAudioTrack?.setEnabled(true)
            } catch (e: Exception) {

                // Any exception while building the tracks leaves this flag false.
                AuthConfig.getInstance().emailGranted = false
            }

        }

        // Runs in both cases, so under Plan B a kept capturer still gets a new stream wrapping the
        // current tracks.
        createLocalMediaStream()
    }

    private fun useCamera2(passedContext: Context): Boolean {
        return Camera2Enumerator.isSupported(
            passedContext
        )
    }

    /**
     * The result from CameraManager carries both the device name and the capturer. The name is
     * stored for later format choices, and a null result leaves both the name and the capturer
     * null.
     */
    private fun createCameraCapturer(enumerator: CameraEnumerator): VideoCapturer? {

        val deviceName = CameraManager.createCameraCapturer(enumerator,this.isMirroredCamera)
        this.deviceName = deviceName?.mDeviceName

        return deviceName?.videoCapturer
    }

    /**
     * Does nothing outside Plan B. refreshVideo starts capture once the stream holds both tracks.
     * Only a NullPointerException is caught, for example from a null config model.
     */
    private fun createLocalMediaStream() {
        try {
            if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isPlanB) {
                localMediaStream = peerConnectionFactory?.createLocalMediaStream("mediastream")
                localMediaStream?.addTrack(localVideoTrack)
                localMediaStream?.addTrack(localAudioTrack)
                refreshVideo()
            }
        } catch (e: NullPointerException) {
            Log.e(tag, e.toString())
        }

    }

    /**
     * The SurfaceTextureHelper is made once and reused, while each call builds a new video source.
     * The format is computed before initialize, and the track is enabled and routed to the passed
     * view through a ProxyVideoSink.
     */
    private fun createVideoTrack(passedView: AppRTCGLView?, passedContext: Context) {
        if (localVideoCapturer != null) {

            if (surfaceTextureHelper == null) {
                surfaceTextureHelper = SurfaceTextureHelper.create(
                    "CaptureThread",
                   eglBase
                )
            }
            // The false argument marks the source as a camera, not a screencast.
            localVideoSource = peerConnectionFactory?.createVideoSource(false)

            if (localVideoSource != null) {

                cameraFormat = getBestVideoFormat(cameraEnumerator)
                localVideoCapturer!!.initialize(
                    surfaceTextureHelper,
                    passedContext,
                    localVideoSource!!.capturerObserver
                )

                localVideoTrack = peerConnectionFactory?.createVideoTrack("ARDAMSv0", localVideoSource)

                val isVideoWorks = true
                localVideoTrack?.setEnabled(isVideoWorks)
                // The proxy sink forwards frames to the view set as its target, here passedView,
                // which may be null.
                val vs = AppRTCGLView.ProxyVideoSink()

                vs.setTarget(passedView)
                localVideoTrack?.addSink(vs)
            }
        }
    }

    /**
     * Stops capture before disposing the capturer, then disposes the source and the texture
     * helper. An InterruptedException from stopCapture is rethrown as a RuntimeException, which
     * skips the remaining disposals. Tracks and peer connections are left untouched.
     */
    fun dispose() {
        audioManager?.stop()
        sdpObserver?.listener = null
        sdpObserver = null
        peerConnectionObserver?.listener = null
        peerConnectionObserver = null

        if (localVideoCapturer != null) {
            try {
                localVideoCapturer!!.stopCapture()
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
            videoSourceStopped = true
            localVideoCapturer!!.dispose()
            localVideoCapturer = null
        }
        if (localVideoSource != null) {
            localVideoSource!!.dispose()
            localVideoSource = null
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper!!.dispose()
            surfaceTextureHelper = null
        }
    }

    /**
     * Chooses the name and best format of the device that matches the opposite mirror flag and
     * applies that format before switching. isMirroredCamera itself changes only in the
     * SwitchStreamHandler overload once the switch succeeds.
     */
    fun switchCamera(cameraSwitchHandler: CameraVideoCapturer.CameraSwitchHandler?) {
        if (localVideoCapturer == null) {
            return
        }
        if (localVideoCapturer is CameraVideoCapturer) {
            Log.d(tag, "Switch camera")
            cameraEnumerator?.let {enumerator ->
                // have to be changed first
                deviceName =getDeviceName(!isMirroredCamera,enumerator)
                cameraFormat = getBestVideoFormat(enumerator)
                localVideoCapturer!!.changeCaptureFormat(
                    cameraFormat.width,
                    cameraFormat.height,
                    cameraFormat.frameRate, )
            }
            val videoCapturer = localVideoCapturer as CameraVideoCapturer?
            videoCapturer!!.switchCamera(cameraSwitchHandler)
        } else {
            Log.d(tag, "Will not switch camera, video caputurer is not a camera")
        }
    }

    /**
     * Posted to the UI thread. A ban or a missing observer ends the update. Otherwise -1 is
     * replaced by the current system volume, the enabled state is recomputed, and the remote track
     * gets a scaled volume.
     */
    private fun updateVolume(passedThreaLevel: Int) {
        ThreadUtils.runOnUiThread{
            try {
                val level = passedThreaLevel
                Log.d(volumeTag, "update1Volume $level")
                if (isDisabledRemoteUserAudioAndVideo) return@runOnUiThread
                val localSettingsContentObserver = settingsContentObserver ?: return@runOnUiThread
                // -1 takes the current system volume
                val localLevel = if (level == -1) localSettingsContentObserver.currentVolume() else level

                isEnableRemoteUserAudio = localLevel > 1

                currentRemoteAudioTrack?.let { localRemoteTrack ->

                    Log.d(volumeTag,"currentRemoteAudioTrack set enabled = $isEnableRemoteUserAudio")

                    // Ten steps are used when the field reads null at this point.
                    val volumeSteps = settingsContentObserver?.volumeSteps ?: 10
                    val webrtcLevel = localLevel
                    // The scale is volumeLevel / volumeSteps * level, rounded. With the fallback
                    // of 10 steps and level 5, the track gets half of volumeLevel.
                    val uiLevel = (AppDefaults.cryptoKeys.volumeLevel / volumeSteps * webrtcLevel).roundToInt()

                    Log.d(volumeTag,"webrtcVolume = $uiLevel $isEnableRemoteUserAudio")

                    localRemoteTrack.setVolume(uiLevel.toDouble())
                    // At level 0 or 1 the volume is still set, but the track is disabled.
                    localRemoteTrack.setEnabled(isEnableRemoteUserAudio)
                } ?: run {
                    Log.d(volumeTag,"currentRemoteAudioTrack is NULL")

                }
            }catch (_: Exception){}
        }
    }

    /**
     * Applies the current system volume, the same as the -1 path in the private overload.
     */
    fun updateVolume() {
        updateVolume(-1)
    }

    /**
     * Mutes and disables the remote audio without changing isEnableRemoteUserAudio, so the next
     * updateVolume that is not blocked by a ban restores it.
     */
    fun hideVolume() {
        Log.d(tag,"hideVolume")
        currentRemoteAudioTrack?.setVolume(0.0)
        currentRemoteAudioTrack?.setEnabled(false)
    }

    /**
     * Builds the admin connection with the admin server list and the same semantics rule as the
     * main connection, and adds the same local media. The observer gets a reference to the
     * connection so its callbacks can use it.
     */
    fun connectToAdminStream(pcobs :PeerConnectionObserver) {
        val rtcConfig = RTCConfiguration(
            WebRTCSignalingConfiguration.INSTANCE.serversForAdmin
        )
        if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isPlanB) {
            rtcConfig.sdpSemantics = SdpSemantics.PLAN_B
        } else {
            rtcConfig.sdpSemantics = SdpSemantics.UNIFIED_PLAN
        }

        adminPeerConnection  = peerConnectionFactory?.createPeerConnection(rtcConfig, pcobs)
        if (adminPeerConnection != null) {
            if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures.isPlanB) {
                adminPeerConnection!!.addStream(localMediaStream)
            } else {
                adminPeerConnection!!.addTrack(localVideoTrack)
                adminPeerConnection!!.addTrack(localAudioTrack)
            }
            pcobs.peerConnection = adminPeerConnection
        }
    }

    /**
     * Queues the current connection, removes its senders and hides remote audio, and may close the
     * whole queue. The field is set to null only if these steps do not throw.
     */
    fun clearStreamAndClosePeerConnection() {
        Log.d(tag, "closePC")

        if (peerConnection == null) return

        Log.d(tag, "closePC success")
        try {
            peerConnectionArrayList.add(peerConnection!!)
            clearRemoteStream()
            clearAllPeers()
            peerConnection = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // closes the queued connections once their count reaches the configured size
    private fun clearAllPeers() {

        // The queue is closed only when its size equals the configured count. With a count of 3,
        // the first two calls only queue, and the third closes all three.
        if (peerConnectionArrayList.size ==
            FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures!!.peerConnectionSizeForCloseAllConnections) {

            if (FirebaseRemoteConfigService.firebaseRemoteConfigModel!!.videochatFeatures!!.isRequireClosePeerOnBackground) {

                // Closing can block, so it may run on a separate thread. That thread takes the
                // queued connections with it, and connections queued meanwhile go to a new list.
                val peers = peerConnectionArrayList
                peerConnectionArrayList = ArrayList()
                Thread {

                    Log.d(tag, "clearAllPeers start b")
                    peers.forEach { p ->
                        p.close()
                    }
                    Log.d(tag, "clearAllPeers sucess b")
                    // Empties only the detached list that this thread owns.
                    peers.clear()

                }.start()

            } else {
                // Closes on the calling thread, which waits for every close to finish.
                Log.d(tag, "clearAllPeers start")
                peerConnectionArrayList.forEach { p ->
                    p.close()
                }
                Log.d(tag, "clearAllPeers sucess")
                peerConnectionArrayList.clear()
            }
        }
    }


    /**
     * Closes every queued connection whatever the configured count. The current peerConnection is
     * included only if it was queued.
     */
    fun forceClearAllConnetions() {
        try {
            peerConnectionArrayList.let { arr ->
                arr.forEach { p ->
                    p.close()
                }
                arr.clear()
            }
        } catch (e: Exception) {
            Log.e(tag, e.toString())
        }
    }

    /**
     * Disables remote and local tracks, stops audio, unregisters the volume observer and sets it
     * to null, and stops capture while keeping the capturer. Then it clears the queue unless
     * searching. An exception at any step skips the steps after it.
     */
    fun clearAll(messagingState: MessagingState) {
        try {
            currentRemoteAudioTrack?.setEnabled(false)
            localAudioTrack?.setEnabled(false)
            localVideoTrack?.setEnabled(false)

            audioManager?.stop()

            settingsContentObserver?.let { observer ->
                if (observer.isRegistered) {
                    observer.isRegistered = false
                    observer.contentObserver?.let { obs ->
                        observer.context.applicationContext.contentResolver.unregisterContentObserver(
                            obs
                        )
                    }
                }

            }
            settingsContentObserver = null

            localVideoCapturer?.stopCapture()

            clearAllConnetions(messagingState)
        }catch (e:Exception) {
            Log.e(tag,e.toString())
        }
    }

    /**
     * Mutes remote audio first, then removes every sender from the current connection. The remote
     * track fields are cleared only when a remote video track is set, so an audio track alone
     * stays.
     */
    fun clearRemoteStream() {

        hideVolume()
        peerConnection?.let { pc ->

            for (sender in pc.senders) {
                pc.removeTrack(sender)
            }

        }

        if (currentRemoteVideoTrack != null) {
            currentRemoteVideoTrack =null
            currentRemoteAudioTrack = null
        }

    }

    /**
     * Only queued connections are closed. The current peerConnection is not affected.
     */
    fun clearAllConnetions(messagingState: MessagingState) {
        try {
            // connections stay open while in the search state
            if (!messagingState.isSearchState) {
                forceClearAllConnetions()
            }
        } catch (e: Exception) {
            Log.e(tag, e.toString())
        }

    }

    /**
     * The cropped result replaces preparedBitmap. Nothing happens without localViewRenderer.
     */
    fun prepareBitmapForNextRequest() {
        // The screenshot reaches cropPreparedBitmap through ManagerCallbacks.
        localViewRenderer?.captureScreenshot(ManagerCallbacks(this))
    }

    fun interface BitmaCaptureInterface {
        fun captureDone(captureBitmap : Bitmap?)
    }

    /**
     * Registration is posted to the UI thread. The listener takes one frame, passes it to the
     * callback only when it is non-null, and then removes itself.
     */
    fun capturePreviewFrame(callback: BitmaCaptureInterface) {
        val listeners = arrayOfNulls<EglRenderer.FrameListener>(1)
        ThreadUtils.runOnUiThread {
            startPreviewCapture(listeners, this, callback)
        }

    }

    /**
     * Takes one full-size frame from the given view and then removes the listener. Unlike
     * capturePreviewFrame, a null bitmap is passed on to the callback.
     */
    fun captureRemoteFrame(remoteCaptureView: AppRTCGLView?, remoteCaptureInterface: RemoteCaptureInterface) {

        remoteCaptureView?.let { captureView ->

            val listeners = arrayOfNulls<EglRenderer.FrameListener>(1)

            listeners[0] = EglRenderer.FrameListener { bitmap ->
                ThreadUtils.runOnUiThread {
                    remoteCaptureInterface.captureDone(bitmap)
                    captureView.removeFrameListener(listeners[0])
                }
            }
            captureView.addFrameListener(listeners[0],1f)

        }
    }

    fun startTrackBlackScreen(
        blackScreenWatchInterface: BlackScreenWatchInterface, pictureThreshold: Int,
        maxCounts: Int) {
        // Every retry cancels the timer that ran and replaces it, so stopTrackBlackScreen cancels
        // the only one left.
        areYouThereTrackerTimer.cancel()
        areYouThereTrackerTimer = Timer()

        val doAsyncTask: TimerTask = object : TimerTask() {
            override fun run() {
                // The screenshot reaches checkBlackScreen through BlackScreenCallback.
                localViewRenderer?.captureScreenshot(
                    BlackScreenCallback(this@StreamManager, pictureThreshold, blackScreenWatchInterface, maxCounts))
            }
        }

        // A single run 500 ms from now. Repeats come from checkBlackScreen calling this method
        // again with one attempt fewer.
        areYouThereTrackerTimer.schedule(doAsyncTask, 500)

    }

    /**
     * cancel drops the pending capture, and purge removes cancelled tasks from the queue. This
     * timer cannot be used again, so the next start builds a new one.
     */
    fun stopTrackBlackScreen() {
        areYouThereTrackerTimer.cancel()
        areYouThereTrackerTimer.purge()
    }

    /**
     * Called once, when a captured frame passes the threshold, after which tracking stops.
     */
    fun interface BlackScreenWatchInterface {
        fun passed()
    }

    /**
     * Closes only the listed connections. The adminPeerConnection field keeps its value.
     */
    fun clearAdminPeerConnections() {
        Log.d(tag, "clearAdminPeers")
        adminPeerConnectionsList.forEach { c ->
            c.close()
        }
        adminPeerConnectionsList.clear()
    }

    /**
     * The volume keys make the observer read the volume again. Other key codes are ignored.
     */
    fun onKeyDown(keyCode: Int) {
        if (keyCode == KEYCODE_VOLUME_UP || keyCode == KEYCODE_VOLUME_DOWN) {
            settingsContentObserver?.refreshVolume()
        }
    }


    /**
     * A camera switch for the screens: when it is done the mirror flag follows the new camera (the
     * device name was chosen for !isMirroredCamera) and the local renderer with it. The handler
     * hears of the end either way.
     */
    fun switchCamera(switchStreamHandler: SwitchStreamHandler) {
        switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                isMirroredCamera = !isMirroredCamera
                localViewRenderer?.setMirror(isMirroredCamera)
                switchStreamHandler.onComplette()
            }

            override fun onCameraSwitchError(errorDescription: String) {
                Log.e(tag, "switchCamera error = $errorDescription")
                switchStreamHandler.onComplette()
            }
        })
    }

    /**
     * The remote user is banned from audio and video: the flag drops their messages and volume
     * changes, their audio is muted and their video leaves the remote renderer.
     */
    fun processBanAudioAndMessages(remoteView: AppRTCGLView?, reason: String) {
        Log.d(tag, "ban remote audio and messages: $reason")
        isDisabledRemoteUserAudioAndVideo = true
        hideVolume()
        remoteView?.let { view ->
            currentRemoteVideoTrack?.removeSink(view)
            view.clearImage()
        }
    }

    /**
     * Undoes processBanAudioAndMessages: the remote video goes back to the renderer and the
     * remote audio to the system volume.
     */
    fun processUnBanAudioAndMessages(remoteView: AppRTCGLView?) {
        // The flag is cleared before updateVolume runs, because that method returns early while a
        // ban is set.
        isDisabledRemoteUserAudioAndVideo = false
        remoteView?.let { view -> currentRemoteVideoTrack?.addSink(view) }
        updateVolume(-1)
    }

    /** The partner's translation settings of the current dialog, as the main screen hands them on. */
    var translationInfo: mini.video.chat.TranslationResultModel? = null

    /**
     * Only stores the model, replacing any earlier one, including with null.
     */
    fun processTranslationInfo(model: mini.video.chat.TranslationResultModel?) {
        translationInfo = model
    }

    /**
     * Asks the audio manager for this output route; it falls back to the speaker when the route's
     * device is not connected.
     */
    fun checkAudioRoute(route: AudioOutputRoute) {
        // Does nothing when the audio manager was never created or failed to start.
        audioManager?.checkAudioRoute(route)
    }

    /**
     * Static helpers that the frame listeners and callbacks use to act on a given manager.
     */
    companion object {
        /**
         * Runs on the UI thread. A one-element array lets the listener remove itself. A lambda
         * cannot refer to itself directly.
         */
        @JvmStatic
        fun startPreviewCapture(listeners: Array<EglRenderer.FrameListener?>, manager: StreamManager, callback: BitmaCaptureInterface) {
            // Runs on the render thread. The work is posted back to the UI thread before the
            // callback is called and the listener removed.
            listeners[0] = EglRenderer.FrameListener { bitmap ->
                ThreadUtils.runOnUiThread {
                    if (bitmap != null) {
                        callback.captureDone(bitmap)
                    }
                    manager.localViewRenderer?.removeFrameListener(listeners[0])
                }
            }
            manager.localViewRenderer?.addFrameListener(listeners[0],1f)
        }

        /**
         * The uncropped bitmap is stored first, so if cropping throws, preparedBitmap still holds
         * the full screenshot.
         */
        @JvmStatic
        fun cropPreparedBitmap(manager: StreamManager, passedBitmap: Bitmap) {
            manager.preparedBitmap = passedBitmap
            manager.preparedBitmap = BitmapUtils.cropBitmap(passedBitmap)
        }

        /**
         * Calls the handler right away when one exists. Otherwise the request waits in the flag
         * until initAudioManager finds both a handler and an audio manager.
         */
        @JvmStatic
        fun handleBluetoothRequirement(manager: StreamManager) {
            manager.bluetoothHandler?.onRequireBluetoothPermission() ?: run {
                // Store for later if handler isn't ready
                manager.isRequireBluetoothAfterInit = true
            }
        }

        /**
         * The length of what prepareBitmapForBlackTest returns must exceed pictureThreshold, and
         * an equal length counts as a failure. With maxCounts 3, failures schedule retries with 2
         * and then 1, and a third failure gives 0 and stops without calling passed, so maxCounts
         * is the total number of attempts.
         */
        @JvmStatic
        fun checkBlackScreen(pictureThreshold: Int, blackScreenWatchInterface: BlackScreenWatchInterface,
                             manager: StreamManager, maxCounts: Int, bitmap: Bitmap) {
            if (BitmapUtils.prepareBitmapForBlackTest(bitmap).length > pictureThreshold) {
                blackScreenWatchInterface.passed()
                manager.stopTrackBlackScreen()
            } else {
                // retry until the attempts run out
                val leftCounts = maxCounts - 1
                if (leftCounts > 0) {
                    manager.startTrackBlackScreen(blackScreenWatchInterface, pictureThreshold, leftCounts)
                } else {
                    manager.stopTrackBlackScreen()
                }
            }
        }
    }
}
