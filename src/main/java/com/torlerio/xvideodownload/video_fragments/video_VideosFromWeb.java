/*
 * Shows the web-video list in a RecyclerView and fills it from a cached file and the server.
 * onCreateView builds the views and the adapter, then starts a worker thread. That thread shows
 * cached data first, then downloads meta or list data, and posts every UI change back through
 * runOnUiThread. The adapter's item count decides whether the spinner and the empty-list layout
 * with its retry button are shown.
 */
package com.torlerio.xvideodownload.video_fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.MainDownloadTabbedActivity;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWeb;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWebData;
import com.torlerio.xvideodownload.video_utils.VolleyUtils;
import com.torlerio.xvideodownload.video_utils.video_Constants;

public class video_VideosFromWeb extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Read from the arguments in onCreate: 1 or less gives a single-column list, larger values a
	 * grid.
	 */
	private int mColumnCount = 1;
	private OnListFragmentInteractionListener mListener;

	public video_WebVideoDataRecyclerViewAdapter mVideoDataAdapter ;
	private View mProgressbarWebVideos;
	public View mNoWebVideosLayout;
	public Button mSearchWebVideos;
	public TextView mTxtNoWebVideos;
	private SwipeRefreshLayout mSwipeToRefresh;
	private String mDefaultNoWebVideosTxt;
	/**
	 * Fallback search URL for when no server data is available; built in onCreateView.
	 */
	private String mDefaultWebVideoSearch;

	public video_VideosFromWeb()
	{} 

	@SuppressWarnings("unused")
	public static video_VideosFromWeb newInstance(int columnCount)
	{
		video_VideosFromWeb fragment = new video_VideosFromWeb();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if(getArguments() != null) 
		{
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View mainView = inflater.inflate(R.layout.video_fragment_webvideodata_list, container, false);


		// Set the adapter
		RecyclerView recyclerView = mainView.findViewById(R.id.list);
		
		mProgressbarWebVideos = mainView.findViewById(R.id.progressWebVideos);
		mNoWebVideosLayout = mainView.findViewById(R.id.ll_no_webvideos);
		mTxtNoWebVideos = mainView.findViewById(R.id.txt_view_no_webvideos);
		mSearchWebVideos = mainView.findViewById(R.id.btn_search_webvideos);
				
		mDefaultNoWebVideosTxt = getString(R.string.msg_no_plugins_found);
		String defaultSearchEngine = video_Constants.getDefaultSearchEngine();
		
		// %20 is the URL-encoded space, so the query "Hot Videos" is appended to the default
		// engine prefix.
		mDefaultWebVideoSearch = defaultSearchEngine + "Hot%20Videos";

		mSwipeToRefresh = mainView.findViewById(R.id.swipeRefreshLayout);
		mSwipeToRefresh.setOnRefreshListener(this);


		// False only when the layout has no R.id.list view, which leaves mVideoDataAdapter null.
		if (recyclerView instanceof RecyclerView)
		{
			Context context = mainView.getContext();

			LinearLayoutManager layoutManager = new LinearLayoutManager(context);

			if(mColumnCount <= 1) 
			{
				recyclerView.setLayoutManager(layoutManager);
			} 
			else
			{
				// GridLayoutManager extends LinearLayoutManager, so the same variable can feed
				// getOrientation for the divider.
				layoutManager = new GridLayoutManager(context, mColumnCount);
				recyclerView.setLayoutManager(layoutManager);
			}
			// Starts with no items. mListener was set in onAttach, which runs before onCreateView.
			mVideoDataAdapter = new video_WebVideoDataRecyclerViewAdapter(null,mListener);
			recyclerView.setAdapter(mVideoDataAdapter);
			recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
		}
		
		startPluginsDataDownload();

		return mainView;
	}

	public void startPluginsDataDownload()
	{
		// The full-screen spinner appears only when nothing is listed yet, so a refresh over a
		// filled list keeps the items on screen.
		if(mVideoDataAdapter == null || mVideoDataAdapter.getItemCount() == 0)
		{
			mProgressbarWebVideos.setVisibility(View.VISIBLE);
			mNoWebVideosLayout.setVisibility(View.GONE);
		}
		
		// File and network reads run off the UI thread; each call starts a new thread, including
		// every swipe refresh.
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				String plugin_meta_url = video_Constants.getSettingsUrl(video_Constants.WEB_VIDEO_META);
				String plugin_url = video_Constants.getSettingsUrl(video_Constants.WEB_VIDEO_DATA);
				startDownload(plugin_meta_url, plugin_url);
			}
		}).start();
	}
	/**
	 * Runs on a worker thread. Cached list data is shown first; the full list is fetched again
	 * when the cache showed nothing, otherwise the small meta file is fetched and the list only
	 * when no meta string has been saved or the meta differs from the saved one.
	 */
	public void startDownload(String plugin_meta_url, String plugin_url)
	{
		boolean localDataShown = false;

		video_VideoFromWebData cachedData = handleCachedData(plugin_url);

		if(cachedData != null)
		{
			localDataShown = setData(cachedData, true);
		}

		// Read before any download, so it holds the meta string stored by an earlier run.
		String strSavedData = DownloadApplication.getDefaultPref().getString(plugin_meta_url, null);

		if(!localDataShown)
		{
			downloadData(plugin_url, true);
		}
		else
		{
			byte[] plugin_meta_file_data_server = VolleyUtils.getDataFromServer(plugin_meta_url);
			if(plugin_meta_file_data_server != null)
			{
				String strServerData = new String(plugin_meta_file_data_server);
				// A missing saved meta, or any difference ignoring case, triggers a full list
				// download.
				if((strSavedData == null || (!strSavedData.equalsIgnoreCase(strServerData))))
				{
					downloadData(plugin_url, true);
					// Stored after the list download has been attempted, whatever its result.
					DownloadApplication.getDefaultPref().edit().putString(plugin_meta_url, strServerData).apply();
				}
				else
				{
					// This call and the earlier setData both post to the UI thread from this
					// worker. The adapter is therefore filled first, and noDataPresent then only
					// stops the spinner.
					dataNotChanged(cachedData);
				}
			}
			else
			{
				// server error
				noDataPresent(mDefaultNoWebVideosTxt, mDefaultWebVideoSearch);
			}
		}

	}
	/**
	 * Reads the copy of plugin_url stored under "appdata" and parses it. Returns null when there
	 * is no file, when the parsed list is empty, or when reading or parsing throws.
	 */
	private video_VideoFromWebData handleCachedData(String plugin_url)
	{
		try
		{

			byte[] plugin_file_saved_data = VolleyUtils.getFileData(plugin_url, "appdata");

			if(plugin_file_saved_data != null)
			{
				video_VideoFromWebData data = video_VideoFromWebData.parseData(new String(plugin_file_saved_data));

				if(data.mWebVideosList != null && data.mWebVideosList.size() > 0)
				{
					return data;
				}
			}
		} 
		catch (Exception e)
		{}

		return null;
	}
	/**
	 * Always stops the spinner. The empty layout, its text and the retry button are set only if
	 * the adapter still has no items.
	 */
	private void noDataPresent(final String txtMsg, final String url)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopProgressBar();

				if(mVideoDataAdapter != null && mVideoDataAdapter.getItemCount() <= 0)
				{
					mNoWebVideosLayout.setVisibility(View.VISIBLE);
					mTxtNoWebVideos.setText(txtMsg);
					mSearchWebVideos.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view)
						{
							startPluginsDataDownload();
						}
					});
				}
			}
		});
	}
	/**
	 * Does nothing unless the host is a MainDownloadTabbedActivity.
	 */
	private void startBrowserActivity(final String url)
	{
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof MainDownloadTabbedActivity)
		{
			((MainDownloadTabbedActivity)activity).startBrowserActity(url);
		}
	}
	private void dataNotChanged(video_VideoFromWebData cachedData)
	{
		if(cachedData != null)
		{
			noDataPresent(cachedData.mSearchString, cachedData.mSearchUrl);
		}
	}

	/**
	 * A null result shows the default text; a result with an empty list shows the server's own
	 * search text instead.
	 */
	private void downloadData(String plugin_url, boolean checkCache)
	{
		video_VideoFromWebData data = VolleyUtils.getData(plugin_url, checkCache);

		if(data == null)
		{
			noDataPresent(mDefaultNoWebVideosTxt, mDefaultWebVideoSearch);
		}
		else if(!setData(data, false))
		{
			noDataPresent(data.mSearchString, data.mSearchUrl);
		}
	}


	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Throws when the host does not implement the listener, so the fragment can only attach to
		// activities that do.
		if (context instanceof OnListFragmentInteractionListener)
		{
			mListener = (OnListFragmentInteractionListener) context;
		} 
		else
		{
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() 
	{
		super.onDetach();
		// Cleared on detach; the adapter keeps the listener it was given when it was created.
		mListener = null;
	}

	public interface OnListFragmentInteractionListener 
	{
		void onListFragmentInteraction(video_VideoFromWeb item);
	}

	/**
	 * Returns true as soon as the list is non-empty, before the adapter update runs on the UI
	 * thread. The update is dropped if the fragment has been detached by then.
	 */
	public boolean setData(final video_VideoFromWebData data, final boolean isFromCache) 
	{
		if(data != null && data.mWebVideosList != null && data.mWebVideosList.size() > 0 )
		{
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					mVideoDataAdapter.setData(data);
					stopProgressBar();
				}
			});
			return true;
		}
		else
		{
			return false;
		}
	}

	public void stopProgressBar()
	{
		if( mProgressbarWebVideos != null)
		{
			mProgressbarWebVideos.setVisibility(View.GONE);
		}

		if(mSwipeToRefresh != null)
		{
			mSwipeToRefresh.setRefreshing(false);
		}
	}


	/**
	 * Activity.runOnUiThread posts the task when called off the UI thread and runs it at once on
	 * the UI thread; with no activity the task is dropped.
	 */
	private void runOnUiThread(Runnable run) 
	{
		FragmentActivity activity = getActivity();

		if(activity != null)
		{
			activity.runOnUiThread(run);
		}
	}

	@Override
	public void onRefresh() 
	{
		startPluginsDataDownload();
	}
}
