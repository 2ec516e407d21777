/*
 * A Fragment despite its name: onCreateView inflates the settings layout, makes two rows start the
 * PIN and question screens, and binds a switch to the stored vibrate value. The switch gets its
 * state before its listener is attached, so setting it on startup writes nothing back.
 */
package app.albumlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ChangePassActivity;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ChangeQuestionActivity;

/**
 * The SETTING tab: rows that open the change-PIN and change-question screens, and the switch for
 * the "Vibrate" pref ("1" or "0") that the PIN keyboard reads on each key press.
 */
public class Video_HomeActivity extends Fragment {

    SwitchCompat vibrateSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.video_fragment_setting, container, false);
        rootview.findViewById(R.id.llChangePin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireContext() throws IllegalStateException instead of returning null when the
                // fragment is not attached.
                startActivity(new Intent(requireContext(), Video_ChangePassActivity.class));
            }
        });
        rootview.findViewById(R.id.llChangeQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), Video_ChangeQuestionActivity.class));
            }
        });
        vibrateSwitch = rootview.findViewById(R.id.switchVibrate);
        // PrefUtil.getString returns "0" for a missing key, so the switch starts off until
        // vibration has been turned on.
        vibrateSwitch.setChecked(PrefUtil.getString(requireContext(), "Vibrate").equals("1"));
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written in the same "1"/"0" form that the startup check compares against, on
                // every toggle.
                PrefUtil.putString(requireContext(), "Vibrate", isChecked ? "1" : "0");
            }
        });
        return rootview;
    }
}
