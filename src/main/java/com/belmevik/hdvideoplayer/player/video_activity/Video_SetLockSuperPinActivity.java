/*
 * Handles first-time PIN setup for the private area and then collects a security question and
 * answer. PinView runs in setup mode and reports back through the SetupListener callbacks. When
 * onPinConfirmed fires, the PIN layout is hidden and the question layout slides up. Done with a
 * non-empty answer stores the chosen question, the answer and a "OneTime" flag through PrefUtil,
 * then opens Video_PrivateActivity and finishes this screen.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_pinLock.PinView;
import com.belmevik.hdvideoplayer.player.video_pinLock.SetupListener;

import app.albumlist.PrefUtil;
import app.albumlist.SecurityQuestions;

public class Video_SetLockSuperPinActivity extends AppCompatActivity implements SetupListener {
    EditText answerInput;
    /**
     * Points to this activity and is used as the Context inside the anonymous listeners.
     */
    Activity activity = this;
    LinearLayout bottomLayout;
    RelativeLayout dotButton;
    RelativeLayout topLayout;
    ImageView backgroundImage;
    LinearLayout doneLayout;
    MaterialSpinner questionSpinner;
    PinView pinView;
    ImageView[] pinDots;
    Animation slideUpAnimation;
    /**
     * Ids of the ten keypad views, in the order pin1 to pin9 and then pin0, so index 9 holds pin0.
     */
    int[] pinButtonIds = new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};

    private void initViews() {
        answerInput = findViewById(R.id.etAnswer);
        questionSpinner = findViewById(R.id.materialSpinner);
        bottomLayout = findViewById(R.id.bottomLayout);
        topLayout = findViewById(R.id.topLayout);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        doneLayout = findViewById(R.id.llDone);
        backgroundImage = findViewById(R.id.backgroundImg);


        pinView = findViewById(R.id.pinView);
        // Registers this activity as the SetupListener, so PinView drives the callbacks below.
        pinView.setModeSetup(this);


        dotButton = findViewById(R.id.relDot);

        // The slide-up animation is kept for onPinConfirmed; the slide-down animation is loaded,
        // but its result is not stored.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.video_slide_up);
        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.video_slide_down);

        // The spinner shows the same list that saveSecuritySettings indexes, so the selected index
        // maps to the same question text.
        questionSpinner.setItems(SecurityQuestions.getQuestions());
        pinDots = new ImageView[10];

        // Pairs each keypad id with a slot by index.
        for (int i = 0; i < 10; i++)
            pinDots[i] = (ImageView) findViewById(pinButtonIds[i]);


    }

    private void initListeners() {
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a fully empty answer is rejected; there is no trim, so an answer of spaces
                // passes.
                if (answerInput.getText().toString().equals("")) {

                    Toast.makeText(activity, "Please write your answer", Toast.LENGTH_SHORT).show();

                } else {

                    saveSecuritySettings();

                }

            }
        });
    }

    public void saveSecuritySettings() {
        // "OneTime" is set to "1" together with the chosen question and the answer as it was
        // typed.
        PrefUtil.putString(activity, "OneTime", "1");
        PrefUtil.putString(activity, "SecurityQue", SecurityQuestions.getQuestions().get(questionSpinner.getSelectedIndex()));
        PrefUtil.putString(activity, "SecurityAns", answerInput.getText().toString());
        // finish removes this setup screen, so Back from the private screen does not return here.
        startActivity(new Intent(new Intent(activity, Video_PrivateActivity.class)));
        finish();
    }


    /**
     * Entering a PIN, a mismatch and a reset cause no change on this screen.
     */
    @Override
    public void onPinEntered(String str) {

    }

    @Override
    public void onPinMismatch(String msg) {

    }

    @Override
    public void onSetupReset() {

    }


    @Override
    public void onPinConfirmed(String pin) {

        // Shows the question section only after PinView confirms the PIN, and hides the keypad
        // section.
        bottomLayout.startAnimation(slideUpAnimation);
        bottomLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_set_lock_pin);
        initViews();
        initListeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Items other than the home arrow go to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }


}
