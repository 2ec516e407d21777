/*
 * Shows the device's video albums in a RecyclerView whose items come from lists kept in ExtraKeys
 * and filled by FileUtils. onCreateView fills those lists once on the main thread. onResume and
 * swipe-to-refresh refill them in LoadAlbumsTask's background step. Each load ends with
 * refreshList, which installs a fresh AlbumAdapter. The sort popup stores the chosen order through
 * PrefUtil, re-sorts through FileUtils.sortAlbums, updates the label and rebuilds the adapter. The
 * view-type button flips a stored grid/list preference before rebuilding.
 */
package app.albumlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_widget.CustomLinearlayoutManager;

public class VideoAlbumFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Static, so the adapter most recently built by any instance of this fragment is the one
     * visible here; it is replaced on every refresh and sort.
     */
    public static AlbumAdapter adapter;

    ImageView viewTypeButton;
    SwipeRefreshLayout swipeRefresh;
    DotProgressBar progressBar;
    LinearLayout sortLayout;
    TextView sortLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.video_fragment_album2, container, false);
        recyclerView = rootView.findViewById(R.id.gvAlbum);
        // View.setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            recyclerView.setNestedScrollingEnabled(true);

        sortLayout = rootView.findViewById(R.id.llSort);
        viewTypeButton = rootView.findViewById(R.id.ivViewtype);

        progressBar = rootView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);


        swipeRefresh = rootView.findViewById(R.id.swipeAlbum);
        swipeRefresh.setEnabled(true);
        // The spinner started by the swipe is stopped in LoadAlbumsTask.onPostExecute.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadAlbumsTask().execute();
            }
        });



        try {
            // The shared lists are emptied first so that each load starts from nothing. A failure
            // is only printed, and the list is still rebuilt from whatever was loaded.
            ExtraKeys.albumList.clear();
            ExtraKeys.mediaList.clear();
            FileUtils.loadAlbums(getActivity());
            FileUtils.loadVideos(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built on the main thread right after loading, so the progress bar shown above is hidden
        // again within this same call.
        refreshList();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        sortLabel = rootView.findViewById(R.id.tvSort);
        // A stored value matching none of the four constants leaves the label as the layout set
        // it.
        String sortType = PrefUtil.getSortType(requireContext());
        if (sortType.equals(PrefUtil.SORT_NAME_ASC))
            sortLabel.setText("By Name ASC");
        else if (sortType.equals(PrefUtil.SORT_NAME_DESC))
            sortLabel.setText("By Name DESC");
        else if (sortType.equals(PrefUtil.SORT_SIZE_ASC))
            sortLabel.setText("By Size ASC");
        else if (sortType.equals(PrefUtil.SORT_SIZE_DESC))
            sortLabel.setText("By Size DESC");


        rootView.findViewById(R.id.ivSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.getMenuInflater().inflate(R.menu.video_menu_sort, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // In each case the sort type is stored before FileUtils.sortAlbums is
                        // called, since that call receives only the context. Unknown items return
                        // at default without rebuilding the adapter.
                        switch (item.getItemId()) {
                            case R.id.nameAsc: {
                                PrefUtil.setSortType(requireContext(), PrefUtil.SORT_NAME_ASC);
                                FileUtils.sortAlbums(requireContext());
                                sortLabel.setText("By Name ASC");
                                break;
                            }
                            case R.id.sizeAsc: {
                                PrefUtil.setSortType(requireContext(), PrefUtil.SORT_SIZE_ASC);
                                FileUtils.sortAlbums(requireContext());
                                sortLabel.setText("By Size ASC");
                                break;
                            }
                            case R.id.nameDes: {
                                sortLabel.setText("By Name DESC");
                                PrefUtil.setSortType(requireContext(), PrefUtil.SORT_NAME_DESC);
                                FileUtils.sortAlbums(requireContext());
                                break;
                            }
                            case R.id.sizeDesc: {
                                PrefUtil.setSortType(requireContext(), PrefUtil.SORT_SIZE_DESC);
                                FileUtils.sortAlbums(requireContext());
                                sortLabel.setText("By Size DESC");
                                break;
                            }
                            default:
                                return true;
                        }
                        // A new adapter makes the RecyclerView show the re-sorted lists.
                        adapter = new AlbumAdapter(getActivity());
                        recyclerView.setAdapter(adapter);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        viewTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getActivity() != null) {
                        // Any stored value other than "gridVideo" switches to grid, so an unset or
                        // unknown value becomes "gridVideo".
                        if (PrefUtil.getViewType(getActivity()).equals("gridVideo")) {
                            PrefUtil.setViewType(getActivity(), "listVideo");
                        } else {
                            PrefUtil.setViewType(getActivity(), "gridVideo");
                        }
                        // The preference is written before refreshList creates the new
                        // AlbumAdapter. Exceptions anywhere in the toggle are swallowed.
                        refreshList();
                    }
                } catch (Exception e) {
                }
            }
        });

        return rootView;
    }


    /**
     * Replaces both the layout manager, always a vertical linear one, and the adapter. Nothing
     * happens while the fragment is detached and getActivity is null, and exceptions are
     * swallowed.
     */
    public void refreshList() {
        try {
            if (getActivity() != null) {
                recyclerView.setLayoutManager(new CustomLinearlayoutManager(requireContext(), RecyclerView.VERTICAL, false));
                viewTypeButton.setImageResource(R.drawable.video_icon_grid);
                adapter = new AlbumAdapter(getActivity());
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first show after onCreateView, so the lists are loaded twice at
        // startup: once on the main thread, then again here.
        new LoadAlbumsTask().execute();
    }

    /**
     * Used by swipe-to-refresh and onResume(). Loading runs in doInBackground, and the view work waits
     * for onPostExecute on the main thread.
     */
    private class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs on a worker thread and touches no views. getActivity may return null here if
            // the fragment was detached meanwhile.
            try {
                ExtraKeys.albumList.clear();
                ExtraKeys.mediaList.clear();
                FileUtils.loadAlbums(getActivity());
                FileUtils.loadVideos(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where the view calls below are allowed.
            refreshList();
            // Hides the progress bar and stops the swipe spinner, each only if still active.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
