package com.syvitra;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

import mini.video.chat.AudioOutputRoute;

/**
 * The call's audio over android.media.AudioManager. While started it holds audio focus in the
 * voice-call mode and plays on a connected headset (Bluetooth, once its permission is granted,
 * before wired) or else on the speaker; plugging a device in or out moves the output. stop() gives
 * back the mode, speaker and microphone state that start() found.
 */
public final class AppRTCAudioManager {

    /** Asked for when Bluetooth headsets cannot be used because the permission is missing. */
    public interface AudioBluetoothManagerEvents {
        void onRequireBluetoothPermission();
    }

    /** Told the output route whenever it changes, with the routes that are available. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioOutputRoute selectedRoute, Set<AudioOutputRoute> availableRoutes);
    }

    private static final int[] WIRED_TYPES = {AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET};

    private final Context context;
    private final AudioManager audioManager;
    private final AudioBluetoothManagerEvents bluetoothEvents;
    private AudioManagerEvents events;
    private boolean running;
    private boolean bluetoothScoOn;
    /**
     * The headset is asked for by default. With no headset connected, checkAudioRoute falls back
     * to the speaker.
     */
    private AudioOutputRoute requestedRoute = AudioOutputRoute.AUDIO_OUTPUT_HEADSET;
    private AudioOutputRoute selectedRoute;
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    /**
     * Any device plugged in or out runs the route choice again with the last requested route. It
     * runs on the main looper given in start().
     */
    private final AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            checkAudioRoute(requestedRoute);
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            checkAudioRoute(requestedRoute);
        }
    };

    private AppRTCAudioManager(Context context, AudioBluetoothManagerEvents bluetoothEvents) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.bluetoothEvents = bluetoothEvents;
    }

    public static AppRTCAudioManager create(Context context, AudioBluetoothManagerEvents bluetoothEvents) {
        // Keeps the application context, so a screen passed in is not held alive by this manager.
        return new AppRTCAudioManager(context.getApplicationContext(), bluetoothEvents);
    }

    /** Does nothing while already started. */
    public void start(AudioManagerEvents events) {
        if (running) return;
        running = true;
        this.events = events;
        // Saved before any change, so stop() can restore exactly what was found.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // Without the permission, Bluetooth outputs count as absent. Wired headsets and the
        // speaker still work.
        if (!hasBluetoothPermission()) bluetoothEvents.onRequireBluetoothPermission();
        audioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
        // The first route is chosen here, without waiting for a device callback.
        checkAudioRoute(requestedRoute);
    }

    public void stop() {
        if (!running) return;
        running = false;
        // Unregistered first, so a device change cannot re-route while the saved state is
        // restored.
        audioManager.unregisterAudioDeviceCallback(deviceCallback);
        setBluetoothSco(false);
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(null);
        // Cleared so that the next start() always reports its first route, even when it is
        // unchanged.
        selectedRoute = null;
        events = null;
    }

    /**
     * Plays on route when its device is connected, else on the speaker. The route is kept for
     * later device changes and for start().
     */
    public void checkAudioRoute(AudioOutputRoute route) {
        // Stored even while stopped, so that start() applies it.
        requestedRoute = route;
        if (!running) return;
        // A wired headset and a Bluetooth headset both map to the single HEADSET route.
        boolean bluetooth = hasBluetoothPermission() && hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        boolean wired = false;
        for (int type : WIRED_TYPES) wired |= hasOutput(type);
        Set<AudioOutputRoute> available = EnumSet.of(AudioOutputRoute.AUDIO_OUTPUT_SPEAKER);
        if (bluetooth || wired) available.add(AudioOutputRoute.AUDIO_OUTPUT_HEADSET);
        AudioOutputRoute selected = available.contains(route) ? route : AudioOutputRoute.AUDIO_OUTPUT_SPEAKER;
        // SCO is on only when HEADSET is chosen and a Bluetooth output is present. With both
        // Bluetooth and wired connected, audio goes to Bluetooth.
        setBluetoothSco(selected == AudioOutputRoute.AUDIO_OUTPUT_HEADSET && bluetooth);
        audioManager.setSpeakerphoneOn(selected == AudioOutputRoute.AUDIO_OUTPUT_SPEAKER);
        // Listeners hear only real changes. Repeated device events with the same outcome stay
        // silent.
        if (selected != selectedRoute) {
            selectedRoute = selected;
            if (events != null) events.onAudioDeviceChanged(selected, available);
        }
    }

    private boolean hasOutput(int type) {
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == type) return true;
        }
        return false;
    }

    private boolean hasBluetoothPermission() {
        // Before Android 12 (API 31), no runtime permission is checked for Bluetooth.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private void setBluetoothSco(boolean on) {
        // Its own flag makes SCO start or stop once per change, not on every route check.
        if (bluetoothScoOn == on) return;
        bluetoothScoOn = on;
        if (on) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            // Turning off runs in the reverse order of turning on.
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }
}
