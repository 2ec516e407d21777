/*
 * Plays a video with ExoPlayer in a small overlay window drawn over other apps, which the user can
 * drag around and tap to show or hide controls. onCreate adds the window and its touch handling.
 * onStartCommand reads the video path, resume position and list position from the intent, looks up
 * the views, and starts playback. Player and seek bar listeners then keep the progress bar in step
 * with playback. The back, screen-size and close buttons save the position and percentage through
 * DbHelper and call stopSelf; the first two also reopen Video_ActivityPlayer. onDestroy removes
 * the window and releases the player.
 */
package com.belmevik.hdvideoplayer.player.video_service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ActivityPlayer;
import com.belmevik.hdvideoplayer.player.video_model.DbModel;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.albumlist.DbHelper;
import app.albumlist.ScreenWakeHelper;
import app.albumlist.ToastUtil;

public class FloatingService extends Service {

    private FrameLayout floatingFrame;
    private PlayerView playerView;
    private TrackSelector trackSelector;
   /**
    * Toggled between GONE and VISIBLE by a short tap on the window; it starts hidden because
    * onStartCommand ends with hideControls.
    */
   public RelativeLayout controlLayout;
    private RelativeLayout rootContainer;
    private ImageView backButton, screenSizeButton, closeButton;
    public ImageView playButton, pauseButton;
    private String videoUrl;
    /**
     * Start offset in milliseconds, read from the "video_duration" extra and passed to seekTo
     * before playback begins.
     */
    private long resumePosition;
    private TextView nameText;
    public SeekBar progressSeekBar;
    public AudioManager audioManager;
    private SeekBar volumeSeekBar;
    private int savedVolume;
    /**
     * Measured width of the floating view in pixels, recorded once after the first layout pass
     * that follows a start request.
     */
    public int videoWidth;
    private ScreenWakeHelper screenWakeHelper;
    public SimpleExoPlayer player;
    /**
     * Index read from the "v_position" extra and handed back to Video_ActivityPlayer as
     * "video_position_service" when leaving the popup.
     */
    public int videoPosition;
    private int percentage;
    private DbHelper dbHelper;
    /**
     * Only while this is true does the tap toggle also show or hide volumeLayout together with
     * controlLayout.
     */
    public boolean showVolumePanel;
    public LinearLayout volumeLayout;
    private DataSource.Factory dataSourceFactory;
    public View floatingView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, used on ACTION_UP to tell a tap from a
     * drag.
     */
    public long lastTouchTime;

