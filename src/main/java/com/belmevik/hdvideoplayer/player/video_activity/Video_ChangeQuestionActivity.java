/*
 * Lets the user pick a security question and store a new answer for it. onCreate removes the title
 * bar, sets the layout and full-screen flags, and then sets up the toolbar, the views and the done
 * button in that order. It finishes by appending a banner ad view to the banner container.
 * Pressing done with an empty answer shows a toast. Otherwise saveSecurityAnswer writes the chosen
 * question's text and the typed answer through PrefUtil and finishes.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.belmevik.hdvideoplayer.R;

import app.albumlist.AdManager;
import app.albumlist.PrefUtil;
import app.albumlist.SecurityQuestions;

public class Video_ChangeQuestionActivity extends AppCompatActivity {
    ImageView backgroundImage;

    LinearLayout doneLayout;

    EditText answerEdit;

    Activity activity = this;

    MaterialSpinner questionSpinner;

    private void setupViews() {
        this.doneLayout = (LinearLayout) findViewById(R.id.llDone);
        this.backgroundImage = (ImageView) findViewById(R.id.backgroundImg);
        this.answerEdit = (EditText) findViewById(R.id.etAnswer);
        this.questionSpinner = (MaterialSpinner) findViewById(R.id.materialSpinner);
        // The spinner shows the same list that saveSecurityAnswer later indexes by selected
        // position, so both must come from getQuestions in the same order.
        this.questionSpinner.setItems(SecurityQuestions.getQuestions());
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) toolbar.findViewById(R.id.tvTooltitle)).setText("Security Question");
    }

    private void setupSendListener() {
        this.doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Only an exactly empty answer is refused; an answer of spaces passes and is saved
                // as typed.
                if (Video_ChangeQuestionActivity.this.answerEdit.getText().toString().equals("")) {
                    Toast.makeText(Video_ChangeQuestionActivity.this.activity, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    Video_ChangeQuestionActivity.this.saveSecurityAnswer();
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void saveSecurityAnswer() {
        Toast.makeText(this.activity, "Security question changed successfully", Toast.LENGTH_SHORT).show();
        // The question is stored as its text, not its index: selecting index 2 stores the third
        // string from getQuestions under SecurityQue. The answer goes under SecurityAns untrimmed.
        PrefUtil.putString(this.activity, "SecurityQue", SecurityQuestions.getQuestions().get(this.questionSpinner.getSelectedIndex()));
        PrefUtil.putString(this.activity, "SecurityAns", this.answerEdit.getText().toString());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title bar has to be removed before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_activity_change_question);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setupViews must run before setupSendListener, because the listener is attached to
        // doneLayout, which setupViews looks up; in the other order doneLayout would still be
        // null.
        setupToolbar();
        setupViews();
        setupSendListener();
        // The ad view is built with the ad text layout and appended to the banner container, under
        // whatever that container already holds.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adtext);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(AdManager.getInstance().getBannerView(this, relativeLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's back arrow is treated the same as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The home case falls through to super after onBackPressed, so the item is passed on as
        // well.
        return super.onOptionsItemSelected(menuItem);
    }
}
