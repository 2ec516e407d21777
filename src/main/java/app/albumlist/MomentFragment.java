/*
 * Shows the device's videos in a sectioned list, lets the user pick some of them, and runs bulk
 * private, share, copy, move and delete jobs on the picks. A long press starts a support action
 * mode, after which row taps toggle picks. The adapter keeps each pick both in a boolean array
 * indexed like ExtraKeys.momentVideos and in a sparse map that gives the count. Each bulk job is
 * an AsyncTask that shows a progress dialog, reads the boolean array on a worker thread, updates
 * the shared lists in onPostExecute, closes the action mode and starts a ScanTask to reload the
 * list. The static actionMode, the static adapter listener and the ExtraKeys lists are state
 * shared by the fragment, its tasks and the adapter.
 */
package app.albumlist;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.ApplicationClass;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ShowImageActivity;
import com.belmevik.hdvideoplayer.player.video_fastscroll.Video_FastScrollRecyclerView;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A list of videos with a selection mode and bulk actions. Every position here is an index into
 * the shared ExtraKeys.momentVideos list, and the bulk tasks remove from that list as they end.
 */
public class MomentFragment extends Fragment implements SelectionListener {
    /**
     * The adapter bound to recyclerView. setupAdapter and onResume replace it, and the bulk tasks
     * read its selected array to find their targets.
     */
    public MomentAdapter adapter;
    /**
     * Static so the static MomentAdapter can read it while binding. A non-null value means
     * selection mode is on and picked rows show their overlay. onDestroyActionMode sets it back to
     * null.
     */
    public static ActionMode actionMode;
    /**
     * onResume reads it to choose between a fresh scan (false) and a plain adapter rebuild (true),
     * then sets it to false.
     */
    private static boolean needsReload = false;
    /**
     * The pattern stops at seconds, so formatting a time and parsing it back drops its
     * milliseconds; onResume and ScanTask compare times this way. onResume uses this instance on
     * the UI thread, and ScanTask works on a clone.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
    /**
     * The folder that the copy and move tasks write into. The copy dialog sets it before either
     * task is started, and CopyTask and MoveTask read it on their worker threads.
     */
    public String targetPath;
    public Video_FastScrollRecyclerView recyclerView;
    DotProgressBar dotProgress;
    /**
     * Written by ScanTask on its worker thread: the current time as text in the dateFormat
     * pattern.
     */
    String currentDate;
    ProgressBar progressBar;
    /**
     * Lower bound of ScanTask's date filter, set in onResume from the stored start time cut to
     * whole seconds.
     */
    Date startDate;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreateView, before any long press can reach toggleItem, which passes it to
     * startSupportActionMode.
     */
    private MomentActionCallback actionModeCallback;

