/*
 * A fragment that lists media folders in a RecyclerView. Each load first shows any cached folder
 * list from video_MediaUtility, then starts a video_MediaFolderThraed that gets this fragment as
 * its listener and reports back through setFolderData. The options menu builds a sort submenu from
 * the sort stored in video_Settings; picking an entry stores the new sort, rebuilds the menu and
 * reloads the list. A SearchView filters the adapter as the user types, and swipe-to-refresh
 * starts a reload. At most one loader thread runs at a time, and the host activity must implement
 * OnListFragmentInteractionListener.
 */
package com.torlerio.videoplayer.video_fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlerio.videoplayer.video_adapters.video_VideoFolderRecyclerViewAdapter;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_interfaces.IMediaFolderListner;
import com.torlerio.videoplayer.video_media.video_MediaUtility;
import com.torlerio.videoplayer.video_thread.video_MediaFolderThraed;
import com.torlerio.videoplayer.video_uiutils.video_ItemDecorationAlbumColumns;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.R;

import java.util.ArrayList;

public class VideoFolderFragment extends Fragment implements IMediaFolderListner, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key shared by newInstance and onCreate for the column count.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 2 when the fragment has no arguments; any value above 1 takes the grid branch in
     * onCreateView.
     */
    private int mColumnCount = 2;
    private OnListFragmentInteractionListener mListener;
    /**
     * The current background loader; setVideoFolderData checks isAlive on it so overlapping loads
     * are refused.
     */
    private video_MediaFolderThraed mThraed;
    public video_VideoFolderRecyclerViewAdapter mVideoItemAdapter;
    public SwipeRefreshLayout mSwipeToRefresh;
    public View mProgressView;
    public TextView mNoVideoTxt;
    Context context;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public VideoFolderFragment() {
    }

    /**
     * Stores the column count in the arguments rather than a field, so the value survives
     * re-creation by the fragment manager and is read back in onCreate.
     */
    @SuppressWarnings("unused")
    public static VideoFolderFragment newInstance(int columnCount) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int flags = Menu.NONE;
        // Order 99 fixes this submenu's position among the items inflated below.
        SubMenu subSortByMenu = menu.addSubMenu(flags, R.id.mnu_sort_by,  99, R.string.sort_by);

        // Each entry offers the opposite order of the currently active sort
        int sort_by_flag = video_Settings.getSortType();
        // The descending name, length and date sorts each get the name-ascending item along with
        // the default length and date items.
        if (sort_by_flag == video_Settings.SORT_BY_NAME_DESC || sort_by_flag == video_Settings.SORT_BY_LEN_DESC || sort_by_flag == video_Settings.SORT_BY_DATE_DESC)
        {
            subSortByMenu.add(flags, R.id.mnu_sort_by_name, Menu.NONE, R.string.sort_name);
            subSortByMenu.add(flags, R.id.mnu_sort_by_duration_asc, Menu.NONE, R.string.sort_len);
            subSortByMenu.add(flags, R.id.mnu_sort_by_timestamp_desc, Menu.NONE, R.string.sort_date);
        }
        else if (sort_by_flag == video_Settings.SORT_BY_LEN)
        {
            subSortByMenu.add(flags, R.id.mnu_sort_by_name, Menu.NONE, R.string.sort_name);
            subSortByMenu.add(flags, R.id.mnu_sort_by_duration_desc, Menu.NONE, R.string.sort_len_desc);
            subSortByMenu.add(flags, R.id.mnu_sort_by_timestamp_desc, Menu.NONE, R.string.sort_date);
        }
        else if (sort_by_flag == video_Settings.SORT_BY_DATE)
        {
            subSortByMenu.add(flags, R.id.mnu_sort_by_name, Menu.NONE, R.string.sort_name);
            subSortByMenu.add(flags, R.id.mnu_sort_by_duration_asc, Menu.NONE, R.string.sort_len);
            subSortByMenu.add(flags, R.id.mnu_sort_by_timestamp_desc_desc, Menu.NONE, R.string.sort_date_desc);
        }else
        {
            subSortByMenu.add(flags, R.id.mnu_sort_by_name_desc, Menu.NONE, R.string.sort_name_desc);
            subSortByMenu.add(flags, R.id.mnu_sort_by_duration_asc, Menu.NONE, R.string.sort_len);
            subSortByMenu.add(flags, R.id.mnu_sort_by_timestamp_desc, Menu.NONE, R.string.sort_date);
        }
        // Inflated after the sort submenu, so the search and download items are added to the same
        // menu.
        inflater.inflate(R.menu.menu_serach1, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        menu.findItem(R.id.download);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Type something...");

// Customize search plate colors
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.DKGRAY); // Dark background so text is readable
            int textId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = searchPlate.findViewById(textId);
            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
                searchText.setHintTextColor(Color.WHITE);
            }
        }

