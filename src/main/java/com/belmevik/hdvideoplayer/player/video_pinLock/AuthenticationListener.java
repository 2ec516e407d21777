package com.belmevik.hdvideoplayer.player.video_pinLock;

/**
 * Callback to implement when authenticating PIN
 */
public interface AuthenticationListener {

    /**
     * Passed to PinView.setModeAuthenticate, which hands it on to the entry view.
     */
    void onAuthenticated();

    void onAuthenticationFailed();

}
