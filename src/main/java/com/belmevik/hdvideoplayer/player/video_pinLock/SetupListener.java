package com.belmevik.hdvideoplayer.player.video_pinLock;

/**
 * Callback to implement when setting up a PIN
 */
public interface SetupListener {

    /**
     * Passed to PinView.setModeSetup, which hands it on to the entry view.
     */
    void onPinEntered(String pin);

    void onPinConfirmed(String pin);

    void onSetupReset();

    void onPinMismatch(String msg);
}
