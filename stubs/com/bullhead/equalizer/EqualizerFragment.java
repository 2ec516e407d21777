// Stands in for com.bullhead.equalizer:EqualizerFragment (served by no registry here): one SeekBar per band of android.media.audiofx.Equalizer.
package com.bullhead.equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * An equalizer panel for one audio session: each band of the platform Equalizer gets a label with
 * its centre frequency and a SeekBar over the band's level range, tinted in the accent colour.
 * Moving a bar sets that band's level. The effect is released with the view.
 */
public class EqualizerFragment extends Fragment {

    private static final String ARG_AUDIO_SESSION_ID = "audio_session_id";
    private static final String ARG_ACCENT_COLOR = "accent_color";

    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int accentColor = Color.WHITE;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        public EqualizerFragment build() {
            Bundle args = new Bundle();
            args.putInt(ARG_AUDIO_SESSION_ID, audioSessionId);
            args.putInt(ARG_ACCENT_COLOR, accentColor);
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int accentColor = requireArguments().getInt(ARG_ACCENT_COLOR);
        int audioSessionId = requireArguments().getInt(ARG_AUDIO_SESSION_ID);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.argb(230, 0, 0, 0));
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The panel sits over the player: it takes the touches meant for the video below.
        root.setClickable(true);

        TextView title = new TextView(requireContext());
        title.setText("Equalizer");
        title.setTextColor(accentColor);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title);

        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        short[] range = equalizer.getBandLevelRange();
        final short minLevel = range[0];
        short maxLevel = range[1];
        short bands = equalizer.getNumberOfBands();
        short[] levels = equalizer.getProperties().bandLevels;
        for (short band = 0; band < bands; band++) {
            TextView label = new TextView(requireContext());
            label.setText(formatFrequency(equalizer.getCenterFreq(band)));
            label.setTextColor(Color.WHITE);
            label.setPadding(0, padding / 2, 0, 0);
            root.addView(label);

            SeekBar seekBar = new SeekBar(requireContext());
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(levels[band] - minLevel);
            seekBar.setProgressTintList(ColorStateList.valueOf(accentColor));
            seekBar.setThumbTintList(ColorStateList.valueOf(accentColor));
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && equalizer != null) {
                        equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            root.addView(seekBar);
        }
        return root;
    }

    /**
     * Centre frequencies come in milliHertz.
     */
    private static String formatFrequency(int milliHertz) {
        int hertz = milliHertz / 1000;
        return hertz >= 1000 ? (hertz / 1000) + " kHz" : hertz + " Hz";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }
}
