/*
 * Shows a fixed list of four rows: positions 0 to 2 are link rows and position 3 is an ad slot.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all follow this split, so each row's
 * holder type matches its position. Link rows show their position number and share one click
 * listener; the ad slot's container is emptied on each bind.
 */
package com.torlerio.videoplayer.video_adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.xvideodownload.R;

public class video_WebLinksRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private final View.OnClickListener mListener;

    /**
     * View type ids kept apart so onCreateViewHolder can choose the layout.
     */
    private static final int VIEW_TYPE_AD = 101;
    private static final int VIEW_TYPE_LINK = 102;

    public video_WebLinksRecycleAdapter(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_LINK gets the ad layout.
        if(viewType==VIEW_TYPE_LINK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_weblivelinks_layout_item,parent,false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_native_express_ad_layout,parent,false);
            return new ViewAdHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions below 3 are link type by getItemViewType, so this cast holds.
        if(position < 3) {
            ViewHolder vh = (ViewHolder) holder;
            // Each row shows "0", "1" or "2"; the listener tells rows apart only through the view
            // it is given.
            vh.mTextView.setText(String.valueOf(position));
            vh.mView.setOnClickListener(this.mListener);
        } else {
            try {
                // Child views left from an earlier bind are removed; any exception is ignored.
                ViewGroup adCardView = (ViewGroup) ((ViewAdHolder) holder).itemView;
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
            } catch (Exception e){

            }


        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 4 to match the position checks in getItemViewType and onBindViewHolder.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 3) return VIEW_TYPE_AD; else return VIEW_TYPE_LINK;
    }

    private class ViewAdHolder extends RecyclerView.ViewHolder{
        private ViewAdHolder(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public final View mView;
        public final TextView mTextView;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = view.findViewById(R.id.txt_view_name);
        }
    }
}
