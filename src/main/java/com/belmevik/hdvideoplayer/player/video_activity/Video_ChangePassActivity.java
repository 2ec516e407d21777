/*
 * Lets the user change the app PIN in two steps on one PinView. The view starts in authenticate
 * mode and asks for the old PIN, and a failed attempt clears the entry so the user can retry. Once
 * the old PIN is accepted, onAuthenticated switches the same view to setup mode for the new PIN.
 * When that PIN is confirmed, a toast is shown and the activity finishes. The close icon and the
 * dot layout both leave through onBackPressed, which also calls finish.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_pinLock.AuthenticationListener;
import com.belmevik.hdvideoplayer.player.video_pinLock.PinView;
import com.belmevik.hdvideoplayer.player.video_pinLock.SetupListener;

public class Video_ChangePassActivity extends AppCompatActivity implements SetupListener, AuthenticationListener {
    ImageView[] dots;

    PinView pinView;

    Activity activity = this;

    RelativeLayout dotButton;

    /**
     * The loop in setupViews reads exactly ten entries by index, so this array must keep at least
     * ten ids or the lookup goes out of bounds.
     */
    int[] pinIds = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};

    private void setupViews() {
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.pinView = (PinView) findViewById(R.id.pinView);
        this.pinView.setMessage(getResources().getString(R.string.old_pin));
        // Authenticate mode is set first, so the first PIN typed is checked against the stored
        // one; setup mode is reached only through onAuthenticated.
        this.pinView.setModeAuthenticate(this);


        this.dotButton = findViewById(R.id.relDot);
        this.dots = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            this.dots[i] = (ImageView) findViewById(this.pinIds[i]);
        }

        // This layout closes the screen exactly as the close icon does, without saving anything.
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPinConfirmed(String pin) {
        // Runs only after setup mode has been entered from onAuthenticated; the pin argument is
        // not read in this method.
        Toast.makeText(this.activity, "Password changed successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    // The old PIN was accepted: switch the pin view to entering the new PIN
    @Override
    public void onAuthenticated() {
        this.pinView.setModeSetup(this);
        this.pinView.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_change_pass);
        // The screen stays on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupViews();
    }

    @Override
    public void onPinEntered(String pin) {
    }

    @Override
    public void onSetupReset() {
    }

    @Override
    public void onAuthenticationFailed() {
        // The view stays in authenticate mode, so the next entry is again checked as the old PIN.
        this.pinView.clear();
    }

    @Override
    public void onPinMismatch(String msg) {
    }
}
