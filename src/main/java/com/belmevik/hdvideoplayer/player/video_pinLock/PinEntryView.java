/*
 * Builds its views in code: a message line, then a row of PIN_LENGTH dots. onButtonPressed
 * collects digits in pin and keeps the dots in step with them; the moment the PIN is full it goes
 * to checkSetup or checkAuthenticate, depending on mode. In setup, the firstPin field carries the
 * first entry until the confirming one arrives. enableSetupMode and enableAuthenticateMode switch
 * mode and drop any half-finished entry. Both listeners are optional, and every call to them is
 * null-checked.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevik.hdvideoplayer.R;

import app.albumlist.PrefUtil;

/**
 * Shows a message and one dot per PIN digit. Key presses come from PinKeyboardView. In setup mode
 * the PIN is asked twice and saved under "PinLock" when both entries match; in authenticate mode
 * a full entry is compared with "PinLock".
 */
public class PinEntryView extends LinearLayout {

    /**
     * Sets both the number of dots built in init and the length at which an entry is checked.
     */
    public static final int PIN_LENGTH = 4;

    private static final int MODE_AUTHENTICATE = 0;
    private static final int MODE_SETUP = 1;

    private TextView msgText;
    /**
     * Invariant: dot i is selected exactly when pin holds more than i digits; onButtonPressed and
     * clearDots keep it.
     */
    private PinImageView[] pinDots = new PinImageView[PIN_LENGTH];
    private StringBuilder pin = new StringBuilder();
    /**
     * Null while setup waits for its first entry; set only between the first and the confirming
     * entry.
     */
    private String firstPin;
    private int mode = MODE_AUTHENTICATE;
    private AuthenticationListener authenticationListener;
    private SetupListener setupListener;

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        msgText = new TextView(getContext());
        msgText.setGravity(Gravity.CENTER);
        msgText.setTextSize(18);
        msgText.setTextColor(Color.WHITE);
        msgText.setText("Enter PIN");
        addView(msgText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout dotRow = new LinearLayout(getContext());
        dotRow.setOrientation(HORIZONTAL);
        dotRow.setGravity(Gravity.CENTER);
        // 16 dp in pixels. At density 2.0, each dot is 32 px square, with 16 px side margins and
        // 32 px above and below.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_LENGTH; i++) {
            pinDots[i] = new PinImageView(getContext(), null);
            pinDots[i].setImageResource(R.drawable.video_pin_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dotRow.addView(pinDots[i], params);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A digit is added while the PIN is not full, delete removes the last one; the dot key does
     * nothing here. A full PIN is checked at once.
     */
    public void onButtonPressed(PinButton button) {
        if (button == PinButton.PINBUTTON_DELETE) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
                // After the delete, pin.length() is the index of the dot that was last lit. For
                // example, "123" becomes "12", and dot 2 is cleared.
                pinDots[pin.length()].setSelected(false);
            }
            return;
        }
        // The dot key is ignored, and so is any digit beyond PIN_LENGTH.
        if (button == PinButton.PINBUTTON_DOT || pin.length() >= PIN_LENGTH) {
            return;
        }
        // The digit appended is the button's ordinal, so a digit key's position in PinButton is
        // the digit it enters.
        pin.append(button.ordinal());
        pinDots[pin.length() - 1].setSelected(true);
        // The check fires as the last digit lands; there is no separate confirm key.
        if (pin.length() == PIN_LENGTH) {
            if (mode == MODE_SETUP) {
                checkSetup(pin.toString());
            } else {
                checkAuthenticate(pin.toString());
            }
        }
    }

    private void checkAuthenticate(String entered) {
        // The entry is the receiver of equals, so a null stored value makes the check fail instead
        // of throwing.
        if (entered.equals(PrefUtil.getString(getContext(), "PinLock"))) {
            clearDots();
            if (authenticationListener != null) {
                authenticationListener.onAuthenticated();
            }
        } else {
            // A wrong PIN shakes every dot and then empties the entry, so the next digit starts a
            // fresh attempt.
            shakeDots();
            clearDots();
            if (authenticationListener != null) {
                authenticationListener.onAuthenticationFailed();
            }
        }
    }

    private void checkSetup(String entered) {
        // The first full entry is only kept in memory; nothing is saved until the confirming entry
        // matches.
        if (firstPin == null) {
            firstPin = entered;
            clearDots();
            setMsg("Confirm PIN");
            if (setupListener != null) {
                setupListener.onPinEntered(entered);
            }
        } else if (firstPin.equals(entered)) {
            // Clearing firstPin after saving means the next full entry starts a new setup round
            // instead of being compared with the old one.
            PrefUtil.putString(getContext(), "PinLock", entered);
            firstPin = null;
            clearDots();
            if (setupListener != null) {
                setupListener.onPinConfirmed(entered);
            }
        } else {
            String msg = "PIN does not match, enter a new PIN";
            shakeDots();
            // resetPin drops firstPin and sets "Enter new PIN", then fires onSetupReset; the
            // setMsg that follows must come after it, or the mismatch text would be overwritten.
            resetPin();
            setMsg(msg);
            if (setupListener != null) {
                setupListener.onPinMismatch(msg);
            }
        }
    }

    private void clearDots() {
        pin.setLength(0);
        for (PinImageView dot : pinDots) {
            dot.setSelected(false);
        }
    }

    private void shakeDots() {
        for (PinImageView dot : pinDots) {
            dot.shake();
        }
    }

    public void setMsg(String msg) {
        msgText.setText(msg);
    }

    /**
     * Clears the digits entered so far; in setup mode the first entry is dropped as well.
     */
    public void resetPin() {
        clearDots();
        // In authenticate mode, only the digits are cleared and the message stays as it is.
        if (mode == MODE_SETUP) {
            firstPin = null;
            setMsg("Enter new PIN");
            if (setupListener != null) {
                setupListener.onSetupReset();
            }
        }
    }

    public void enableAuthenticateMode() {
        mode = MODE_AUTHENTICATE;
        // Switching modes discards a pending first setup entry so it cannot be confirmed later.
        firstPin = null;
        clearDots();
    }

    public void setupAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public void enableSetupMode() {
        mode = MODE_SETUP;
        firstPin = null;
        clearDots();
        setMsg("Enter new PIN");
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }
}
