/*
 * Gates entry to Video_HomeActivity behind a PIN checked by the PinView, which this activity
 * registers itself with as the authentication listener. Success opens the home screen and
 * finishes, while each failure is counted and the third reveals a forgot-password link. That link
 * swaps the PIN layout for a recovery form showing the stored security question. The done button
 * compares the typed answer with the stored answer and, on a match, displays the stored PIN. The
 * back button inside the form reverses the swap and disables the answer field again.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_pinLock.AuthenticationListener;
import com.belmevik.hdvideoplayer.player.video_pinLock.PinView;

import app.albumlist.PrefUtil;
import app.albumlist.Video_HomeActivity;

public class Video_SuperPinLockScreenActivity extends AppCompatActivity implements AuthenticationListener {

    InputMethodManager inputMethodManager;
    ImageView backButton;
    LinearLayout lockLayout;
    RelativeLayout forgotPassLayout;
    RelativeLayout dotButton;
    TextView forgotPassText;
    TextView passwordText;
    EditText answerEdit;
    /**
     * This is captured at construction, so listeners can use it as the context for PrefUtil calls
     * and intents.
     */
    Activity activity=this;
    TextView questionText;
    PinView pinView;
    ImageView[] pinDots;
    /**
     * Ten view IDs in keypad order, 1 through 9 and then 0; initViews maps pinIds[i] to
     * pinDots[i], so pinDots[9] holds the pin0 view.
     */
    int[] pinIds={R.id.pin1,R.id.pin2,R.id.pin3,R.id.pin4,R.id.pin5,R.id.pin6,R.id.pin7,R.id.pin8,R.id.pin9,R.id.pin0};
    LinearLayout doneLayout;
    /**
     * Failures are counted for this activity instance only; the count starts at 0 again whenever
     * the activity is re-created.
     */
    int attemptCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_activity_pin_lock_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        setListeners();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        lockLayout=findViewById(R.id.layoutLock);
        pinView=findViewById(R.id.pinView);
        dotButton=findViewById(R.id.relDot);
        // Registering this activity makes PinView report its results through onAuthenticated and
        // onAuthenticationFailed below.
        pinView.setModeAuthenticate(this);
        forgotPassText=findViewById(R.id.tvForgotpass);
        forgotPassLayout=findViewById(R.id.layoutForgotPass);
        doneLayout=findViewById(R.id.llDone);
        backButton=findViewById(R.id.btnBack);
        answerEdit=findViewById(R.id.edtPass);
        questionText=findViewById(R.id.edtQue);
        passwordText=findViewById(R.id.txtPass);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The question is loaded once at creation from the SecurityQue preference, before the
        // recovery form is ever shown.
        questionText.setText(PrefUtil.getString(activity,"SecurityQue"));

        pinDots=new ImageView[10];
        for (int i=0;i<pinDots.length;i++){

            pinDots[i]=findViewById(pinIds[i]);
        }
    }

    private void setListeners() {
        // This control only delegates to the default back handling.
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        forgotPassText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                forgotPassLayout.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                forgotPassText.setVisibility(View.GONE);
                // The answer field is enabled only while the recovery form is visible; the back
                // button disables it again.
                showKeyboardAndEnableInput(inputMethodManager, answerEdit);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                forgotPassLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                forgotPassText.setVisibility(View.VISIBLE);
                hideKeyboardAndDisableInput(inputMethodManager, answerEdit);
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password=PrefUtil.getString(activity,"PinLock");
                // This is an exact, case-sensitive string match against the SecurityAns
                // preference; a wrong answer changes nothing except the cleared field.
                if (answerEdit.getText().toString().equals(PrefUtil.getString(activity,"SecurityAns"))){
                    passwordText.setText("Your password is :- "+password);
                }
                // The answer is cleared on every press, match or not, so each try starts empty.
                answerEdit.setText("");
            }
        });
    }

    public void hideKeyboardAndDisableInput(InputMethodManager imm, EditText editText) {
        // Removing focusability and the enabled state before hiding the keyboard stops a tap from
        // reopening it; clearFocus then drops the caret.
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }
    public void showKeyboardAndEnableInput(InputMethodManager imm, EditText editText) {
        // The field must be enabled and focusable first, otherwise requestFocus below would fail
        // and the forced keyboard would have no target.
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        // toggleSoftInputFromWindow toggles the keyboard rather than only showing it, and
        // SHOW_FORCED keeps it up until it is explicitly hidden.
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }


    @Override
    public void onAuthenticated() {
        Intent intent=new Intent(activity, Video_HomeActivity.class);
        startActivity(intent);
        // Finishing removes the lock screen from the back stack, so pressing back from the home
        // screen does not return to it.
        finish();
    }

    // After three wrong attempts the "forgot password" option is offered
    @Override
    @SuppressLint("WrongConstant")
    public void onAuthenticationFailed() {
        attemptCount++;
        // The equality test means only the third failure acts; later failures leave the link as it
        // is, already visible.
        if (attemptCount==3){
            forgotPassText.setVisibility(View.VISIBLE);
        }
    }
}
