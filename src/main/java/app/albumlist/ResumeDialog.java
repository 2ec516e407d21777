package app.albumlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belmevik.hdvideoplayer.R;

/**
 * Asks whether to resume a video from its saved position or to start it over. The title comes
 * from the "video_title" argument. Resume, Start over and the remember box are passed to the host
 * activity's onClicked (it implements OnClickedListener); the two buttons then close the dialog.
 * However the dialog closes, the host's onDialogDismissed is called (OnDismissListener).
 */
public class ResumeDialog extends DialogFragment {

    public interface OnClickedListener {
        void onClicked(View view);
    }

    public interface OnDismissListener {
        void onDialogDismissed(String name);
    }

    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        title = getArguments() != null ? getArguments().getString("video_title") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_resume, container, false);
        TextView titleText = view.findViewById(R.id.tv_title_resume_dialog);
        titleText.setText(title);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked(v);
                dismiss();
            }
        };
        view.findViewById(R.id.tv_res_resume_dialog).setOnClickListener(buttonListener);
        view.findViewById(R.id.tv_start_resume_dialog).setOnClickListener(buttonListener);
        view.findViewById(R.id.cb_resume_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked(v);
            }
        });
        return view;
    }

    private void notifyClicked(View view) {
        if (getActivity() instanceof OnClickedListener) {
            ((OnClickedListener) getActivity()).onClicked(view);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof OnDismissListener) {
            ((OnDismissListener) getActivity()).onDialogDismissed(title);
        }
    }
}