    /**
     * Posted on the seek bar, so it runs on the UI thread; it reposts itself every 1000 ms while
     * playing, and the chain ends once playback stops, until the next STATE_READY posts it again.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    if (progressSeekBar != null) {
                        if (player.isPlaying()) {
                            // The seek bar max is the duration in milliseconds, so the progress is
                            // the position in milliseconds; for example, 90500 ms puts the thumb
                            // halfway along a 181000 ms clip.
                            progressSeekBar.setProgress((int) player.getCurrentPosition());
                        }
                    }

                    if (player.isPlaying()) {
                        progressSeekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
                ToastUtil.makeText(getApplicationContext(),"Some Error Occurs").show();
            }
        }
    };

    @Override
    public IBinder onBind (Intent intent) {
        // Returning null means clients can't bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Must run first: the next lines use screenWakeHelper, and the volume and save code
            // later depend on audioManager and dbHelper.
            initHelpers();
            measureDisplay();
            screenWakeHelper.setKeepScreenOn(true);

            floatingView = LayoutInflater.from(this).inflate(R.layout.video_floating_service_layout, null);


            // From Android O on, apps may only add overlay windows with TYPE_APPLICATION_OVERLAY;
            // older releases use TYPE_PHONE. Both need overlay permission, and without it addView
            // throws into the catch below.
            int windowType;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // WRAP_CONTENT sizes the window to the inflated layout. FLAG_NOT_FOCUSABLE lets key
            // input keep going to the app underneath. TRANSLUCENT allows transparent pixels.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, so the
            // drag code can add raw finger deltas to them directly. The window starts at the left
            // edge, 100 px down.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 100;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(floatingView, layoutParams);
            }

            // A short tap toggles the controls, a drag moves the floating window.
            View rootView = floatingView.findViewById(R.id.root_container);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                // Window position and screen finger position captured at ACTION_DOWN; each move is
                // measured against these, not against the previous event.
                private int startX, startY;
                private float downRawX, downRawY;

                @SuppressLint("WrongConstant")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchTime = Calendar.getInstance().getTimeInMillis();
                            startX = layoutParams.x;
                            startY = layoutParams.y;
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            float upRawX = event.getRawX();
                            float upRawY = event.getRawY();

                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            // A tap is an up within 150 ms of the down, however far the finger
                            // moved. For example, down at 1000 and up at 1120 gives 120, which
                            // toggles the controls; a 300 ms drag doesn't.
                            if (currentTime - lastTouchTime < 150) {
                                if (isControlsVisible()) {
                                    controlLayout.setVisibility(View.GONE);
                                    if (showVolumePanel) volumeLayout.setVisibility(View.GONE);
                                } else {
                                    controlLayout.setVisibility(View.VISIBLE);
                                    if (showVolumePanel) volumeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Raw screen coordinates are used because the view moves under the
                            // finger and view-relative coordinates would shift with it. For
                            // example, startX 0, down at raw 200 and a move to raw 260 give x =
                            // 60.
                            layoutParams.x = startX + (int) (event.getRawX() - downRawX);
                            layoutParams.y = startY + (int) (event.getRawY() - downRawY);
                            windowManager.updateViewLayout(floatingView, layoutParams);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"Some error occurs").show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The screen is let sleep, the overlay is removed, and only then is the player
            // released. An exception in an earlier step skips the later ones.
            screenWakeHelper.setKeepScreenOn(false);
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
            releasePlayer();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"Some error Occurs").show();

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on each start request; the listener removes itself after one layout pass, so
        // only that pass sets videoWidth.
        observeViewWidth();
        floatingView.getMeasuredWidth();

        screenWakeHelper.setKeepScreenOn(true);
        // When the intent has no extras, the path and positions from the previous request are
        // kept.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            resumePosition = intent.getLongExtra("video_duration",0);
            videoPosition = intent.getIntExtra("v_position", 0);
        }

        // The views are looked up again on each start request; they all come from the one
        // floatingView inflated in onCreate.
        floatingFrame = floatingView.findViewById(R.id.fl_floating);
        playerView = floatingView.findViewById(R.id.exo_popUp_playerView);

        controlLayout = floatingView.findViewById(R.id.rl_control_popUp);
        rootContainer = floatingView.findViewById(R.id.root_container);

        backButton = floatingView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = floatingView.findViewById(R.id.img_screenSize_popUp);
        playButton = floatingView.findViewById(R.id.img_play_popUp);
        pauseButton = floatingView.findViewById(R.id.img_pause_popUp);
        closeButton = floatingView.findViewById(R.id.img_close_popUp);
        nameText = floatingView.findViewById(R.id.tv_floating_name);
        progressSeekBar = floatingView.findViewById(R.id.seek_popUp);
        volumeSeekBar = floatingView.findViewById(R.id.seek_volume_popUp);
        volumeLayout = floatingView.findViewById(R.id.ll_volume_seek);

        // The order matters: the views above must exist first, startPlayback creates the player
        // the listeners use, and hideControls leaves only the video showing.
        setupVolumeControl();
        startPlayback();
        setClickListeners();
        hideControls();

        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    private void setupVolumeControl() {

        try {
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The progress is written straight to the music stream as a volume index.
                    // Flags 0 means no system volume UI and no sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            if (audioManager != null)
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The listener is already set, so setProgress also calls onProgressChanged, which
            // writes the same volume back. At volume 0 the bar keeps the progress it was inflated
            // with.
            if (savedVolume > 0) {
                volumeSeekBar.setProgress(savedVolume);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void measureDisplay() {
        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"Some Error Occurs").show();
        }
    }

    private void observeViewWidth() {
        floatingView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first, so this runs once per registration, and later layout
                        // changes don't update videoWidth.
                        floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        videoWidth = floatingView.getMeasuredWidth();
                    }
                });
    }

    private void hideControls() {
        controlLayout.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded by isPlaying, so a tap while already playing does nothing and the
                // buttons keep their state.
                if (player != null && !player.isPlaying()) {
                    player.setPlayWhenReady(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        });

        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save comes first. stopSelf then leads to onDestroy, which releases the
                // player. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                // context.
                savePlaybackHistory();
                Intent fullScreenIntent = new Intent(getApplicationContext(), Video_ActivityPlayer.class);
                // Tells the activity it was opened from the popup, together with the list index
                // under "video_position_service".
                fullScreenIntent.putExtra("FROM", "popUp");
                fullScreenIntent.putExtra("video_position_service", videoPosition);
                fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fullScreenIntent);
                stopSelf();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePlaybackHistory();
                // Does the same as the screen-size button: it saves, reopens the activity with the
                // same extras, and stops the service.
                Intent backToActivity = new Intent(getApplicationContext(), Video_ActivityPlayer.class);
                backToActivity.putExtra("FROM", "popUp");
                backToActivity.putExtra("video_position_service", videoPosition);
                backToActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(backToActivity);
                stopSelf();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are swapped only if a playing player is actually paused, so the two
                // icons stay in step with the player.
                if (player != null && player.isPlaying()) {
                    player.setPlayWhenReady(false);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);

                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing saves the position but, unlike back and screen-size, opens no activity.
                savePlaybackHistory();
                stopSelf();
            }
        });
    }

    private void initHelpers() {
        dbHelper = new DbHelper(getApplicationContext());
        screenWakeHelper = new ScreenWakeHelper(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void startPlayback() {
        try {
            // A later start request replaces the video, so the player of the one before is released.
            releasePlayer();
            // Shows the text after the last '/' of the path as the title. A null videoUrl throws
            // here, and the catch below shows a toast before any player is built.
            nameText.setText(new File(videoUrl).getName());
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // DefaultDataSourceFactory chooses a file, content or HTTP source from the URI scheme.
            // The string is used as the HTTP user agent.
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "SongShakes"), new DefaultBandwidthMeter());
            Uri uri = Uri.parse(videoUrl);
            MediaSource mediaSource = buildMediaSource(uri);
            // A new player is built for each start request, after releasePlayer has cleared the
            // previous one.
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            playerView.setPlayer(player);
            // prepare resets the position to the start, then seekTo moves it to resumePosition
            // before playback starts.
            player.prepare(mediaSource, true, false);
            player.seekTo(resumePosition);
            player.setPlayWhenReady(true);
            setupPlayerListeners();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"some error Occurs").show();
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Progressive sources read a single media file, and DefaultExtractorsFactory picks the
        // container parser from the data.
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(new DefaultExtractorsFactory());
        return mediaSourceFactory.createMediaSource(uri);
    }

    private void setupPlayerListeners() {
        try {
            if (player != null) {
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        switch (playbackState) {
                            // STATE_READY is reached again after each seek or rebuffer, so the max
                            // is refreshed and another updater chain is posted each time.
                            case Player.STATE_READY:
                                // The cast to int keeps durations below Integer.MAX_VALUE
                                // milliseconds, about 24.8 days.
                                progressSeekBar.setMax((int) player.getDuration());
                                progressSeekBar.postDelayed(progressUpdater, 1000);
                                break;
                            case Player.STATE_ENDED:
                                if (player != null) {
                                    // C.TIME_UNSET seeks to the default position of window 0.
                                    // Since playWhenReady is still true, the video starts over
                                    // from the beginning.
                                    player.seekTo(0, C.TIME_UNSET);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                        // Playback starts automatically, so the play icon is hidden once tracks
                        // are known; the pause icon keeps whatever visibility the layout gave it.
                        playButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPositionDiscontinuity(int i) {
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }
                });
            }

            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek the player; setProgress calls from progressUpdater
                    // report fromUser false, so they don't feed back into seekTo.
                    if (fromUser) {
                        if (player != null) {
                            player.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"some error Occurs").show();
        }

    }

    private void releasePlayer() {
        // Can be called more than once: nulling player makes later calls do nothing, and later
        // saves see no player.
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public boolean isControlsVisible() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        if (controlLayout.getVisibility() != View.GONE) {
            return controlLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * This must run before stopSelf: after onDestroy the player is null, the call below throws,
     * and nothing is saved. The position is saved under videoUrl: DbHelper.saveProgress updates
     * the row of that name, or inserts one when none exists.
     */
    public void savePlaybackHistory() {
        try {
            // The position and duration are read from the live player, so this works only while
            // the player exists.
            percentage = calcPercentage(player.getCurrentPosition(), player.getDuration());
            boolean isIDfound = false;
            DbModel model = new DbModel();
            // Looks for a saved row whose name equals videoUrl. Either way saveProgress gets the
            // same path, position and percentage; the found branch copies them through model
            // first.
            List<DbModel> list = dbHelper.getAll();
            for (DbModel localModel : list) {
                if (localModel.getName() != null && localModel.getName().equals(videoUrl)) {
                    model.setName(videoUrl);
                    model.setDuration(player.getCurrentPosition());
                    model.setId(localModel.getId());
                    model.setPercentage(percentage);
                    isIDfound = true;
                    break;
                }
            }
            if (isIDfound)
                dbHelper.saveProgress(model.getName(), model.getDuration(), model.getPercentage());
            else dbHelper.saveProgress(videoUrl, player.getCurrentPosition(), percentage);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText(getApplicationContext(),"Some error Occurs").show();
        }
    }

    public int calcPercentage(long currentPosition, long duration) {
        // Both values are cut to whole seconds before dividing. For example, 45999 ms of 180000 ms
        // gives 45 / 180 = 0.25, and the result is 25. With a duration under one second the
        // divisor is 0: the division gives Infinity, so the result is Integer.MAX_VALUE, or NaN,
        // so the result is 0.
        double value = (double) (int) (currentPosition / 1000) / (int) (duration / 1000);
        double percent = (value * 100);
        return Double.valueOf(percent).intValue();
    }
}
