/*
 * A composite PIN screen that inflates video_pin_view, finds its PinEntryView and PinKeyboardView,
 * and links the keyboard to the entry view so that key presses reach it. clear, setMessage and the
 * two mode setters all delegate to the entry view.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belmevik.hdvideoplayer.R;

public class PinView extends LinearLayout {

    private PinEntryView entryView;
    private PinKeyboardView keyboardView;


    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View gpinView = inflate(getContext(), R.layout.video_pin_view, null);
        // Both lookups depend on these ids being present in video_pin_view; otherwise the calls
        // below fail on null.
        entryView = gpinView.findViewById(R.id.pinEntryView);
        keyboardView = gpinView.findViewById(R.id.pinKeyboardView);

        // The views are linked before addView, so the keypad forwards presses from the very first
        // one.
        keyboardView.setPinEntryView(entryView);
        addView(gpinView, params);

    }



    public void clear() {
        entryView.resetPin();
    }

    public void setMessage(String message) {
        entryView.setMsg(message);
    }

    public void setModeAuthenticate(final AuthenticationListener authenticationListener) {
        // The mode is switched first, and the listener is attached afterwards.
        entryView.enableAuthenticateMode();
        entryView.setupAuthenticationListener(authenticationListener);
    }

    public void setModeSetup(final SetupListener setupListener) {
        // This follows the same order as authentication: enable the mode, then register the
        // callback.
        entryView.enableSetupMode();
        entryView.setSetupListener(setupListener);
    }

}