    /**
     * On the first long press there is no action mode yet, so one is started before the row is
     * flipped. selectedMap.get returns false for an index that was never put, so a row that is not
     * picked becomes picked.
     */
    private void toggleItem(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        updateSelection(position, !adapter.selectedMap.get(position));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment_time_line, container, false);
        recyclerView = rootView.findViewById(R.id.rvTimeLine);
        dotProgress = rootView.findViewById(R.id.dotProgress);
        recyclerView.setOnScrollListener(new ScrollListener() {
            @Override
            public void onHide() {
                YoYo.AnimationComposer with = YoYo.with(Techniques.SlideOutUp);
                with.delay(0L);
                with.duration(1000L);
                with.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animation) {
                    }
                });
            }

            @Override
            public void onShow() {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled(true);
        }
        progressBar = rootView.findViewById(R.id.progress);
        swipeRefresh = rootView.findViewById(R.id.swipeTime);
        // A pull to refresh starts a ScanTask, whose onPostExecute turns the spinner off again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new ScanTask().execute(new Void[0]);
            }
        });
        actionModeCallback = new MomentActionCallback();
        setupAdapter();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment has resumed there is no view and no start date yet; onResume scans.
        if (isVisibleToUser && isResumed()) {
            new ScanTask().execute(new Void[0]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the menu for the single video at index i. Its four entries run PrivateTask, ShareTask,
     * the copy dialog and DeleteTask, and each entry closes the sheet after starting its action.
     */
    public void showBottomSheet(final int i, Context context) {
        // The tasks below work on the adapter's selection, so it is made this one entry.
        adapter.resetSelection();
        adapter.setSelected(i, true);
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.video_bottomsheet, null);
        dialog.setContentView(inflate);
        // Shows the file name, which is the part of the path after its last slash:
        // "/sdcard/Movies/clip.mp4" gives "clip.mp4". A bad index or a null path only leaves the
        // title unset.
        try {
            ((TextView) inflate.findViewById(R.id.videoname)).setText(ExtraKeys.momentVideos.get(i).getMediaPath().substring(ExtraKeys.momentVideos.get(i).getMediaPath().lastIndexOf("/") + 1));
        } catch (Exception unused) {
        }
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.bb1);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.bb2);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.bb3);
        LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.bb4);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrivateTask().execute(new Void[0]);
                dialog.dismiss();
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareTask().execute(new Void[0]);
                dialog.dismiss();
            }
        });
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCopyDialog();
                dialog.dismiss();
            }
        });
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteTask().execute(new Void[0]);
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Integer.parseInt(PrefUtil.getString(getActivity(), "GridColumn")) != 0) {
            Integer.parseInt(PrefUtil.getString(getActivity(), "GridColumn"));
        }
        // Drops the views held by the old layout manager before a new LinearLayoutManager takes
        // over. A failure here, such as there being no layout manager yet, is ignored.
        try {
            recyclerView.getLayoutManager().removeAllViews();
        } catch (Exception unused) {
        }
        // With no item animator, notifyDataSetChanged redraws rows without animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Formats the stored start time and parses it back with the seconds pattern, so startDate
        // has no milliseconds and compares on the same footing as the file times in ScanTask. It
        // has to be set before the ScanTask below runs its filter.
        startDate = dateFormat.parse(dateFormat.format(PrefUtil.getStartTime(requireContext())), new ParsePosition(0));
        // Normally a resume starts a fresh scan. When needsReload is set and an adapter exists,
        // the recycled views are dropped and a new adapter is bound to the current lists, with no
        // rescan.
        if (!needsReload) {
            new ScanTask().execute(new Void[0]);
        } else if (adapter != null) {
            recyclerView.getRecycledViewPool().clear();
            adapter = new MomentAdapter(requireContext(), this);
            recyclerView.setAdapter(adapter);
        }
        needsReload = false;
    }

    /**
     * While selection mode is on, a tap toggles a pick. Otherwise the tapped index and an
     * image_type of "moment" go to Video_ShowImageActivity. Any failure, for instance
     * requireContext throwing on a detached fragment, is swallowed.
     */
    @Override
    public void onItemClick(int position) {
        try {
            if (actionMode != null) {
                updateSelection(position, !adapter.selectedMap.get(position));
                return;
            }
            Intent intent = new Intent(requireContext(), Video_ShowImageActivity.class);
            intent.putExtra(ExtraKeys.POSITION, position);
            intent.putExtra("image_type", "moment");
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an adapter whose selected array is sized to the current ExtraKeys.momentVideos and
     * binds it. The fragment itself is passed as the SelectionListener for row taps.
     */
    public void setupAdapter() {
        MomentAdapter momentAdapter = new MomentAdapter(getActivity(), this);
        adapter = momentAdapter;
        recyclerView.setAdapter(momentAdapter);
    }

    @Override
    public void onMoreClick(int position) {
        showBottomSheet(position, requireContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lets the user choose a target folder, either an existing video folder or a new one, and
     * stores it in targetPath. It then offers a move or a copy of the current picks. Cancel on the
     * first dialog only closes it and leaves the picks as they are.
     */
    public void showCopyDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
        dialog.setContentView(R.layout.video_dialog_move_copy);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText("Copy To");
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });
        GridView gridview = dialog.findViewById(R.id.lvFolder);
        gridview.setAdapter(new FolderAdapter(getActivity(), ExtraKeys.folderVideos));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DialogUtils.dismiss(dialog);
                // The target is the parent of the chosen entry's media path:
                // "/sdcard/Movies/clip.mp4" gives "/sdcard/Movies". It is stored before the move
                // or copy task can be started from the popup.
                targetPath = new File(ExtraKeys.folderVideos.get(position).getMediaPath()).getParent();
                final Dialog moveCopyDialog = new Dialog(getActivity(), R.style.ios_sheet_style);
                moveCopyDialog.setContentView(R.layout.video_dialog_momentpopup);
                moveCopyDialog.setCancelable(false);
                // The popup uses full width, content height and a transparent window background,
                // so only the layout's own shape shows.
                moveCopyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                moveCopyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                moveCopyDialog.show();
                moveCopyDialog.findViewById(R.id.cardCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveCopyDialog.dismiss();
                    }
                });
                moveCopyDialog.findViewById(R.id.tvMove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MoveTask().execute(new Void[0]);
                        moveCopyDialog.dismiss();
                    }
                });
                moveCopyDialog.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new CopyTask().execute(new Void[0]);
                        moveCopyDialog.dismiss();
                    }
                });
            }
        });
        dialog.findViewById(R.id.tvCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
                final Dialog createNewDialog = new Dialog(getActivity(), R.style.ios_sheet_style);
                createNewDialog.setContentView(R.layout.video_dialog_create_new);
                final EditText editText = createNewDialog.findViewById(R.id.txtNewAlbum);
                createNewDialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(createNewDialog);
                    }
                });
                createNewDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name keeps the dialog open with an error on the field. Any
                        // other name becomes a folder under FileUtils.getBaseDir(); it is created
                        // if it does not exist yet, and an existing folder with that name is
                        // reused.
                        String newPath = editText.getText().toString();
                        if (!newPath.isEmpty()) {
                            File file = new File(FileUtils.getBaseDir(), newPath);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            targetPath = file.getAbsolutePath();
                            DialogUtils.dismiss(createNewDialog);
                            // The same move-or-copy popup as for an existing folder, shown here
                            // without the full-width window settings.
                            final Dialog dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
                            dialog.setContentView(R.layout.video_dialog_momentpopup);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.findViewById(R.id.cardCancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.tvMove).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MoveTask().execute(new Void[0]);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CopyTask().execute(new Void[0]);
                                    dialog.dismiss();
                                }
                            });
                            // Returning here keeps the empty-name error below from running after a
                            // valid name.
                            return;
                        }
                        editText.requestFocus();
                        editText.setError("Album name can not be empty!");
                    }
                });
                createNewDialog.show();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemLongClick(int position) {
        toggleItem(position);
    }

    /**
     * Records the pick in the adapter, then either finishes the action mode when nothing is left
     * picked or shows the count as the mode's title. Finishing runs onDestroyActionMode, which
     * also clears the map and nulls actionMode. The catch covers a null actionMode.
     */
    public void updateSelection(int position, boolean isSelected) {
        adapter.setSelected(position, isSelected);
        int checkedItemCount = adapter.getSelectedCount();
        if (checkedItemCount == 0) {
            try {
                actionMode.finish();
                actionMode = null;
            } catch (Exception unused) {
            }
        } else {
            // invalidate calls the callback's onPrepareActionMode, which changes nothing here.
            actionMode.setTitle(String.valueOf(checkedItemCount));
            actionMode.invalidate();
        }
    }

    /**
     * Copies every picked video into targetPath on a worker thread and leaves the sources and
     * ExtraKeys.momentVideos as they are. The shared lists are reloaded afterwards.
     */
    private class CopyTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @SuppressLint("WrongConstant")
        @Override
        public Void doInBackground(Void... params) {
            try {
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    if (adapter.selected[i]) {
                        File srcFile = new File(ExtraKeys.momentVideos.get(i).getMediaPath());
                        File dstFile = new File(targetPath, srcFile.getName());
                        // A source that is already in the target folder would be copied onto
                        // itself, so it is skipped and a message is shown instead.
                        if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath())) {
                            Snackbar notCopied = Snackbar.make(recyclerView, "Opps!! Not Copied. Path are same.", Snackbar.LENGTH_LONG);
                            notCopied.setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            notCopied.show();
                        } else if (FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath()) && dstFile.exists()) {
                            FileUtils.scanFile(getActivity(), dstFile);
                            Snackbar dpCopied = Snackbar.make(recyclerView, "Copied Sucessfully.", Snackbar.LENGTH_LONG);
                            dpCopied.setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            dpCopied.show();
                        }
                    }
                }
            } catch (Exception e) {
                // One exception ends the whole loop, so picked rows with lower indices than the
                // failing one are not copied.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closing the mode clears the pick map and hides the overlays.
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                // The reload runs albums, then videos. The removed and folder lists are emptied
                // before loadAllVideos and loadFolderVideos refill them, and then the album
                // screen's static adapter redraws. A failure anywhere skips the rest of the reload
                // but not the rescan.
                FileUtils.loadAlbums(getActivity());
                FileUtils.loadVideos(getActivity());
                ExtraKeys.removedVideos.clear();
                ExtraKeys.folderVideos.clear();
                FileUtils.loadAllVideos(getActivity());
                FileUtils.loadFolderVideos(getActivity());
                VideoAlbumFragment.adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // The rescan rebuilds momentVideos for this list. The progress dialog closes only
            // after the rescan has been started.
            new ScanTask().execute(new Void[0]);
            DialogUtils.dismiss(dialog);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that cannot be cancelled blocks the screen until onPostExecute.
            dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Hides the picked videos. Each one is copied into its own folder under a name from
     * RandomNameGen(30), its original media is deleted, and the database records the new path.
     */
    private class PrivateTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Opened in onPreExecute and closed in onPostExecute, so it lasts only as long as the
         * task.
         */
        DbHelper db;
        /**
         * Entries that were hidden successfully. onPostExecute removes them from
         * ExtraKeys.momentVideos.
         */
        ArrayList<superCustomMedia> removed = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            try {
                // As in DeleteTask, entries leave the list in onPostExecute.
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    if (adapter.selected[i]) {
                        File srcFile = new File(ExtraKeys.momentVideos.get(i).getMediaPath());
                        String path = srcFile.getParent();
                        String separator = File.separator;
                        RandomNameGen randomNameGen = new RandomNameGen(30);
                        // Copy under a random name in the same folder, then drop the original entry
                        File dstFile = new File(path + separator + randomNameGen.generate());
                        // The copy must exist on disk before the source media is deleted, and the
                        // media becomes private only once that delete succeeds.
                        if (FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath()) && dstFile.exists()
                                && FileUtils.deleteMedia(getActivity(), ExtraKeys.momentVideos.get(i))) {
                            // The private record stores the copy's path, and the favourite mark is
                            // dropped by media id.
                            db.addPrivateMedia(ExtraKeys.momentVideos.get(i), dstFile.getAbsolutePath());
                            db.removeFavourite(ExtraKeys.momentVideos.get(i).getMediaId());
                            removed.add(ExtraKeys.momentVideos.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogUtils.dismiss(dialog);
            ExtraKeys.momentVideos.removeAll(removed);
            db.close();
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                // The reload is skipped when the fragment no longer has an activity.
                if (getActivity() != null) {
                    FileUtils.loadAlbums(getActivity());
                    FileUtils.loadVideos(getActivity());
                }
            } catch (Exception ignored) {
            }
            new ScanTask().execute(new Void[0]);
            // The toast does not depend on how many videos were hidden.
            Toast.makeText(getActivity(), "Added to private", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            db = new DbHelper(getActivity());
            dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Collects a URI for each picked video and hands them all to FileUtils.shareFiles in one call.
     */
    private class ShareTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList<Uri> uris = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            // Walks the picks in ascending order, so the URIs follow list order. Each row has its
            // own try, so one bad entry does not stop the rest.
            int i = 0;
            while (i < adapter.selected.length) {
                try {
                    if (adapter.selected[i]) {
                        File file = new File(ExtraKeys.momentVideos.get(i).getMediaPath());
                        try {
                            // The content URI comes from the FileProvider with authority
                            // packageName + ".provider". If that throws, as it does for a file
                            // outside the provider's configured paths, a plain file URI is used
                            // instead.
                            uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                i += 1;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogUtils.dismiss(dialog);
            if (actionMode != null) {
                actionMode.finish();
            }
            FileUtils.shareFiles(getActivity(), uris);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            // Cleared on the UI thread before the worker fills it.
            uris.clear();
        }
    }

    /**
     * Moves each picked video into targetPath by copying it, scanning the copy and then deleting
     * the source media. A video whose source is already in that folder is skipped without a
     * message.
     */
    private class MoveTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DbHelper db;
        ArrayList<superCustomMedia> removed = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            try {
                // As in DeleteTask, entries leave the list in onPostExecute.
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    if (adapter.selected[i]) {
                        File srcFile = new File(ExtraKeys.momentVideos.get(i).getMediaPath());
                        File dstFile = new File(targetPath, srcFile.getName());
                        if (!dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath())) {
                            // The source is deleted only after the copy exists, so a failed copy
                            // leaves the original in place. A failed delete leaves both files on
                            // disk and keeps the entry in the list.
                            if (FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath()) && dstFile.exists()) {
                                FileUtils.scanFile(getActivity(), dstFile);
                                if (FileUtils.deleteMedia(getActivity(), ExtraKeys.momentVideos.get(i))) {
                                    db.removeFavourite(ExtraKeys.momentVideos.get(i).getMediaId());
                                    removed.add(ExtraKeys.momentVideos.get(i));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The moved entries leave the list before the rescan starts.
            ExtraKeys.momentVideos.removeAll(removed);
            db.close();
            if (actionMode != null) {
                actionMode.finish();
            }
            try {
                FileUtils.loadAlbums(getActivity());
                FileUtils.loadVideos(getActivity());
                ExtraKeys.removedVideos.clear();
                ExtraKeys.folderVideos.clear();
                FileUtils.loadAllVideos(getActivity());
                FileUtils.loadFolderVideos(getActivity());
                VideoAlbumFragment.adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            new ScanTask().execute(new Void[0]);
            DialogUtils.dismiss(dialog);
            Toast.makeText(getActivity(), "Move successful", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            db = new DbHelper(getActivity());
            dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Deletes each picked video's media, drops its favourite mark and takes it out of the shared
     * list, then reloads every shared list.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DbHelper db;
        ArrayList<superCustomMedia> removed = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The entries to remove are collected here and leave ExtraKeys.momentVideos in
                // onPostExecute, on the UI thread that binds the rows from it, so the indices stay
                // valid through the loop.
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    // Because && stops at a row that is not picked, deleteMedia runs only for
                    // picked rows. An entry stays in the list when its delete fails.
                    if (adapter.selected[i] && FileUtils.deleteMedia(getActivity(), ExtraKeys.momentVideos.get(i))) {
                        db.removeFavourite(ExtraKeys.momentVideos.get(i).getMediaId());
                        removed.add(ExtraKeys.momentVideos.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ExtraKeys.momentVideos.removeAll(removed);
            db.close();
            if (actionMode != null) {
                actionMode.finish();
            }
            FileUtils.loadAlbums(getActivity());
            FileUtils.loadVideos(getActivity());
            // The removed and folder lists are emptied before loadAllVideos and loadFolderVideos
            // refill them.
            ExtraKeys.removedVideos.clear();
            ExtraKeys.folderVideos.clear();
            FileUtils.loadAllVideos(getActivity());
            FileUtils.loadFolderVideos(getActivity());
            VideoAlbumFragment.adapter.notifyDataSetChanged();
            new ScanTask().execute(new Void[0]);
            DialogUtils.dismiss(dialog);
            Toast.makeText(getActivity(), "Delete successful", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            db = new DbHelper(getActivity());
            dialog = new Dialog(getActivity(), R.style.ios_sheet_style);
            // The delete layout serves as this task's progress dialog.
            dialog.setContentView(R.layout.video_dialog_delete);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Rescans the device's videos. The worker thread reloads the scanned and folder lists and
     * collects the videos in the date range into ExtraKeys.momentsInRange. The UI thread then
     * refills momentVideos from allVideos and stops every progress indicator.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // The rows' lists, the sections and momentVideos, are rebuilt in onPostExecute on the
            // UI thread that binds the rows from them. scannedVideos is cleared and reloaded
            // before the date filter reads it. Only scannedVideos is filtered; momentVideos keeps
            // every entry. An exception at any step ends the scan with the lists rebuilt only up
            // to that point.
            // A formatter of its own, since onResume uses the shared one on the UI thread.
            SimpleDateFormat dateFormat = (SimpleDateFormat) MomentFragment.dateFormat.clone();
            try {
                FileUtils.loadVideos(getActivity());
                ExtraKeys.scannedVideos.clear();
                FileUtils.loadScannedVideos(getActivity());
                FileUtils.loadFolderVideos(getActivity());
                ExtraKeys.momentsInRange.clear();
                // Keep the videos modified between the start date and now
                for (superCustomMedia media : ExtraKeys.scannedVideos) {
                    // Each file time goes through format and parse, so the comparison is in whole
                    // seconds: a file changed 400 ms into the second that startDate names counts
                    // as equal to startDate and is kept. The upper bound is read again for every
                    // file.
                    Date modified = dateFormat.parse(dateFormat.format(new Date(new File(media.getMediaPath()).lastModified())));
                    currentDate = dateFormat.format(Calendar.getInstance().getTime());
                    Date now = dateFormat.parse(currentDate);
                    // Both ends of the range are inclusive.
                    if (modified.compareTo(startDate) >= 0 && modified.compareTo(now) <= 0) {
                        ExtraKeys.momentsInRange.add(media);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                FileUtils.loadAllVideos(getActivity());
                // momentVideos is emptied and refilled in the order of allVideos. The adapter's
                // selected array keeps its old length until resetSelection runs.
                ExtraKeys.momentVideos.clear();
                for (superCustomMedia superCustomMedia : ExtraKeys.allVideos) {
                    ExtraKeys.momentVideos.add(superCustomMedia);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception unused) {
            }
            // Stops the pull-to-refresh spinner whether or not a pull started this scan.
            SwipeRefreshLayout refreshLayout = swipeRefresh;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (dotProgress.getVisibility() == View.VISIBLE) {
                dotProgress.setVisibility(View.GONE);
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Only a scan that finds isFirstRun set shows the dot animation, and clearing the
                // flag here keeps later scans from showing it. In every case the plain progress
                // bar stays hidden.
                if (ApplicationClass.isFirstRun) {
                    dotProgress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ApplicationClass.isFirstRun = false;
                } else {
                    dotProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creating the mode inflates its menu and resets the adapter's picks. Destroying it clears the
     * pick map and nulls the shared actionMode. Each menu item hands the picks to a dialog or a
     * task.
     */
    private class MomentActionCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not changed after it is created.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // clearSelection empties only selectedMap. The boolean array keeps its values, and the
            // tasks started around host.finish still read that array.
            adapter.clearSelection();
            actionMode = null;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode host, MenuItem item) {
            int itemId = item.getItemId();
            // The copy dialog opens before the mode finishes. Ending the mode leaves the boolean
            // picks in place for the move or copy chosen later.
            if (itemId == R.id.menu_Addto) {
                showCopyDialog();
                host.finish();
                return false;
            } else if (itemId == R.id.menu_delete) {
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.ios_sheet_style);
                deleteDialog.setContentView(R.layout.video_sdialog_delete);
                TextView cancel = deleteDialog.findViewById(R.id.tvCopyCancel);
                TextView confirm = deleteDialog.findViewById(R.id.txtDialogConfirm);
                TextView warning = deleteDialog.findViewById(R.id.txtWarning);
                // The count is read before host.finish below clears the map: 3 picks give "Are you
                // sure to delete 3 files?".
                warning.setText("Are you sure to delete " + adapter.getSelectedCount() + " files?");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(deleteDialog);
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(deleteDialog);
                        new DeleteTask().execute(new Void[0]);
                    }
                });
                deleteDialog.show();
                // The mode closes while the confirm dialog is still open, so choosing cancel
                // leaves no mode and an empty pick map.
                host.finish();
                return true;
            } else if (itemId == R.id.menu_private) {
                final Dialog privateDialog = new Dialog(requireContext(), R.style.ios_dialog_style);
                privateDialog.setContentView(R.layout.video_private_video_dialog);
                privateDialog.setCancelable(false);
                privateDialog.show();
                TextView no = privateDialog.findViewById(R.id.no);
                TextView yes = privateDialog.findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privateDialog.dismiss();
                    }
                });
                // Unlike the other items, the mode stays open while this dialog shows and finishes
                // only after PrivateTask has been started. Choosing no keeps the mode and its
                // picks.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privateDialog.dismiss();
                        new PrivateTask().execute(new Void[0]);
                        host.finish();
                    }
                });
                return true;
            } else if (itemId != R.id.menu_share) {
                return false;
            } else {
                new ShareTask().execute(new Void[0]);
                host.finish();
                return true;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.video_menu_moment, menu);
            // Resizes selected to the current list and empties the map, so a new mode starts with
            // no picks.
            adapter.resetSelection();
            return true;
        }
    }

    /**
     * A sectioned adapter whose sections come from ExtraKeys.momentGroups and whose item positions
     * index ExtraKeys.momentVideos. Picks are held in two places: selected drives the tasks and
     * the overlay, and selectedMap drives the count and the activated state.
     */
    public static class MomentAdapter extends SectionAdapter<MomentAdapter.ViewHolder> {
        /**
         * Static, so every adapter and ViewHolder reports to the listener of the most recently
         * built adapter.
         */
        static SelectionListener listener;
        public Context context;
        /**
         * One flag per entry of momentVideos, sized when the adapter is built or reset.
         */
        public boolean[] selected;
        public SparseBooleanArray selectedMap;

        public MomentAdapter(Context context, SelectionListener l) {
            this.context = context;
            listener = l;
            selected = new boolean[ExtraKeys.momentVideos.size()];
            selectedMap = new SparseBooleanArray();
        }

        public void clearSelection() {
            selectedMap.clear();
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedMap.size();
        }

        @Override
        public void onBindHeader(ViewHolder viewHolder, int section) {
            try {
                // The header text is the group's timestamp. A missing group leaves whatever text
                // was there before.
                viewHolder.header.setText(ExtraKeys.momentGroups.get(section).getTimestamp());
            } catch (Exception ignored) {
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindItem(ViewHolder viewHolder, int section, int row, int position) {
            // The holder is never recycled, so the view a DurationTask writes into stays with this
            // row.
            viewHolder.setIsRecyclable(false);
            if (viewHolder instanceof ViewHolder) {
                try {
                    if (ExtraKeys.momentVideos.get(position).getMediaType() == 3) {
                        Glide.with(context).load(ExtraKeys.momentVideos.get(position).getMediaPath()).apply(new RequestOptions().override(100, 100)).into(viewHolder.thumbnail);
                    } else {
                        Glide.with(context).load(ExtraKeys.momentVideos.get(position).getMediaPath()).apply(new RequestOptions().override(100, 100)).into(viewHolder.thumbnail);
                    }
                    // The overlay shows only in selection mode, and then only for picked rows.
                    if (actionMode == null) {
                        viewHolder.selectedOverlay.setVisibility(View.GONE);
                    } else if (selected[position]) {
                        viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.selectedOverlay.setVisibility(View.GONE);
                    }
                    viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position);
                        }
                    });
                    viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onMoreClick(position);
                        }
                    });
                    viewHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onItemLongClick(position);
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            return true;
                        }
                    });
                    viewHolder.selectedOverlay.setActivated(selectedMap.get(position, false));
                    // The size label is chosen by tier from the file length. sizeInKB / 1024L is
                    // long division, so sizeInMB is a whole number before it becomes a double:
                    // 6,000,000 bytes give 5,859 KB and 5.0, shown as "5 MB". Files under 1 KB
                    // show bytes, such as "500 B"; files from 1 to 1023 KB show whole KB.
                    long length = new File(ExtraKeys.momentVideos.get(position).getMediaPath()).length();
                    long sizeInKB = length / 1024L;
                    double sizeInMB = sizeInKB / 1024L;
                    double sizeInGB = sizeInMB / 1024.0d;
                    DecimalFormat twoDecimals = new DecimalFormat("#.00");
                    DecimalFormat noDecimals = new DecimalFormat("#");
                    // Each tier hides the duration text and starts a DurationTask, which shows the
                    // text again once it has measured the video.
                    if (sizeInKB < 1) {
                        viewHolder.sizeView.setText(length + " B");
                        ExtraKeys.momentVideos.get(position).getDuration();
                        viewHolder.durationView.setVisibility(View.GONE);
                        new DurationTask(viewHolder.durationView, position).execute(new Void[0]);
                        viewHolder.nameView.setText(ExtraKeys.momentVideos.get(position).getMediaPath().substring(ExtraKeys.momentVideos.get(position).getMediaPath().lastIndexOf("/") + 1));
                        return;
                    } else if (sizeInKB < 1 || sizeInKB >= 1024) {
                        if (sizeInKB < 1024 || sizeInMB >= 1024.0d) {
                            if (sizeInMB >= 1024.0d) {
                                // 1536 MB give 1.5, shown as "1.50 GB" by "#.00"; exactly 2048 MB
                                // give 2.0 and "2 GB".
                                if (sizeInGB % 1.0d == 0.0d) {
                                    viewHolder.sizeView.setText(noDecimals.format(sizeInGB) + " GB");
                                } else {
                                    viewHolder.sizeView.setText(twoDecimals.format(sizeInGB) + " GB");
                                }
                            }
                            // In the GB tier, the cached duration text is shown only when it is
                            // not empty.
                            if (ExtraKeys.momentVideos.get(position).getDuration() != null && !ExtraKeys.momentVideos.get(position).getDuration().equalsIgnoreCase("")) {
                                viewHolder.durationView.setText(ExtraKeys.momentVideos.get(position).getDuration());
                                viewHolder.nameView.setText(ExtraKeys.momentVideos.get(position).getMediaPath().substring(ExtraKeys.momentVideos.get(position).getMediaPath().lastIndexOf("/") + 1));
                            }
                            viewHolder.durationView.setVisibility(View.GONE);
                            new DurationTask(viewHolder.durationView, position).execute(new Void[0]);
                        } else {
                            if (sizeInMB % 1.0d == 0.0d) {
                                viewHolder.sizeView.setText(noDecimals.format(sizeInMB) + " MB");
                            } else {
                                viewHolder.sizeView.setText(twoDecimals.format(sizeInMB) + " MB");
                            }
                            ExtraKeys.momentVideos.get(position).getDuration();
                            viewHolder.durationView.setVisibility(View.GONE);
                            new DurationTask(viewHolder.durationView, position).execute(new Void[0]);
                            viewHolder.nameView.setText(ExtraKeys.momentVideos.get(position).getMediaPath().substring(ExtraKeys.momentVideos.get(position).getMediaPath().lastIndexOf("/") + 1));
                            return;
                        }
                    } else {
                        viewHolder.sizeView.setText(sizeInKB + " KB");
                        ExtraKeys.momentVideos.get(position).getDuration();
                        viewHolder.durationView.setVisibility(View.GONE);
                        new DurationTask(viewHolder.durationView, position).execute(new Void[0]);
                        viewHolder.nameView.setText(ExtraKeys.momentVideos.get(position).getMediaPath().substring(ExtraKeys.momentVideos.get(position).getMediaPath().lastIndexOf("/") + 1));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Only the GB tier reaches this line; the other tiers return after naming the
                    // row.
                    viewHolder.nameView.setText(ExtraKeys.momentVideos.get(position).getMediaPath().substring(ExtraKeys.momentVideos.get(position).getMediaPath().lastIndexOf("/") + 1));
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            int resource;
            // VIEW_TYPE_HEADER rows get the header layout and every other type gets the video row
            // layout. Both use the same ViewHolder class.
            if (viewType != VIEW_TYPE_HEADER) {
                resource = R.layout.video_item;
            } else {
                resource = R.layout.video_adapter_time_line_header;
            }
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false));
        }

        /**
         * Needs to run after momentVideos changes size so that the array matches the list.
         * onCreateActionMode and showBottomSheet call it before picking.
         */
        public void resetSelection() {
            selected = new boolean[ExtraKeys.momentVideos.size()];
            selectedMap = new SparseBooleanArray();
        }

        /**
         * Keeps the array and the map in step for one index. An empty array is first resized to
         * the list. An index past the array's end leaves the array untouched but still updates the
         * map.
         */
        public void setSelected(int index, boolean selected2) {
            if (selected.length == 0) {
                selected = new boolean[ExtraKeys.momentVideos.size()];
            }
            try {
                selected[index] = selected2;
            } catch (Exception ignored) {
            }
            if (selected2) {
                selectedMap.put(index, selected2);
            } else {
                selectedMap.delete(index);
            }
            // Redraws every row so the overlays follow the new pick.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCountInSection(int section) {
            try {
                return ExtraKeys.momentGroups.get(section).getItemCount();
            } catch (Exception e) {
                e.printStackTrace();
                return section;
            }
        }

        @Override
        public int getSectionCount() {
            return ExtraKeys.momentGroups.size();
        }

        /**
         * Reads a video's length from its file's metadata off the UI thread, then writes it as
         * text both into the given view and onto the list entry.
         */
        private final class DurationTask extends AsyncTask<Void, Void, String> {
            TextView durationView;
            int position;

            public DurationTask(TextView durationView2, int position2) {
                durationView = durationView2;
                position = position2;
            }

            @Override
            public String doInBackground(Void... voidArr) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(ExtraKeys.momentVideos.get(position).getMediaPath());
                    // METADATA_KEY_DURATION is in milliseconds. A null value makes parseLong
                    // throw, and the catch then returns "00:00".
                    String time = String.valueOf(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    if (time != null) {
                        long duration = Integer.parseInt(time);
                        // From one hour up the text is HH:MM:SS, and below that MM:SS: 3,725,000
                        // ms give "01:02:05" and 125,000 ms give "02:05". Minutes and seconds are
                        // the remainders after the larger unit is taken out.
                        if (TimeUnit.MILLISECONDS.toHours(duration) > 0) {
                            Object[] objArr = {TimeUnit.MILLISECONDS.toHours(duration), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))};
                            // The retriever is released on every return path, including the catch.
                            retriever.release();
                            return String.format(Locale.getDefault(), "%02d:%02d:%02d", objArr);
                        }
                        Object[] objArr2 = {TimeUnit.MILLISECONDS.toMinutes(duration), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))};
                        retriever.release();
                        return String.format(Locale.getDefault(), "%02d:%02d", objArr2);
                    }
                    retriever.release();
                    return "00:00";
                } catch (Exception ignored) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                    return "00:00";
                }
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onPostExecute(String result) {
                // The text is cached on the media entry at this position as well as shown. A task
                // that ends after a bulk task has shortened the list finds no entry there.
                try {
                    ExtraKeys.momentVideos.get(position).setDuration(result);
                } catch (Exception ignored) {
                }
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(result);
            }

            @Override
            public void onPreExecute() {
                // Cleared before the worker starts, so the row does not show an older value in the
                // meantime.
                durationView.setText("");
                super.onPreExecute();
            }
        }

        /**
         * Used for both header and video rows. Each findViewById finds only the views that its
         * layout has, and the others stay null.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
            TextView header;
            ImageView moreButton;
            LinearLayout mainLayout;
            ImageView thumbnail;
            RelativeLayout selectedOverlay;
            TextView nameView;
            TextView sizeView;
            TextView durationView;

            public ViewHolder(View view) {
                super(view);
                header = view.findViewById(R.id.txtHeader);
                thumbnail = view.findViewById(R.id.ivSplash);
                selectedOverlay = view.findViewById(R.id.llSelected);
                nameView = view.findViewById(R.id.vname);
                sizeView = view.findViewById(R.id.vsize);
                durationView = view.findViewById(R.id.v_duration);
                mainLayout = view.findViewById(R.id.main_l);
                moreButton = view.findViewById(R.id.more);
                // The row's root view also answers long presses itself, mapping its adapter
                // position to a video index before it calls the listener.
                view.setOnLongClickListener(this);
            }

            @Override
            public boolean onLongClick(View v) {
                // The adapter position counts the header rows; the listener takes a video's index,
                // and a header row stands for no video.
                int index = ((SectionAdapter<?>) ((RecyclerView) v.getParent()).getAdapter()).getPositionInfo(getAdapterPosition())[2];
                if (index < 0) {
                    return false;
                }
                listener.onItemLongClick(index);
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        }
    }
}
