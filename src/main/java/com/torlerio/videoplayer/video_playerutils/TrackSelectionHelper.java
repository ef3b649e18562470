package com.torlerio.videoplayer.video_playerutils;

import android.app.Activity;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * Shows the track choice dialog of one renderer and applies the choice to the track selector.
 */
public class TrackSelectionHelper {

    /**
     * The selector the dialog reads the tracks from and writes the choice to.
     */
    private final DefaultTrackSelector mSelector;
    /**
     * Only tested for null, which decides whether adaptive choices are offered.
     */
    private final AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;

    public TrackSelectionHelper(DefaultTrackSelector selector,
                                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.mSelector = selector;
        this.mAdaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    /**
     * The dialog reads the selector's current track info, which is the trackInfo the caller passes.
     * Adaptive selections are offered only when an adaptive factory was given.
     */
    public void showSelectionDialog(Activity activity, CharSequence title, MappedTrackInfo trackInfo,
                                    int rendererIndex) {
        new TrackSelectionDialogBuilder(activity, title, mSelector, rendererIndex)
                .setShowDisableOption(true)
                .setAllowAdaptiveSelections(mAdaptiveTrackSelectionFactory != null)
                .build()
                .show();
    }
}
