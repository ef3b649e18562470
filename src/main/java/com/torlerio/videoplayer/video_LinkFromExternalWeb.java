/*
 * Base activity for screens that work out a stream address and then either start the in-app player
 * or show an error dialog. It tracks three lifecycle flags: whether it is in the foreground,
 * whether it is destroyed, and whether playback has already been launched. The playback flag is
 * saved in the instance state, so a recreated or resumed instance finishes at once instead of
 * resolving the link again. Subclasses call playInAppPlayer on success and handleError on failure.
 */
package com.torlerio.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torlerio.videoplayer.video_utils.video_Activitylauncher;

public abstract class video_LinkFromExternalWeb extends AppCompatActivity {
    /**
     * Set in onDestroy; subclasses check it before acting on network callbacks that may arrive
     * after the screen is gone.
     */
    protected boolean mIsDestroyed;
    /**
     * True only between onResume and onPause; createDialog uses it so no dialog is built while the
     * screen is in the background.
     */
    private boolean mIsRunning;
    protected boolean mStartedVideoPlayback;
    private AlertDialog mLinkErrorAlert;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh launch the bundle is null, so the flag stays false and subclasses go on to
        // resolve the link.
        if (savedInstanceState != null) {
            mStartedVideoPlayback = savedInstanceState.getBoolean("Activitylauncher.mStartedVideoPlayback");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;
        // Once playback has been launched, coming back to this screen has nothing left to do, so
        // it closes.
        if (mStartedVideoPlayback) {
            finish();
        }
    }

    @Override
    public void onPause() {
        mIsRunning = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Activitylauncher.mStartedVideoPlayback", mStartedVideoPlayback);
    }

    @Override
    public void onDestroy() {
        mIsDestroyed = true;
        // Dismisses any open error dialog before the window goes away.
        if (mLinkErrorAlert != null) mLinkErrorAlert.dismiss();
        mLinkErrorAlert = null;
        super.onDestroy();
    }

    public void playInAppPlayer(Context context, String videoUrl, Bundle videoHeaderBundle,
                                   int adType, int adPosition, int rewardedAdDelay,
                                   int bannerAdDelay) {
        // A late network callback after destruction must not start the player.
        if (!mIsDestroyed) {
            video_Activitylauncher.launchPlayer(context, videoUrl, videoHeaderBundle, adType,
                    adPosition, rewardedAdDelay, bannerAdDelay);
            // Recording the launch means any later onResume or recreated instance finishes instead
            // of resolving again.
            mStartedVideoPlayback = true;
            finish();
        }
    }

    public void handleError(boolean isGovBlocked) {
        if (isGovBlocked) {
            createDialog("Not available in your country", "Sorry, This live stream is not available in your country. Your government has blocked this live stream");
        } else {
            createDialog("Cannot play video", "Sorry, this video cannot be played.");
        }
    }

    public void createDialog(String title, String message) {
        if (!mIsRunning) return;
        // Only one error dialog at a time; a second error while one is showing is ignored.
        if (mLinkErrorAlert == null || !mLinkErrorAlert.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title).setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            // This later call overrides the setCancelable(false) above, so back or outside touch
            // cancels the dialog and the cancel listener finishes the activity.
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            mLinkErrorAlert = builder.create();
            mLinkErrorAlert.show();
        }
    }
}
