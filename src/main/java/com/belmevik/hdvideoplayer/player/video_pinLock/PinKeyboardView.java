/*
 * Builds a keypad by inflating video_pin_keyboard into this LinearLayout, looking up its twelve
 * RelativeLayout keys and giving each a click handler. A press pulses the key for 500 ms with
 * YoYo, buzzes for 50 ms when the stored Vibrate preference is "1", and then forwardKey hands the
 * matching PinButton to the PinEntryView. Handlers are wired during construction, but entryView is
 * only set later through setPinEntryView, so presses made before that call are dropped rather than
 * queued.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

import android.animation.Animator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belmevik.hdvideoplayer.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import app.albumlist.PrefUtil;

/**
 * Twelve-key pad. Each press pulses the key, may vibrate, then forwards the matching PinButton to
 * the entry view given by setPinEntryView.
 */
public class PinKeyboardView extends LinearLayout {

    /**
     * Key containers from the inflated layout; setupButtons assigns them before setupListeners
     * attaches handlers to them.
     */
    RelativeLayout button0;
    RelativeLayout button1;
    RelativeLayout button2;
    RelativeLayout button3;
    RelativeLayout button4;
    RelativeLayout button5;
    RelativeLayout button6;
    RelativeLayout button7;
    RelativeLayout button8;
    RelativeLayout button9;
    RelativeLayout buttonDelete;
    RelativeLayout buttonDot;
    /**
     * Receiver of key presses; it stays null until setPinEntryView is called, and forwardKey skips
     * forwarding while it is null.
     */
    private PinEntryView entryView;


    public PinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor takes an AttributeSet, so the keypad is built as soon as the view is
        // inflated from XML.
        init();
    }



    private void init() {
        // Match-parent params make the inflated keypad fill this view.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout is inflated with a null root, so its root's own layout params are not
        // applied; the params above are supplied when it is added.
        View keyboardView = inflate(getContext(), R.layout.video_pin_keyboard, null);

        // setupButtons must run before setupListeners, otherwise the button fields are still null
        // and setOnClickListener throws a NullPointerException.
        setupButtons(keyboardView);
        setupListeners( getContext());


        // The keypad is attached only after it is fully wired, so it is never shown without
        // handlers.
        addView(keyboardView, params);
    }

    private void setupButtons(View keyboardView) {
        // If the layout lacks any of these ids, findViewById returns null and the matching
        // setOnClickListener call in setupListeners fails.
        button0 = keyboardView.findViewById(R.id.rel0);
        button1 = keyboardView.findViewById(R.id.rel1);
        button2 = keyboardView.findViewById(R.id.rel2);
        button3 = keyboardView.findViewById(R.id.rel3);
        button4 = keyboardView.findViewById(R.id.rel4);
        button5 = keyboardView.findViewById(R.id.rel5);
        button6 = keyboardView.findViewById(R.id.rel6);
        button7 = keyboardView.findViewById(R.id.rel7);
        button8 = keyboardView.findViewById(R.id.rel8);
        button9 = keyboardView.findViewById(R.id.rel9);
        buttonDelete = keyboardView.findViewById(R.id.relDelete);
        buttonDot = keyboardView.findViewById(R.id.relDot);
    }

    private void setupListeners(final Context mContext) {
        // All twelve handlers follow the same three steps: pulse, optional vibration, then
        // forwarding. Only the PinButton passed at the end differs; for example, tapping rel0
        // sends PINBUTTON_0.
        button0.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            // A zero delay starts the pulse immediately, and it runs for 500 ms.
            animationEngine.delay(0);
            animationEngine.duration(500);
            // The end callback is empty, so nothing happens when the pulse finishes.
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            // playOn starts the pulse without blocking, so the key is forwarded while the
            // animation is still running rather than after it ends.
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_0);
        } });
        button1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_1);
        } });
        button2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_2);
        } });
        button3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_3);
        } });
        button4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_4);
        } });
        button5.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_5);
        } });
        button6.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_6);
        } });
        button7.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_7);
        } });
        button8.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_8);
        } });
        button9.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_9);
        } });
        // The dot and delete keys go through the same path; what they do to the PIN is decided
        // entirely by PinEntryView.onButtonPressed.
        buttonDot.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            forwardKey(PinButton.PINBUTTON_DOT);
        } });
        buttonDelete.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            final YoYo.AnimationComposer animationEngine = YoYo.with(Techniques.Pulse);
            animationEngine.delay(0);
            animationEngine.duration(500);
            animationEngine.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                }
            });
            animationEngine.playOn(v);
            vibrateOnPress(v);
            // Delete is forwarded like any other key, after the same pulse and vibration.
            forwardKey(PinButton.PINBUTTON_DELETE);
        } });
    }

    /**
     * Vibrates only when the Vibrate preference string equals exactly "1"; any other value leaves
     * the press silent.
     */
    public void vibrateOnPress(View vibeEffect){
        if(PrefUtil.getString(getContext(), "Vibrate").equals("1")) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibration motor skip the buzz instead of calling vibrate.
            if (v.hasVibrator()) {
                // The buzz is a single 50 ms pulse.
                v.vibrate(50);
            }
        }
    }

    /**
     * A later call replaces the target, and passing null stops forwarding altogether.
     */
    public void setPinEntryView(PinEntryView entryView) {
        this.entryView = entryView;
    }

    public void forwardKey(PinButton type){
        // Any exception thrown by onButtonPressed is printed and swallowed, so a failing entry
        // view does not propagate out of the click handler.
        try {
            if (entryView != null) {
                entryView.onButtonPressed(type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