// Filter the list as the query changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("nnnn.....", "Search query submitted : " + query);
                // Submitting filters just as typing does; returning true marks the submit as
                // handled by this listener.
                mVideoItemAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("nnnn.....", "Query changed :: " +s);
                // Returning false from the change callback leaves the SearchView's own handling in
                // place.
                mVideoItemAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort branch does the same three steps: store the sort, invalidate the menu so
        // onCreateOptionsMenu rebuilds the toggled entries, then reload.
        int id = item.getItemId();
        if (id == R.id.mnu_sort_by_name)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_NAME);
            invalidateOptionsMenu();
            sortListData();
        }
        else if (id == R.id.mnu_sort_by_name_desc)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_NAME_DESC);
            invalidateOptionsMenu();
            sortListData();
        }
        else if (id == R.id.mnu_sort_by_duration_asc)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_LEN);
            invalidateOptionsMenu();
            sortListData();
        }
        else if (id == R.id.mnu_sort_by_duration_desc)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_LEN_DESC);
            invalidateOptionsMenu();
            sortListData();
        }
        else if (id == R.id.mnu_sort_by_timestamp_desc)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_DATE);
            invalidateOptionsMenu();
            sortListData();
        }
        else if (id == R.id.mnu_sort_by_timestamp_desc_desc)
        {
            video_Settings.setSortBy(video_Settings.SORT_BY_DATE_DESC);
            invalidateOptionsMenu();
            sortListData();
        }
        else
        {
            // Ids not handled here go to the superclass, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * No in-memory sorting happens here; a new sort takes effect only through a full reload via
     * refreshData.
     */
    private void sortListData() {
        refreshData();
    }

    private void invalidateOptionsMenu() {
        try
        {
            // getActivity is null once the fragment is detached, in which case the menu is left
            // alone.
            FragmentActivity activity = getActivity();
            if (activity != null)
                activity.invalidateOptionsMenu();

        }catch (Exception e)
        {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the default of 2 stays.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment_video_folder_list, container, false);
        mProgressView = view.findViewById(R.id.progess_indicator);
        mNoVideoTxt = view.findViewById(R.id.txt_no_content_msg);
        mNoVideoTxt.setText(R.string.no_videos_present);

        // Kept in a field; the local context declared below is the view's context used for the
        // layout manager and adapter.
        context = getContext();
        mSwipeToRefresh = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeToRefresh.setOnRefreshListener(this);


        // Set the adapter
            Context context = view.getContext();
            RecyclerView recyclerView = view.findViewById(R.id.list);
            GridLayoutManager manager;
            // A count of 1 or less gives a plain vertical list. Higher counts use a
            // GridLayoutManager with span 1 plus spacing decoration whose size and column count
            // come from resources.
            if (mColumnCount <= 1){
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                manager = null;
            } else {
                manager = new GridLayoutManager(context, 1);
                recyclerView.setLayoutManager(manager);
            }
        if (manager != null) {
            recyclerView.addItemDecoration(new video_ItemDecorationAlbumColumns(getResources().
                    getDimensionPixelSize(R.dimen.photos_list_spacing),
                    getResources().getInteger(R.integer.photo_list_preview_columns)));
            }
            // mListener was set in onAttach, which runs before onCreateView, so the adapter gets
            // the host's listener.
            mVideoItemAdapter = new video_VideoFolderRecyclerViewAdapter(mListener, context);
            recyclerView.setAdapter(mVideoItemAdapter);
        // The first load starts while the view is being built; mSwipeToRefresh must already be
        // assigned because refreshData uses it.
        refreshData();
        return view;
    }

    /**
     * Shows the refresh spinner only when setVideoFolderData really started a loader.
     */
    private void refreshData() {
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            if (setVideoFolderData(activity))
                mSwipeToRefresh.setRefreshing(true);
        }
    }

    private boolean setVideoFolderData(FragmentActivity activity) {
        boolean isDataAvailable = false;
        // A new load starts only when there is no loader yet or the previous one has finished; a
        // request while one runs returns false and changes nothing.
        if (activity != null && (mThraed==null || !mThraed.isAlive()))
        {
            // A non-empty cache is shown at once with fromCache true, so the progress view and
            // spinner stay up until the loader reports.
            ArrayList<video_MediaFolder> chacedData =   video_MediaUtility.getCachedFolderData();

            if (chacedData!=null && !chacedData.isEmpty()) {
                isDataAvailable = true;
                setFolderData(chacedData, true);
            }
            showProgress(isDataAvailable);
            // The loader is told whether cached data was already shown.
            mThraed = new video_MediaFolderThraed(this, isDataAvailable);
            mThraed.start();
            // Returns true whenever a loader started, even if the cache was empty.
            return true;
        }
        return false;
    }

    private void showProgress(boolean isDataAvailable) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails with a
        // RuntimeException, so mListener is never null while attached.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener drops the reference to the detached activity.
        mListener = null;
    }

    /**
     * Both the cache path and the loader thread call this, so the adapter and view changes are
     * posted to the UI thread. If the fragment is detached, the result is dropped.
     */
    @Override
    public void setFolderData(ArrayList<video_MediaFolder> folders, boolean fromCache) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoItemAdapter.setMediaFolderData(folders);
                    Log.e("kkkkkkkkkkkkkkk", "kkkkkkkkk............allVideoFiles........"+folders);
                    Log.e("kkkkkkkkkkkkkkk", "kkkkkkkkk...........allVideoFiles.size()......"+folders.size());
                    Log.e("kkkkkkkkkkkkkkk", "kkkkkkkkk...........allVideoFiles.size()......"+folders.size());


                    mVideoItemAdapter.notifyDataSetChanged();
                    try
                    {
                        // The progress view hides when folders arrived, or when the result is the
                        // loader's final one even if empty; an empty cached list leaves it
                        // showing.
                        if (mProgressView != null && folders!=null && folders.size()>0)
                        {
                            mProgressView.setVisibility(View.GONE);
                        }else if (mProgressView != null && !fromCache)
                        {
                            mProgressView.setVisibility(View.GONE);
                        }

                        // The "no videos" text is visible exactly when the delivered list is null
                        // or empty.
                        if (folders==null || folders.size() == 0)
                        {
                            if (mNoVideoTxt!=null)
                                mNoVideoTxt.setVisibility(View.VISIBLE);
                        }
                        else {
                          if (mNoVideoTxt!=null)
                              mNoVideoTxt.setVisibility(View.GONE);
                        }
                        // Only the loader's result stops the spinner, because cached data arrives
                        // while loading still continues.
                        if (mSwipeToRefresh!=null && !fromCache)
                        mSwipeToRefresh.setRefreshing(false);

                    }catch (Exception e)
                    {
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        FragmentActivity activity = getActivity();
        // If no new load starts (no activity, or a loader still running), the spinner the swipe
        // turned on is switched off again here.
        if (!setVideoFolderData(activity))
            mSwipeToRefresh.setRefreshing(false);
    }

    /**
     * Passes a folder change and its removed files on to the adapter; the null check covers calls
     * before onCreateView has made the adapter.
     */
    public void updateMediaFolder(video_MediaFolder oldFolder, ArrayList<VideoFile> removedItems) {
        if (mVideoItemAdapter!= null)
        mVideoItemAdapter.updateMediaFolder(oldFolder, removedItems);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * The host activity implements this; onAttach casts the context to it, and onCreateView
         * hands it to the folder adapter.
         */
        void onListFragmentInteraction(video_MediaFolder item);
    }
}
