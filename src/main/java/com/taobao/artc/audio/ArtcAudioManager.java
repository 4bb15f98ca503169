package com.taobao.artc.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The call's audio route over the platform AudioManager: which device plays the call (Bluetooth
 * headset when preferred and on, a wired headset, the speaker or the earpiece), the communication
 * mode while talking, and the speaker switch. Each route change goes to the event handler and the
 * state-change runnable; close puts back the mode and speaker state found at init.
 */
public class ArtcAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH_HEADSET
    }

    public interface IArtcAudioManagerEventHandler {
        void onAudioRouteChanged(int device);

        void onBlueToothDeviceDisconnected();

        void onBlueToothDeviceconnected();
    }

    private final AudioManager audioManager;
    private final Runnable onStateChange;
    private IArtcAudioManagerEventHandler eventHandler;
    private AudioDevice selectedDevice;
    private boolean preferBlueTooth;
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerOn;

    private ArtcAudioManager(Context context, Runnable onStateChange) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onStateChange = onStateChange;
    }

    public static ArtcAudioManager create(Context context, Runnable onStateChange) {
        return new ArtcAudioManager(context, onStateChange);
    }

    public void init(boolean preferBlueTooth, IArtcAudioManagerEventHandler handler) {
        this.preferBlueTooth = preferBlueTooth;
        this.eventHandler = handler;
        savedMode = audioManager.getMode();
        savedSpeakerOn = audioManager.isSpeakerphoneOn();
        boolean bluetooth = preferBlueTooth && (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn());
        if (bluetooth && handler != null) {
            handler.onBlueToothDeviceconnected();
        }
        select(bluetooth ? AudioDevice.BLUETOOTH_HEADSET : routeFor(audioManager.isSpeakerphoneOn()));
    }

    private AudioDevice routeFor(boolean speakerOn) {
        if (speakerOn) {
            return AudioDevice.SPEAKER_PHONE;
        }
        return audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE;
    }

    private void select(AudioDevice device) {
        if (device == selectedDevice) {
            return;
        }
        selectedDevice = device;
        IArtcAudioManagerEventHandler h = eventHandler;
        if (h != null) {
            h.onAudioRouteChanged(device.ordinal());
        }
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    /** Communication mode while a call's media flows; the mode found at init otherwise. */
    public void prepare4Talk(boolean talking) {
        audioManager.setMode(talking ? AudioManager.MODE_IN_COMMUNICATION : savedMode);
    }

    public void useSpeaker(boolean on) {
        audioManager.setSpeakerphoneOn(on);
        if (selectedDevice == AudioDevice.BLUETOOTH_HEADSET && preferBlueTooth && !on) {
            return;
        }
        select(routeFor(on));
    }

    public boolean isSpeakerEnable() {
        return audioManager.isSpeakerphoneOn();
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedDevice;
    }

    public void close() {
        audioManager.setSpeakerphoneOn(savedSpeakerOn);
        audioManager.setMode(savedMode);
        eventHandler = null;
        selectedDevice = null;
    }
}
