/*
 * Computes per-item offsets for a grid of mGridSize columns, so that neighbours in a row are
 * mSizeGridSpacingPx apart and every row after the first gets that spacing on top. Items in the
 * first and last columns get no outer margin, and the gap between two neighbours is split between
 * them. The offsets for a middle item depend on state left by the call made just before it.
 */
package com.torlerio.videoplayer.video_uiutils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class video_ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private int mSizeGridSpacingPx;
    private int mGridSize;

    /**
     * Set after a first-column item and cleared by the next call, so the item right after a row
     * start gets the reduced left offset.
     */
    private boolean mNeedLeftSpacing = false;

    public video_ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize)
    {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // A zero column count makes the integer division below throw; the catch then leaves
        // outRect as it was.
        try {
            // For width 1000, spacing 10 and 3 columns, frameWidth is (1000 - 20) / 3 = 326 and
            // padding is 1000 / 3 - 326 = 7, the inner offset an edge item takes.
            int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            int padding = parent.getWidth() / mGridSize - frameWidth;
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // The first mGridSize positions form the top row and get no top offset.
            if (itemPosition < mGridSize)
                outRect.top = 0;
            else
                outRect.top = mSizeGridSpacingPx;

            if (itemPosition % mGridSize == 0) //first item in row
            {
                outRect.left = 0;
                outRect.right = padding;
                mNeedLeftSpacing = true;
            } else if ((itemPosition + 1) % mGridSize == 0)//last item in row
            {
                mNeedLeftSpacing = false;
                outRect.right = 0;
                outRect.left = padding;
            } else if (mNeedLeftSpacing) {
                mNeedLeftSpacing = false;
                // In the example, left is 10 - 7 = 3, which together with the 7 on the row's first
                // item makes a full gap of 10.
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) //second to last item in row
                {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else
                    outRect.right = mSizeGridSpacingPx / 2;

            } else {
                if ((itemPosition + 2) % mGridSize == 0) //second to last item in row
                {
                    mNeedLeftSpacing = false;
                    outRect.left = mSizeGridSpacingPx / 2;
                    // Right 10 - 7 = 3 plus the last item's left 7 again gives a gap of 10.
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    mNeedLeftSpacing = false;
                    outRect.left = mSizeGridSpacingPx / 2;
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            }
            outRect.bottom = 0;
        }catch(Exception e){}
    }
}
