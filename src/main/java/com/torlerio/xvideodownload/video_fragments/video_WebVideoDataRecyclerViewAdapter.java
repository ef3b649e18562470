/*
 * Binds web-video entries to rows and forwards row clicks to the fragment's listener. setData
 * replaces the whole list. Each bound row shows either a single image ad or a title, a
 * description, an optional URL and a logo.
 */
package com.torlerio.xvideodownload.video_fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_ImageDownloadbleView;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWeb;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWebData;
import com.torlerio.xvideodownload.video_utils.video_ImageCache;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;

public class video_WebVideoDataRecyclerViewAdapter extends 	RecyclerView.Adapter<video_WebVideoDataRecyclerViewAdapter.ViewHolder> 
{
	/**
	 * Null until setData is given non-null data; getItemCount reports 0 until then.
	 */
	private ArrayList<video_VideoFromWeb> mValues;
	public final video_VideosFromWeb.OnListFragmentInteractionListener mListener;

	public video_WebVideoDataRecyclerViewAdapter(ArrayList<video_VideoFromWeb> items, video_VideosFromWeb.OnListFragmentInteractionListener listener)
	{
		mValues = items;
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View view = null;

		try
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_fragment_webvideodata, parent, false);
		}
		catch (Exception e) 
		{}

		// Inflation errors are swallowed and an empty View is used instead, which leaves the
		// holder's child views null.
		if(view == null)
		{
			view = new View(parent.getContext());
		}

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) 
	{
		holder.mItem = mValues.get(position);

		// Image ads hide the text block and show mLogo as the whole row's image.
		if(holder.mItem.isImgAdversment)
		{
			holder.mLlayoutWebmain.setVisibility(View.GONE);
			holder.mImgVidewAd.setVisibility(View.VISIBLE);
			holder.mImgVidewAd.setmUrl(holder.mItem.mLogo);
			video_ImageCache.setBitmap(holder.mItem.mLogo,  holder.mImgVidewAd, true);
		}
		else
		{
			holder.mLlayoutWebmain.setVisibility(View.VISIBLE);
			holder.mImgVidewAd.setVisibility(View.GONE);

			video_Utility.setText(holder.mTxtViewTitle, holder.mItem.mTitle);
			video_Utility.setText(holder.mTextViewDescription,holder.mItem.mDescription);

			if(holder.mItem.mIsShowUrl)
			{
				video_Utility.setTextWithVisibility(holder.mTextViewUrl, holder.mItem.mUrl);
			}
			else
			{
				video_Utility.setTextWithVisibility(holder.mTextViewUrl, null);
			}			

			// Only values starting with "http" (which also covers "https") are loaded; any other
			// logo value hides the logo view.
			if(holder.mItem.mLogo != null && holder.mItem.mLogo.startsWith("http") )
			{
				holder.mImgViewLogo.setVisibility(View.VISIBLE);
				holder.mImgViewLogo.setmUrl(holder.mItem.mLogo);
				video_ImageCache.setBitmap(holder.mItem.mLogo,  holder.mImgViewLogo, true);
			}
			else
			{
				holder.mImgViewLogo.setVisibility(View.GONE);
			}
		}

		// The listener reads holder.mItem at click time, so it reports the entry last bound to
		// this holder, even after recycling.
		holder.mView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (null != mListener)
				{
					mListener.onListFragmentInteraction(holder.mItem);
				}
			}
		});
	}

	@Override
	public int getItemCount() 
	{
		if(mValues != null)
		{
			return mValues.size();
		}
		else
		{
			return 0;
		}
	}

	@SuppressWarnings("rawtypes")
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public final View mView;
		
		public video_ImageDownloadbleView mImgVidewAd = null;
		public video_ImageDownloadbleView mImgViewLogo = null;
		
		public View mLlayoutWebmain = null;
		
		public TextView mTextViewDescription = null;
		public TextView mTextViewUrl = null;
		public TextView mTxtViewTitle = null;
		
		public video_VideoFromWeb mItem;

		public ViewHolder(View view)
		{
			super(view);
			mView = view;
			try
			{
				mLlayoutWebmain = view.findViewById(R.id.ll_webvideo_main);
				mImgVidewAd = view.findViewById(R.id.img_view_ad);
				mImgViewLogo = view.findViewById(R.id.imgview_logo);			
				mTxtViewTitle = view.findViewById(R.id.txtview_title);
				mTextViewDescription = view.findViewById(R.id.txtview_description);
				mTextViewUrl = view.findViewById(R.id.txtview_url);

			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * A null argument is ignored and the current list is kept. The list object is shared with the
	 * passed data, not copied, and notifyDataSetChanged redraws every row.
	 */
	public void setData(video_VideoFromWebData data)
	{
		if(data != null)
		{
			this.mValues = data.mWebVideosList;
			notifyDataSetChanged();
		}
	}
}
