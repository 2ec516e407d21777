/*
 * Guards a list of private videos behind a PIN screen and, once it is unlocked, shows them in a
 * one-column grid with delete and move-back actions. onCreate shows only the PIN layout. The
 * PinView reports to onAuthenticated or onAuthenticationFailed, and success swaps in the private
 * layout and starts LoadTask. LoadTask reads the private rows from DbHelper into the shared
 * mediaList, then builds a PrivateAdapter and attaches the click and multi-choice listeners.
 * Selection lives in the adapter's selected array, which DeleteTask and UnprivateTask read in the
 * background before they remove the handled items from mediaList on the UI thread.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.belmevik.hdvideoplayer.player.video_pinLock.AuthenticationListener;
import com.belmevik.hdvideoplayer.player.video_pinLock.PinView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.albumlist.MediaColumns;
import app.albumlist.PrefUtil;
import app.albumlist.DbHelper;
import app.albumlist.FileUtils;
import app.albumlist.ExtraKeys;
import app.albumlist.DialogUtils;

public class Video_PrivateActivity extends AppCompatActivity implements AuthenticationListener
{


    /**
     * Shared by LoadTask, PrivateAdapter and both action tasks. Grid positions are indexes into
     * this list, so the tasks shrink it only in onPostExecute, after they finish walking it.
     */
    public ArrayList<superCustomMediaPrivate> mediaList = new ArrayList<>();
    public PrivateAdapter adapter;
    public GridView gridView;
    public LinearLayout noMediaLayout;
    /**
     * Flag for the select menu item: true means the next tap unchecks every row, and false means
     * it checks every row. It is set to true whenever an action mode starts.
     */
    public boolean allSelected;
    /**
     * Non-null only while the multi-choice bar is open. getView uses it to decide whether to draw
     * selection overlays, and the tasks and onPause finish it.
     */
    public ActionMode actionMode;
    /**
     * Opened in onCreate and closed in onDestroy. UnprivateTask also looks up and updates rows
     * through it, apart from its own DbHelper.
     */
    DbHelper db;
    DotProgressBar progressBar;
    public LinearLayout lockLayout;
    public TextView forgotPassText;
    public RelativeLayout forgotPassLayout;
    public LinearLayout doneLayout;
    public ImageView backButton;
    public EditText answerInput;
    public TextView passwordText;
    public InputMethodManager inputManager;
    private PinView pinView;
    private ImageView[] pinDots;
    /**
     * Ten keypad view ids in the order 1 to 9, then 0; initViews fills pinDots by matching index,
     * so pinDots[9] is the view for R.id.pin0.
     */
    private int[] pinIds = {R.id.pin1,R.id.pin2,R.id.pin3,R.id.pin4,R.id.pin5,R.id.pin6,R.id.pin7,R.id.pin8,R.id.pin9,R.id.pin0};
    private RelativeLayout dotButton;
    private RelativeLayout pinLayout;
    RelativeLayout privateLayout;
    private TextView questionText;
    /**
     * Wrong-PIN count. It is never reset in this class, so the value 3 is reached at most once per
     * activity instance.
     */
    private int attempts = 0;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_fragment_private);
        // This helper stays open for the activity's whole life and is closed in onDestroy.
        this.db = new DbHelper(this);
        this.db.open();
        // Toolbar first, then views, then listeners, because setupListeners uses fields that
        // initViews assigns.
        setupToolbar();
        initViews();
        setupListeners();

        // Start locked: only the PIN pad is visible until onAuthenticated swaps the two layouts.
        pinLayout.setVisibility(View.VISIBLE);
        privateLayout.setVisibility(View.GONE);
    }

    private void setupListeners() {

        dotButton.setVisibility(View.INVISIBLE);

        // The forgot-password link, revealed by onAuthenticationFailed after three misses,
        // replaces the PIN pad with the answer panel and re-enables the answer field.
        forgotPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                forgotPassLayout.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
                forgotPassText.setVisibility(View.GONE);
                showKeyboard(inputManager, answerInput);
            }
        });


        // Returns from the answer panel to the PIN pad, shows the link again and disables the
        // answer field.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                backButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                forgotPassLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                forgotPassText.setVisibility(View.VISIBLE);
                hideKeyboard(inputManager, answerInput);
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                doneLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                // Compares the typed answer with the stored SecurityAns preference; on a match the
                // stored PinLock value is shown in passwordText. The field is cleared in both
                // branches, so a wrong answer has to be typed again from empty.
                String password = PrefUtil.getString(Video_PrivateActivity.this,"PinLock");
                if(answerInput.getText().toString().equals(PrefUtil.getString(Video_PrivateActivity.this,"SecurityAns")))
                {
                    passwordText.setText("Your password is :- "+password);
                    answerInput.setText("");
                }
                else {
                    answerInput.setText("");
                    Toast.makeText(Video_PrivateActivity.this, "Enter ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Shows the back arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.tvTooltitle)).setText("Private");
    }

    private void initViews() {
        this.progressBar = (DotProgressBar) findViewById(R.id.progress);
        this.gridView = (GridView) findViewById(R.id.gvPrivate);
        // One column, so the grid behaves like a list of video_adapter_private rows.
        this.gridView.setNumColumns(1);
        this.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Modal multiple choice lets a long press open an action mode, but no listener is attached
        // yet; LoadTask's onPostExecute sets it once an adapter exists.
        this.gridView.setMultiChoiceModeListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.gridView.setNestedScrollingEnabled(true);
        }
        this.noMediaLayout = (LinearLayout) findViewById(R.id.rlNoMedia);
        pinLayout = (RelativeLayout) findViewById(R.id.rlPin);
        privateLayout =(RelativeLayout) findViewById(R.id.rlPrivate);
        lockLayout = (LinearLayout)findViewById(R.id.layoutLock);
        pinView = (PinView)findViewById(R.id.pinView) ;
        dotButton = findViewById(R.id.relDot);
        // Registers this activity as the AuthenticationListener, so PIN results arrive in
        // onAuthenticated and onAuthenticationFailed.
        pinView.setModeAuthenticate(this);
        forgotPassText =(TextView) findViewById(R.id.tvForgotpass);
        forgotPassLayout = (RelativeLayout) findViewById(R.id.layoutForgotPass);
        doneLayout = (LinearLayout)findViewById(R.id.llDone);
        backButton = (ImageView)findViewById(R.id.btnBack);
        answerInput = findViewById(R.id.edtPass);
        questionText = (TextView) findViewById(R.id.edtQue);
        passwordText = (TextView)findViewById(R.id.txtPass);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The question comes from the SecurityQue preference and is read once here, so a change
        // made elsewhere only shows on the next onCreate.
        questionText.setText(PrefUtil.getString(this,"SecurityQue"));

        pinDots = new ImageView[10];

        // Fills pinDots by index from pinIds.
        for(int i=0;i<pinDots.length;i++){
            pinDots[i]=findViewById(pinIds[i]);
        }

    }


    /**
     * Disables the field as well as hiding the soft keyboard, so the answer input can't take focus
     * while the PIN pad is showing.
     */
    public void hideKeyboard(InputMethodManager inputMethodManager, EditText editText){
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();

    }

    /**
     * Re-enables the field before forcing the keyboard open with SHOW_FORCED and then requests
     * focus. The order matters because a disabled, unfocusable view can't take focus.
     */
    public void showKeyboard(InputMethodManager inputMethodManager, EditText editText)
    {
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    public void onStart() {
        super.onStart();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so rows reflect changes made in the viewer
        // screen. This runs even while the PIN pad still covers the list, and onAuthenticated
        // later starts a second load.
        new LoadTask().execute(new Void[0]);
    }

    /**
     * Loads private media off the UI thread and, on completion, rebuilds the adapter and rewires
     * the grid listeners.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        private LoadTask() {
        }


         @Override
         public Void doInBackground(Void... params) {
             try {
                 // Uses its own DbHelper rather than the activity's db. The result replaces
                 // mediaList outright; on an exception the list stays as onPreExecute cleared it.
                 DbHelper mediaDatabase = new DbHelper(Video_PrivateActivity.this);
                 mediaList = mediaDatabase.getPrivateMedia();
                 mediaDatabase.close();
             } catch (Exception e) {
                 e.printStackTrace();
             }
             return null;
         }


         @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Empties the shared list on the UI thread before doInBackground replaces it.
            mediaList.clear();
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null result from getPrivateMedia skips all setup and falls through to the empty
            // state below.
            if (mediaList != null) {
                progressBar.setVisibility(View.GONE);
                // A fresh adapter for each load; its selection arrays stay null until an action
                // mode starts.
                adapter = new PrivateAdapter(Video_PrivateActivity.this);
                gridView.setAdapter(adapter);
                // An empty list shows the no-media layout; otherwise that layout is hidden.
                noMediaLayout.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Opens the viewer with the row's media id and its grid position under the
                        // pos key.
                        Intent i = new Intent(Video_PrivateActivity.this, Video_superShowPrivateImageActivity.class);
                        i.putExtra(ExtraKeys.MEDIA_ID, mediaList.get(position).getMediaId());
                        i.putExtra("pos", position);
                        startActivity(i);
                    }
                });
                // Multi-choice callbacks: a long press opens the action bar, and its menu either
                // deletes the checked files, toggles every row, or moves the checked files out of
                // private storage.
                gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                    {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                final Dialog dialog = new Dialog(Video_PrivateActivity.this, R.style.ios_sheet_style);
                                dialog.setContentView(R.layout.video_sdialog_delete);
                                final TextView cancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                                TextView confirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                TextView warning = (TextView) dialog.findViewById(R.id.txtWarning);
                                // The count is read when the dialog is built; for example, 3
                                // checked rows give "Are you sure to delete 3 files?".
                                warning.setText("Are you sure to delete " + gridView.getCheckedItemCount() + " files?");
                                cancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        DialogUtils.dismiss(dialog);
                                    }
                                });
                                confirm.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        DialogUtils.dismiss(dialog);
                                        // Deletion starts only after confirmation. The action mode
                                        // is still open at this point, so adapter.selected still
                                        // matches the checked rows when the task reads it.
                                        new DeleteTask().execute(new Void[0]);
                                    }
                                });
                                dialog.show();
                                break;
                            case R.id.menu_select:
                                // When allSelected is true, as it is right after
                                // onCreateActionMode, the tap unchecks every row and shows the
                                // checked icon. The next tap checks every row and shows the count,
                                // for example "5 Selected" for five rows. Both loops walk
                                // selected, which was sized when the mode started.
                                if(!allSelected) {
                                    item.setIcon(R.drawable.video_menu_checked);
                                    allSelected = true;
                                    for (int i = 0; i < adapter.selected.length; i++) {
                                        adapter.selected[i] = false;
                                        gridView.setItemChecked(i, false);
                                    }
                                    mode.setTitle("0 Selected");
                                }
                                else {
                                    item.setIcon(R.drawable.video_menu_cancel);
                                    allSelected = false;
                                    for (int i = 0; i < adapter.selected.length; i++) {
                                        adapter.selected[i] = true;
                                        gridView.setItemChecked(i, true);
                                    }
                                    mode.setTitle(gridView.getCheckedItemCount() + " Selected");
                                }
                                break;
                            case R.id.menu_public:
                                // Non-cancelable confirmation: only yes or no closes it, and yes
                                // starts UnprivateTask.
                                final Dialog dialog1 = new Dialog(Video_PrivateActivity.this, R.style.ios_dialog_style);
                                dialog1.setContentView(R.layout.unprivate_video_dialog);
                                dialog1.setCancelable(false);
                                dialog1.show();
                                TextView no = (TextView) dialog1.findViewById(R.id.no);
                                TextView yes = (TextView) dialog1.findViewById(R.id.yes);
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog1.dismiss();
                                    }
                                });
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog1.dismiss();

                                        new UnprivateTask().execute(new Void[0]);
                                    }
                                });
                                break;
                            default:
                                // Items not handled here return false.
                                return false;
                        }
                        return true;
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu)
                    {
                        // Records the mode for getView and the tasks, resets the select toggle to
                        // true, and sizes fresh selection arrays to the current list length.
                        actionMode = mode;
                        allSelected = true;
                        adapter.initSelection();
                        mode.getMenuInflater().inflate(R.menu.video_menu_private, menu);
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                        // Resets the boolean array; clearSelection then empties the sparse array
                        // and notifies the adapter so the overlays disappear. Nulling actionMode
                        // stops getView from reading selected.
                        for (int i=0; i < adapter.selected.length; i++)
                            adapter.selected[i] = false;

                        adapter.clearSelection();
                        actionMode = null;
                    }

                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title follows the grid's own checked count, while setSelected
                        // mirrors the change into the arrays that getView and the tasks read.
                        mode.setTitle(gridView.getCheckedItemCount() + " Selected");
                        adapter.setSelected(position, checked);
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false leaves the menu unchanged after creation.
                        return false;
                    }
                });
                return;
            }
            // Null-result path: an empty list is swapped in so that later getCount, getView and
            // task code can call size, then the empty state is shown.
            mediaList = new ArrayList<>();
            mediaList.clear();
            noMediaLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Row adapter over mediaList that also keeps the selection state the action tasks read.
     */
    private class PrivateAdapter extends BaseAdapter {
        Context context;
        /**
         * Holds only the positions that are currently true; like selected, it is null until
         * initSelection runs.
         */
        private SparseBooleanArray selectedPositions;

        /**
         * Indexed by grid position and read by getView, the select toggle and both tasks.
         */
        public boolean[] selected;

        public PrivateAdapter(Context context) {
            this.context = context;
        }

        /**
         * Needs initSelection to have run first, since selectedPositions is otherwise null;
         * onDestroyActionMode only runs after onCreateActionMode.
         */
        public void clearSelection() {
            this.selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void initSelection() {
            // The size is fixed at the list length when the mode starts, so a position beyond it
            // would throw in setSelected.
            this.selected = new boolean[mediaList.size()];
            this.selectedPositions = new SparseBooleanArray();
        }

        /**
         * Keeps both stores in step: true adds the position to the sparse array and false deletes
         * it, then the notify redraws the overlays.
         */
        public void setSelected(int position, boolean value) {
            this.selected[position] = value;
            if (value)
                this.selectedPositions.put(position, value);
            else
                this.selectedPositions.delete(position);

            notifyDataSetChanged();
        }

        public int getCount() {
            if (mediaList != null)
                return mediaList.size();
            return 0;
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the media object; callers read mediaList
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return (long) position;
        }



        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and builds its holder, which is stored as the view's
            // tag.
            View view = LayoutInflater.from(this.context).inflate(R.layout.video_adapter_private, null);

            viewHolder holder = new viewHolder();

            holder.thumbnail = (ImageView) view.findViewById(R.id.imgView);
            holder.selectedLayout = (RelativeLayout) view.findViewById(R.id.llSelected);

            holder.sizeText = (TextView) view.findViewById(R.id.vsize);
            holder.nameText = (TextView) view.findViewById(R.id.vname);
            holder.durationText = (TextView) view.findViewById(R.id.v_duration);
            holder.moreButton = (ImageView) view.findViewById(R.id.more);

            view.setTag(holder);

            if (mediaList.size() > 0) {

                // actionMode is tested first, so selected, which is null before any action mode,
                // is only read while one is open.
                if (actionMode != null && selected[position])
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                else
                    holder.selectedLayout.setVisibility(View.GONE);


                String path = mediaList.get(position).getMediaPath();
                if (!path.endsWith(".mp4") && !path.endsWith(".mkv") && !path.endsWith(".wmv")) {
                    path.endsWith(".3gp");
                }

                // Glide loads the thumbnail from the private copy at the new path, limited to 300
                // by 300 pixels, with a placeholder until it is ready.
                RequestBuilder request = Glide.with(this.context).load(mediaList.get(position).getMediaNewPath()).placeholder(R.drawable.video_placeholder);
                ((RequestBuilder) request.override(300, 300)).into(holder.thumbnail);

                holder.moreButton.setVisibility(View.GONE);
                // The size comes from the file at the new path; File.length gives 0 if the file is
                // missing, and formatSize formats that value.
                holder.sizeText.setText(FileUtils.formatSize(new File(((superCustomMediaPrivate) mediaList.get(position)).getMediaNewPath()).length()));

                try {
                    // The name is the original path after its last slash; for example,
                    // /storage/Movies/clip.mp4 gives clip.mp4. With no slash, lastIndexOf is -1
                    // and the whole path shows; any exception leaves the name blank.
                    holder.nameText.setText(((superCustomMediaPrivate) mediaList.get(position)).getMediaPath().substring(((superCustomMediaPrivate) mediaList.get(position)).getMediaPath().lastIndexOf("/") + 1));
                } catch (Exception e) {
                }
                // A null duration means it hasn't been read yet. The text is hidden and
                // DurationTask fills it and caches it on the model, so later calls take the else
                // branch.
                if (mediaList.get(position).getDuration() == null) {
                    holder.durationText.setVisibility(View.GONE);
                    new DurationTask(holder.durationText, position).execute(new Void[0]);
                } else {
                    holder.durationText.setText(mediaList.get(position).getDuration());
                }
            }
            return view;
        }

        /**
         * Reads a video's length off the UI thread and formats it as mm:ss, or as hh:mm:ss from
         * one hour up.
         */
        public final class DurationTask extends AsyncTask<Void, Void, String> {
            int position;
            TextView textView;

            public DurationTask(TextView textView, int position) {
                this.textView = textView;
                this.position = position;
            }

            public String doInBackground(Void... params) {
                // Returned when extraction or parsing fails, for example for a missing file or an
                // absent duration key.
                String durationStr = "00:00";
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Reads the private copy at the new path, the same file the thumbnail uses.
                    retriever.setDataSource(mediaList.get(this.position).getMediaNewPath());
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String duration = String.valueOf(Long.parseLong(time));
                    if (duration != null) {
                        long millis = (long) Integer.parseInt(duration);
                        // Example: 3,725,000 ms is 1 hour. 62 total minutes minus 60 gives 2, and
                        // 3,725 seconds minus 62 times 60 gives 5, so the result is 01:02:05.
                        if (TimeUnit.MILLISECONDS.toHours(millis) > 0) {
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
                            // The retriever is released before each return, and also in the catch.
                            retriever.release();
                            return hms;
                        }
                        // Under an hour: 125,000 ms gives 2 minutes, and 125 minus 120 gives 5
                        // seconds, so the result is 02:05.
                        String hms2 = String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
                        retriever.release();
                        return hms2;
                    }
                    retriever.release();
                } catch (Exception e) {
                    try {
                        retriever.release();
                    } catch (Exception e2) {
                    }
                }
                return durationStr;
            }


            @SuppressLint("WrongConstant")
            public void onPostExecute(String result) {
                ((superCustomMediaPrivate) mediaList.get(this.position)).setDuration(result);
                this.textView.setVisibility(View.VISIBLE);
                this.textView.setText(result);
            }

            public void onPreExecute() {
                // Blanks the text before the background read starts.
                this.textView.setText("");
                super.onPreExecute();
            }
        }

        /**
         * Holds the row's views; getView sets it as the view tag.
         */
        public class viewHolder {
            public ImageView moreButton;
            ImageView thumbnail;
            RelativeLayout selectedLayout;
            TextView durationText;
            TextView nameText;
            TextView sizeText;
        }


    }

    /**
     * Deletes every selected file and its database row, then drops those items from mediaList and
     * closes the action mode.
     */
    private class DeleteTask extends AsyncTask<Void, Void, String> {
        DbHelper mediaDatabase;
        Dialog progressDialog;
        ArrayList<superCustomMediaPrivate> removed = new ArrayList<>();

        private DeleteTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the loop runs and closed in onPostExecute.
            this.mediaDatabase = new DbHelper(Video_PrivateActivity.this);
            this.progressDialog = new Dialog(Video_PrivateActivity.this, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            // A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public String doInBackground(Void... params) {
            try {
                // Walks selected by position into mediaList. The list isn't changed during the
                // loop, so positions stay aligned; removals wait for onPostExecute.
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    if (adapter.selected[i]) {
                        try {
                            superCustomMediaPrivate model = (superCustomMediaPrivate) mediaList.get(i);
                            // The row is removed and the item queued only when deleteMedia reports
                            // true. A constraint error on one item is logged and the loop goes on.
                            if (FileUtils.deleteMedia(Video_PrivateActivity.this, model)) {
                                this.mediaDatabase.removeMedia(model.getMediaId());
                                this.removed.add(model);
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e2) {
                // Any other exception stops the loop and returns null, so no toast is shown,
                // though items already handled are still removed in onPostExecute.
                e2.printStackTrace();
                return null;
            }
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            this.mediaDatabase.close();
            // The queued entries are the same objects taken from mediaList, so removeAll drops
            // exactly those.
            mediaList.removeAll(this.removed);
            if (actionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which resets the selection and
                // notifies the adapter.
                actionMode.finish();
            }
            DialogUtils.dismiss(this.progressDialog);
            if ("success".equalsIgnoreCase(result)) {
                try {
                    // An empty list shows the no-media layout; otherwise the adapter redraws the
                    // remaining rows.
                    if (mediaList.size() <= 0) {
                        noMediaLayout.setVisibility(View.VISIBLE);
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(Video_PrivateActivity.this, "Delete successful", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



    }

    // Moves the selected files back to their original paths and drops them from the private list.
    private class UnprivateTask extends AsyncTask<Void, Void, String> {
        Dialog progressDialog;
        DbHelper mediaDatabase;
        ArrayList<superCustomMediaPrivate> removed = new ArrayList<>();

        private UnprivateTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The task's own helper removes the private row, while the activity's db is used for
            // the path lookup below.
            this.mediaDatabase = new DbHelper(Video_PrivateActivity.this);
            this.progressDialog = new Dialog(Video_PrivateActivity.this, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public String doInBackground(Void... params) {
            try {
                for (int i = adapter.selected.length - 1; i >= 0; i--) {
                    if (adapter.selected[i]) {
                        try {
                            superCustomMediaPrivate model = (superCustomMediaPrivate) mediaList.get(i);
                            File file = new File(model.getMediaNewPath());
                            File file2 = new File(model.getMediaPath());
                            // Goes on only if the move reports success and the file really is at
                            // the original path; otherwise the item stays private and stays in the
                            // list.
                            if (FileUtils.moveFile(file.getAbsolutePath(), file2.getAbsolutePath()) && file2.exists()) {
                                this.mediaDatabase.removeMedia(model.getMediaId());
                                // After the row is dropped, the restored file is scanned and
                                // deleteMedia runs with the model, then the item is queued for
                                // removal from mediaList.
                                FileUtils.scanFile(Video_PrivateActivity.this, file2);
                                FileUtils.deleteMedia(Video_PrivateActivity.this, model);
                                this.removed.add(model);
                                // If the activity's db has a row for the restored path,
                                // updateMedia is called with that row's id and path.
                                Cursor cursor = db.queryByPath(file2.getAbsolutePath());
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    String id = cursor.getString(cursor.getColumnIndex(MediaColumns.COLUMN_ID));
                                    String path = cursor.getString(cursor.getColumnIndex(MediaColumns.COLUMN_PATH));
                                    db.updateMedia(id, path);
                                }
                                // The cursor is closed whether or not a row matched.
                                cursor.close();
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            this.mediaDatabase.close();
            // Same wrap-up as DeleteTask: drop the moved items, finish the mode, dismiss the
            // progress dialog, then refresh the grid or show the empty state.
            mediaList.removeAll(this.removed);
            if (actionMode != null) {
                actionMode.finish();
            }
            DialogUtils.dismiss(this.progressDialog);
            if ("success".equalsIgnoreCase(result)) {
                try {
                    if (mediaList.size() <= 0) {
                        noMediaLayout.setVisibility(View.VISIBLE);
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(Video_PrivateActivity.this, "Remove from private", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any selection, so the bar and its arrays don't carry over into
        // the reload that onResume starts.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onAuthenticated() {
        // Clears the entered digits, shows the private layout and loads the list.
        pinView.clear();
        pinLayout.setVisibility(View.GONE);
        privateLayout.setVisibility(View.VISIBLE);
        loadMedia();
    }

    // Shows the forgot-password link after the third wrong PIN.
    @Override
    public void onAuthenticationFailed() {
        // Only the exact third failure reveals the link; the counter keeps rising after that.
        this.attempts++;
        if (attempts == 3) {
            forgotPassText.setVisibility(View.VISIBLE);
        }
    }

    private void loadMedia() {
        // Same load as onResume; each run builds a new adapter and re-registers the grid
        // listeners.
        new LoadTask().execute(new Void[0]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    public void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate. UnprivateTask uses it, so it has to stay open
        // while that task runs.
        this.db.close();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
