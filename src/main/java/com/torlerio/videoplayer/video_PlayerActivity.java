/*
 * Plays a single video or a whole list of videos with ExoPlayer inside a full-screen activity.
 * Sources come from the "data_url" extra, the intent's data URI, or a video list handed over
 * through static fields of the album adapter or VideoCacheUtils. From API 24 the player lives from
 * onStart to onStop; below that it lives from onResume to onPause. releasePlayer saves the window,
 * position and play state, and initializePlayer seeks back to them. A touch listener turns swipes
 * into volume, brightness and seek changes, and buttons lock the screen, rotate it or change the
 * resize mode. Playback errors set needRetrySource, which shows the retry button and makes the
 * next initializePlayer rebuild the source on the same player.
 */
package com.torlerio.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_media.VideoCacheUtils;
import com.torlerio.videoplayer.video_media.video_MediaUtility;
import com.torlerio.videoplayer.video_media.video_Util;
import com.torlerio.videoplayer.video_playerutils.TrackSelectionHelper;
import com.torlerio.videoplayer.video_uiutils.video_ScreenOrientationUtils;
import com.torlerio.videoplayer.video_utils.video_Settings;
import com.torlerio.xvideodownload.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.UUID;

public class video_PlayerActivity extends AppCompatActivity
    implements View.OnClickListener, ExoPlayer.EventListener, PlayerControlView.VisibilityListener,
        View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {
  /**
   * Titles parallel to the queued URIs when a list is played, indexed by the player's window
   * index.
   */
  private String[] mStrArrayVideoTitle;
  private View mCustomActionBar;
  private boolean mEnableBrightnessGesture;
  /**
   * Stream volume captured at ACTION_DOWN; the volume gesture adds its whole swipe delta to this
   * base, so moving back toward the start point lowers the volume again.
   */
  private float mVol;
  private AudioManager mAudioManager;
  /**
   * Shorter screen side in pixels, set on the first touch; a vertical swipe of this length spans
   * the full volume range.
   */
  private int mSurfaceYDisplayRange;
  private int mAudioMax;
  /**
   * Raw coordinates of the last ACTION_DOWN; move and up deltas are measured from here.
   */
  private float mTouchX, mTouchY;
  // Where the brightness gesture last took its change from, so each move adds only its own part.
  private float mBrightnessTouchY;
  /**
   * The gesture that owns the current touch; once it is not TOUCH_NONE, the other gestures return
   * early until the next ACTION_DOWN resets it.
   */
  private int mTouchAction;
  private static final int TOUCH_NONE = 0;
  private static final int TOUCH_VOLUME = 1;
  private static final int TOUCH_BRIGHTNESS = 2;
  private static final int TOUCH_SEEK = 3;
  private boolean mEnableVolumeGesture;
  private Animation mAnimationInfo, mAnimationProgress;
  private TextView mInfo;
  /**
   * While true, the gesture listener swallows every touch; releasePlayer clears it.
   */
  private boolean mIsLocked;
  /**
   * True until initBrightnessTouch has seeded the window brightness for the first brightness
   * swipe.
   */
  private boolean mIsFirstBrightnessGesture;
  public ImageView screenLock;
  public ImageView screenLayoutChange;
  public ImageView screenRotaionHandler;
  /**
   * Window index whose title is shown, or -1 when no list is queued; onPositionDiscontinuity
   * compares it with the current window.
   */
  private int mTitleIndex;
  /**
   * Set when the ready or ended state hides the retry button; the next state change hides the
   * button again and clears the flag.
   */
  private boolean isForceHideRetryBtn;
  private AlertDialog mAlert;
  /**
   * Set on each initializePlayer so that only the first STATE_READY hides the controls for a
   * non-seekable stream.
   */
  private boolean isFirstTime;
  /**
   * Folder taken from VideoCacheUtils.smCurMediaItem; it supplies the video list and is the key
   * under which resume positions are stored and cleared.
   */
  private video_MediaFolder mCurVideoFolder;
  /**
   * True between onStart and onStop; createDialog shows nothing outside that span.
   */
  private boolean mIsRunning;
  /**
   * Intent extra keys that initializePlayer reads to build DRM and renderer settings.
   */
  public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
  public static final String DRM_LICENSE_URL = "drm_license_url";
  public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
  public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
  public static final String EXTENSION_EXTRA = "extension";
  private TextView mVideoTitle;
  private View mRetryBtn;
  private boolean mSeekGesture;
  /**
   * Shared by the player and the data source factories built with useBandwidthMeter true.
   */
  private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
  /**
   * Accepts cookies only from the original server; onCreate installs it as the process-wide
   * default handler.
   */
  private static final CookieManager DEFAULT_COOKIE_MANAGER;

  static {
    DEFAULT_COOKIE_MANAGER = new CookieManager();
    DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  private Handler mainHandler;
  private PlayerView simpleExoPlayerView;
  private DataSource.Factory mediaDataSourceFactory;
  private SimpleExoPlayer player;
  private DefaultTrackSelector trackSelector;
  private DrmSessionManager drmSessionManager;
  private TrackSelectionHelper trackSelectionHelper;
  /**
   * Set by errors, the retry button and a granted permission; it makes initializePlayer rebuild
   * the source on an existing player and keeps the retry button visible.
   */
  private boolean needRetrySource;

  /**
   * Last track groups checked in onTracksChanged, so unsupported-track messages appear once per
   * new set of groups.
   */
  private TrackGroupArray lastSeenTrackGroupArray;
  /**
   * Play state saved by releasePlayer and restored on the next player.
   */
  private boolean shouldAutoPlay;
  /**
   * Cleared for URLs starting with "rtmp" or containing "m3u8"; while false, seeking does nothing,
   * positions are not stored and the custom bar replaces the player controller.
   */
  private boolean mIsSeekable = true;
  private View playerProgressBar;
  /**
   * C.INDEX_UNSET means there is no resume point; otherwise initializePlayer seeks to this window
   * and resumePosition before preparing.
   */
  private int resumeWindow;
  private long resumePosition;

  private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
  private boolean mIsIntersialAdLoaded;
  private View audioTrackSelector;
  private View videoTrackSelector;
  /**
   * -1 means no mode has been chosen yet, so the first tap on the layout button goes to FILL
   * through the default branch.
   */
  private int mResizeMode = -1;
  public View mControlsView;

  /**
   * Visibility state that show and hide maintain and that toggle reads.
   */
  private boolean mVisible;

  /**
   * Stops playback but keeps the player and its position; any exception is ignored.
   */
  public void pausePlayer() {
    try {
      if (this.player != null) this.player.setPlayWhenReady(false);
    } catch (Exception e) {
    }
  }

  /**
   * Hides the custom bar and buttons, ignoring any exception from views that are not yet laid out.
   */
  private void hideControl() {
    try {
      this.hide();
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The resume point is cleared before anything reads it, so a fresh launch starts from the
    // position the intent or folder gives.
    super.onCreate(savedInstanceState);
    this.shouldAutoPlay = true;
    this.mTitleIndex = -1;
    clearResumePosition();
    // Built once from the intent present at creation, so any request headers come from that
    // intent.
    this.mediaDataSourceFactory = buildDataSourceFactory(true);
    this.mainHandler = new Handler();
    // The cookie manager is installed only when it is not already the default, so recreating the
    // activity does not reset it.
    if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
      CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
    }
    setContentView(R.layout.video_player_activity);
    View rootView = findViewById(R.id.root);
    mControlsView = findViewById(R.id.custom_actionbar);
    videoTrackSelector = findViewById(R.id.item_video_track_selector);
    audioTrackSelector = findViewById(R.id.item_audio_track_selector);
    View moreOptionsBtn = findViewById(R.id.item_more);
    View backBtn = findViewById(R.id.item_back_button);
    this.playerProgressBar = findViewById(R.id.player_progress);
    this.mVideoTitle = findViewById(R.id.txt_video_title);
    this.mRetryBtn = findViewById(R.id.img_view_retry);
    this.mRetryBtn.setOnClickListener(this);
    videoTrackSelector.setOnClickListener(this);
    audioTrackSelector.setOnClickListener(this);
    moreOptionsBtn.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    // Root view whose system UI flags show, hide and mHidePart2Runnable change.
    this.mContentView = rootView;
    videoTrackSelector.setOnLongClickListener(this);
    audioTrackSelector.setOnLongClickListener(this);
    this.simpleExoPlayerView = this.findViewById(R.id.player_view);
    this.simpleExoPlayerView.setControllerVisibilityListener(this);
    this.simpleExoPlayerView.setControllerHideOnTouch(video_Settings.isHideControlOnTouch());
    this.simpleExoPlayerView.requestFocus();
    // Gestures go through mGestureTouchListener; when it returns false, the player view handles
    // the tap itself.
    this.simpleExoPlayerView.setOnTouchListener(this.mGestureTouchListener);
    this.mCustomActionBar = this.mControlsView;
    this.mInfo = findViewById(R.id.player_overlay_info);
    // Separate fade-out animations let the info text and the gesture progress bar fade on their
    // own.
    this.mAnimationInfo = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    this.mAnimationProgress = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    this.mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    // Number of volume steps; the volume gesture clamps its result to 0 through this value.
    this.mAudioMax = this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    this.mEnableVolumeGesture = video_Settings.isVolumeControl();
    this.mEnableBrightnessGesture = video_Settings.isBrightnessControl();
    this.mSeekGesture = video_Settings.isSeekOnGesture();
    this.mIsFirstBrightnessGesture = true;
    // Buttons are looked up before the orientation is applied, because handleScreenRotaion sets
    // the icon and tag only on a rotation button that exists.
    handleScreenBtn();
    handleScreenRotaion();
    initActionbarMargin();
  }

  /**
   * Delay between the two stages of show and hide; each stage cancels the other's pending
   * runnable, so a quick show then hide ends hidden.
   */
  private static final int UI_ANIMATION_DELAY = 300;
  private final Handler mHideHandler = new Handler();
  /**
   * Second stage of hide: sets the root view's system UI flags once the bar and buttons are
   * already gone.
   */
  private final Runnable mHidePart2Runnable =
      new Runnable() {
        @SuppressLint({"InlinedApi"})
        public void run() {
          if (video_PlayerActivity.this.mContentView != null)
            video_PlayerActivity.this.mContentView.setSystemUiVisibility(4871);
        }
      };
  public View mContentView;
  private final Runnable mHideRunnable =
      new Runnable() {
        public void run() {
          video_PlayerActivity.this.hide();
        }
      };
  /**
   * Hides the lock button again 3 s after a tap on a locked screen brought it back.
   */
  private final Runnable mLockHiderRunnable =
      new Runnable() {
        public void run() {
          video_PlayerActivity.this.showLocked(false);
        }
      };
  /**
   * Second stage of show: reveals the action bar, the custom bar and whichever screen buttons are
   * enabled; a disabled button is null here.
   */
  private final Runnable mShowPart2Runnable =
      new Runnable() {
        public void run() {

          ActionBar actionBar = video_PlayerActivity.this.getSupportActionBar();
          if (actionBar != null) actionBar.show();
          if (mControlsView != null) video_PlayerActivity.this.mControlsView.setVisibility(View.VISIBLE);
          if (screenRotaionHandler != null)
            screenRotaionHandler.setVisibility(View.VISIBLE);
          if (screenLock != null) screenLock.setVisibility(View.VISIBLE);
          if (screenLayoutChange != null)
            screenLayoutChange.setVisibility(View.VISIBLE);
        }
      };
  private static final boolean AUTO_HIDE = true;

  /**
   * Applies the saved orientation setting and stores the matching ActivityInfo constant in the
   * rotation button's tag, which onClick later passes to handleRotateScreen. Values it does not
   * recognise fall through to sensor landscape.
   */
  private void handleScreenRotaion() {
    int screenRotation = video_Settings.getScreenOrientation();
    switch (screenRotation) {
      case video_Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_lock_potrait);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
        }
        break;
      case video_Settings.SCREEN_ORIENTATION_FULL_SENSOR:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_rotation);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR));
        }
        break;
      case video_Settings.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
      default:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_lock_landscape);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        }
    }
  }

  private void initActionbarMargin() {
    // Applies the margin for the orientation the activity starts in; onConfigurationChanged
    // handles later changes.
    int displayConfigOrientation = this.getResources().getConfiguration().orientation;
    this.setActionBarMargin(displayConfigOrientation);
  }

  /**
   * The tag holds the current orientation, and each tap moves to the next in the cycle landscape →
   * portrait → full sensor → landscape, then saves the choice. For example, tag SENSOR_LANDSCAPE
   * requests SENSOR_PORTRAIT, shows "PORTRAIT" and stores the portrait setting. Tags it does not
   * recognise switch to landscape.
   */
  private void handleRotateScreen(int tag) {
    switch (tag) {
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_lock_potrait);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
          this.showInfo("PORTRAIT", 1000, 0);
        }
        video_Settings.setScreenRotation(String.valueOf(video_Settings.SCREEN_ORIENTATION_SENSOR_PORTRAIT));
        break;
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_rotation);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR));
          this.showInfo("AUTO ROTATE", 1000, 0);
        }
        video_Settings.setScreenRotation(String.valueOf(video_Settings.SCREEN_ORIENTATION_FULL_SENSOR));
        break;
      case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
      default:
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (this.screenRotaionHandler != null) {
          this.screenRotaionHandler.setImageResource(R.drawable.ic_screen_lock_landscape);
          this.screenRotaionHandler.setTag(Integer.valueOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
          this.showInfo("LANDSCAPE", 1000, 0);
        }
        video_Settings.setScreenRotation(String.valueOf(video_Settings.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
    }
  }

  /**
   * In landscape the bar's right padding equals the navigation bar height, or a default dimension
   * when that height is reported as -1; in portrait the right padding goes back to 0. Top padding
   * is kept, and other orientation values leave the bar unchanged.
   */
  private void setActionBarMargin(int displayConfigOrientation) {
    if (displayConfigOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      try {
        int navBarHeight = video_ScreenOrientationUtils.getNavBarHeight(this);
        int topPadding = this.mCustomActionBar.getPaddingTop();
        if (navBarHeight > -1) {
          this.mCustomActionBar.setPadding(0, topPadding, navBarHeight, 0);
        } else {
          int paddingRight = (int) this.getResources().getDimension(R.dimen.default_actionbar_marginright);
          this.mCustomActionBar.setPadding(0, topPadding, paddingRight, 0);
        }
      } catch (Exception e) {
      }
    } else if (displayConfigOrientation == Configuration.ORIENTATION_PORTRAIT) {
      int topPadding = this.mCustomActionBar.getPaddingTop();
      this.mCustomActionBar.setPadding(0, topPadding, 0, 0);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    // The old player is released so that the next onStart or onResume builds a new one for the new
    // intent; the resume point is cleared so the saved window from the old list is not reused.
    this.releasePlayer();
    this.shouldAutoPlay = true;
    this.clearResumePosition();
    // The old launch's folder must not take the positions of the new one.
    this.mCurVideoFolder = null;
    this.setIntent(intent);
  }

  @Override
  public void onStart() {
    super.onStart();
    this.mIsRunning = true;
    // On API 24 and later the player is created here and released in onStop; below that onResume
    // and onPause do the same job.
    if (Util.SDK_INT > 23) {
      this.initializePlayer();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The null check also covers API 24+, where onStart may have returned without a player, for
    // example after a DRM setup failure.
    if (Util.SDK_INT <= 23 || this.player == null) {
      this.initializePlayer();
    }
  }

  /**
   * Each of the three optional buttons is looked up and wired when its setting is on; otherwise it
   * is hidden and set to null, and the rest of the class treats null as disabled. It runs again
   * after onActivityResult, so settings changed there take effect.
   */
  private void handleScreenBtn() {
    if (video_Settings.isRotationBtnEnabled()) {
      this.screenRotaionHandler = this.findViewById(R.id.item_screen_rotation);
      this.screenRotaionHandler.setOnClickListener(this);
      this.screenRotaionHandler.setOnLongClickListener(this);
    } else if (this.screenRotaionHandler != null) {
      this.screenRotaionHandler.setVisibility(View.GONE);
      this.screenRotaionHandler = null;
    }

    if (video_Settings.isLockBtnEnabled()) {
      this.screenLock = this.findViewById(R.id.item_screen_lock);
      this.screenLock.setOnClickListener(this);
      this.screenLock.setOnLongClickListener(this);
    } else if (this.screenLock != null) {
      screenLock.setVisibility(View.GONE);
      screenLock = null;
    }

    if (video_Settings.isVideoResizeBtnEnabled()) {
      this.screenLayoutChange = findViewById(R.id.item_screen_layout_change);
      this.screenLayoutChange.setOnClickListener(this);
      this.screenLayoutChange.setOnLongClickListener(this);
    } else if (this.screenLayoutChange != null) {
      this.screenLayoutChange.setVisibility(View.GONE);
      this.screenLayoutChange = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Mirrors onResume: below API 24 the player is released on every pause.
    if (Util.SDK_INT <= 23) {
      this.releasePlayer();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    this.mIsRunning = false;
    if (Util.SDK_INT > 23) {
      this.releasePlayer();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Any other answer, or an empty result, closes the player.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // The player was made before the prompt: only a new source is still needed.
      this.needRetrySource = true;
      this.initializePlayer();
    } else {
      this.showToast(R.string.storage_permission_denied);
      this.finish();
    }
  }

  // Activity input

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // See whether the player view wants to handle media or DPAD keys events.
    simpleExoPlayerView.showController();
    // Every key event first shows the controller; the player view only gets the event when the
    // activity did not consume it.
    return super.dispatchKeyEvent(event) || simpleExoPlayerView.dispatchMediaKeyEvent(event);
  }

  // OnClickListener methods

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.item_back_button:
        finish();
        break;
      case R.id.item_more:
        showMorePopup(view);
        break;
      case R.id.item_video_track_selector:
        // The tag is the renderer index that updateButtonVisibilities stored; the dialog opens
        // only once mapped track info exists.
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
          trackSelectionHelper.showSelectionDialog(this, "Video", trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
        }
        this.resetControllerHide();
        break;
      case R.id.item_audio_track_selector:
        if (this.trackSelector.getCurrentMappedTrackInfo() != null) {
          this.trackSelectionHelper.showSelectionDialog(this, "Audio", trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
        }
        this.resetControllerHide();
        break;
      case R.id.item_screen_rotation:
        // The tag holds the current orientation constant; it is absent when handleScreenRotaion
        // did not set one.
        Integer btnTag = (Integer) view.getTag();
        if (btnTag != null) {
          handleRotateScreen(btnTag);
        }
        this.resetControllerHide();
        break;
      case R.id.item_screen_lock:
        // Locking hides the navigation, and from then on the gesture listener ignores touches
        // until the lock button is tapped again.
        if (mIsLocked) {
          mIsLocked = false;
          showNavigation();
        } else {
          mIsLocked = true;
          hideNavigation();
        }
        break;
      case R.id.item_screen_layout_change:
        // Each tap moves to the next resize mode: unset or FIT → FILL → FIXED_WIDTH → FIXED_HEIGHT
        // → FIT. For example, starting from -1 the taps show FILL, FILL WIDTH, FILL HEIGHT, FIT,
        // then FILL again.
        switch (mResizeMode) {
          case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
            this.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
            this.mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
            this.showInfo("FILL HEIGHT", 1000, 0);
            break;
          case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
            this.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            this.mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            this.showInfo("FIT", 1000, 0);
            break;
          case AspectRatioFrameLayout.RESIZE_MODE_FILL:
            this.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            this.mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
            this.showInfo("FILL WIDTH", 1000, 0);
            break;
          default:
            this.simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            this.mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
            this.showInfo("FILL", 1000, 0);
        }
        break;
      case R.id.img_view_retry:
        this.replayVideo(view);
        break;
    }
  }

  /**
   * Hides the retry button, drops the resume point and rebuilds the source on the existing player;
   * a list restarts from its folder position and saved time, and a single URI restarts from the
   * beginning.
   */
  private void replayVideo(View view) {
    view.setVisibility(View.GONE);
    this.clearResumePosition();
    this.needRetrySource = true;
    this.initializePlayer();
  }

  /**
   * Opens the options menu anchored above the "more" button; taps go to onMenuItemClick.
   */
  private void showMorePopup(View v) {
    PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
    popupMenu.setGravity(Gravity.TOP);
    popupMenu.inflate(R.menu.popup_video_screen_options);
    popupMenu.setOnMenuItemClickListener(this);
    popupMenu.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After request code 201 returns, the button and orientation settings are read again.
    if (requestCode == 201) {
      this.handleScreenBtn();
      this.handleScreenRotaion();
    }
  }

  /**
   * Shows a tooltip-style toast under the long-pressed button and returns true, which consumes the
   * event; views it does not handle return false.
   */
  @Override
  public boolean onLongClick(View view) {
    switch (view.getId()) {
      case R.id.item_audio_track_selector:
        this.showToast(view, "Change Audio Track");
        this.resetControllerHide();
        return true;
      case R.id.item_video_track_selector:
        this.showToast(view, "Change Video Quality");
        this.resetControllerHide();
        return true;
      case R.id.item_screen_rotation:
        showToast(view, "Change Screen Orientation");
        this.resetControllerHide();
        return true;
      case R.id.item_screen_lock:
        if (this.mIsLocked) showToast(view, "Unlock Screen");
        else showToast(view, "Lock Screen");
        this.resetControllerHide();
        return true;
      case R.id.item_screen_layout_change:
        showToast(view, "Change Video Display Mode");
        this.resetControllerHide();
        return true;
      case R.id.item_back_button:
        this.showToast(view, "Close Video Player");
        this.resetControllerHide();
        return true;
    }
    return false;
  }

  /**
   * Places the toast at the view's left edge just below its bottom; for example, a 48 px tall view
   * at (40, 100) gets offsets (40, 148).
   */
  private void showToast(View view, String message) {
    try {
      int[] location = new int[2];
      view.getLocationInWindow(location);
      Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] + view.getHeight());
      toast.show();
    } catch (Exception e) {
    }
  }

  // PlayerControlView.VisibilityListener

  @Override
  public void onVisibilityChange(int visibility) {
    // Makes the custom bar and screen buttons follow the ExoPlayer controller's visibility.
    if (visibility == View.VISIBLE) {
      try {
        this.show();
      } catch (Exception e) {
      }
    } else {
      this.hide();
    }
  }

  private void resetControllerHide() {
    PlayerView view = this.simpleExoPlayerView;
  }

  // Internal methods

  private void initializePlayer() {
    // Empty arrays are the defaults that the branches below replace.
    Uri[] uris = new Uri[0];
    String[] extensions = new String[0];
    this.isFirstTime = true;
    Intent intent = getIntent();
    // A new player is built only when none exists; the source is rebuilt either for a new player
    // or when a retry is pending, and reuses the existing player.
    boolean needNewPlayer = this.player == null;
    this.hideControl();
    if (needNewPlayer) {
      UUID drmSchemeUuid =
          intent.hasExtra(DRM_SCHEME_UUID_EXTRA)
              ? UUID.fromString(intent.getStringExtra(DRM_SCHEME_UUID_EXTRA))
              : null;
      if (drmSchemeUuid != null) {
        try {
          drmSessionManager =
              buildDrmSessionManager(
                  drmSchemeUuid,
                  intent.getStringExtra(DRM_LICENSE_URL),
                  intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES));
        } catch (UnsupportedDrmException e) {
          // The message depends on the API level and the failure reason; returning leaves the
          // player null, so the next onResume tries again.
          showToast(
              Util.SDK_INT < 18
                  ? R.string.error_drm_not_supported
                  : e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                      ? R.string.error_drm_unsupported_scheme
                      : R.string.error_drm_unknown);
          return;
        }
      } else {
        drmSessionManager = null;
      }
      // Extension renderers are used only when the application enables them; the intent can then
      // ask to prefer them over the platform decoders.
      @DefaultRenderersFactory.ExtensionRendererMode
      int extensionRendererMode =
          ((video_HDVideoPlayerApplication) getApplication()).useExtensionRenderers()
              ? (intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false)
                  ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                  : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
              : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
      DefaultRenderersFactory renderersFactory =
          new DefaultRenderersFactory(this, extensionRendererMode);
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
          new AdaptiveTrackSelection.Factory();
      // Video tracks adapt with the shared bandwidth meter, and TrackSelectionHelper uses the same
      // selector for the track dialogs.
      trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
      trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
      lastSeenTrackGroupArray = null;
      player =
          new SimpleExoPlayer.Builder(this, renderersFactory)
              .setTrackSelector(trackSelector)
              .setBandwidthMeter(BANDWIDTH_METER)
              .build();
      player.addListener(this);

      player.addListener(this);

      simpleExoPlayerView.setPlayer(player);
      // Restores the play state that releasePlayer saved; on first launch shouldAutoPlay is true.
      player.setPlayWhenReady(shouldAutoPlay);
    }
    if (needNewPlayer || needRetrySource) {
      String dataUrl = intent.getStringExtra("data_url");
      Uri intentUri = null;
      if (dataUrl != null) {
        // Surrounding spaces are trimmed before the URL is inspected and parsed.
        if (dataUrl.startsWith(" ") || dataUrl.endsWith(" ")) {
          dataUrl = dataUrl.trim();
        }
        // RTMP and HLS URLs are treated as live: seeking and position saving are turned off and
        // the ExoPlayer controller is disabled.
        if (dataUrl.startsWith("rtmp") || dataUrl.contains("m3u8")) {
          mIsSeekable = false;
          simpleExoPlayerView.setUseController(false);
        }
        intentUri = Uri.parse(dataUrl);
      }

      if (intentUri == null) {
        // Without a data_url extra, the intent's data URI is played.
        intentUri = intent.getData();
      }
      if (intentUri != null) {
        uris = new Uri[]{intentUri};
        // The optional extension overrides content-type inference in buildMediaSource.
        extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
      } else {
        VideoFile videoFile;
        // A folder waiting in the static hand-off replaces the current one; otherwise
        // mCurVideoFolder keeps its earlier value.
        if (VideoCacheUtils.smCurMediaItem != null) {
          // The static hand-off is taken once and cleared, so a restart of this launch keeps its
          // folder in mCurVideoFolder.
          mCurVideoFolder = VideoCacheUtils.smCurMediaItem;
        }
        VideoCacheUtils.smCurMediaItem = null;
        // Album playback reads the album adapter's static list; any other launch uses
        // mCurVideoFolder.
        if (video_AllVideoAlbumAdapter.mydownload || "FromVideoAlbum".equals(intent.getStringExtra("KEY"))) {

          String curVideoPath = intent.getStringExtra("MEDIA_FOLDER_VIDEO_PATH");

          int curPostion = intent.getIntExtra("MEDIA_FOLDER_POSITION", -1);
          Log.e(
              "kkkkkkkkkk",
              "kkkkkk,,,,,,,curPostion,,,,,,,," + curPostion);
          Log.e(
              "kkkkkkkkkk",
              "kkkkkk,,,,,,,curVideoPath,,,,,,,," + curVideoPath);

          // If there is no valid position in the album's list, only the single path extra is
          // played. A position equal to the list size counts as out of range.
          if (curPostion == -1
              || video_AllVideoAlbumAdapter.mVideoFiles == null
              || curPostion >= video_AllVideoAlbumAdapter.mVideoFiles.size()) {
            uris = new Uri[1];
            uris[0] = Uri.parse(curVideoPath);
            Log.e(
                "kkkkkkkkkk",
                "kkkkkk,,,,,,,curVideoPath,,,11,,,,," + curVideoPath);
            extensions = new String[1];
            extensions[0] = intent.getStringExtra(EXTENSION_EXTRA);

            // The adapter's static flags are reset so that a later launch does not take this
            // branch by mistake.
            video_AllVideoAlbumAdapter.mydownload = false;
            video_AllVideoAlbumAdapter.play = false;
          } else {
            // The whole album is queued so that playback can move on through the list, and each
            // window gets its title.
            ArrayList<VideoFile> videoFiles = video_AllVideoAlbumAdapter.mVideoFiles;

            uris = new Uri[videoFiles.size()];
            mStrArrayVideoTitle = new String[videoFiles.size()];
            extensions = new String[videoFiles.size()];
            for (int i = 0; i < videoFiles.size(); i++) {
              videoFile = videoFiles.get(i);
              uris[i] = Uri.parse(videoFile.getPath());
              mStrArrayVideoTitle[i] = videoFile.getName();
            }
            // The folder position and its saved time are used only when there is no resume point,
            // for example on a first launch; after a release the player's own saved window wins.
            // With five videos and position 2, playback starts in window 2 at the time
            // getResumePos returns.
            if (this.resumeWindow == C.INDEX_UNSET) {
              this.resumeWindow = curPostion;
              this.setVideoTitle(mStrArrayVideoTitle, resumeWindow);
              this.resumePosition = VideoCacheUtils.getResumePos(videoFiles, curPostion);
            }

            // Only mydownload is reset here; the single-path branch above also clears play.
            video_AllVideoAlbumAdapter.mydownload = false;
          }

        } else {
          // Same choice as the album branch, but the list comes from mCurVideoFolder; a missing
          // folder or a position outside its list plays only the path extra.
          String curVideoPath = intent.getStringExtra("MEDIA_FOLDER_VIDEO_PATH");

          int curPostion = intent.getIntExtra("MEDIA_FOLDER_POSITION", -1);
          if (curPostion == -1
              || this.mCurVideoFolder == null
              || this.mCurVideoFolder.getVideoList() == null
              || curPostion >= this.mCurVideoFolder.getVideoList().size()) {
            uris = new Uri[]{Uri.parse(curVideoPath)};
            extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};

          } else {
            ArrayList<VideoFile> videoFiles = this.mCurVideoFolder.getVideoList();
            uris = new Uri[videoFiles.size()];
            mStrArrayVideoTitle = new String[videoFiles.size()];
            extensions = new String[videoFiles.size()];
            for (int i = 0; i < videoFiles.size(); i++) {
              videoFile = videoFiles.get(i);
              uris[i] = Uri.parse(videoFile.getPath());
              mStrArrayVideoTitle[i] = videoFile.getName();
            }
            if (this.resumeWindow == C.INDEX_UNSET) {
              this.resumeWindow = curPostion;
              this.setVideoTitle(mStrArrayVideoTitle, resumeWindow);
              this.resumePosition = VideoCacheUtils.getResumePos(videoFiles, curPostion);
            }
          }
        }
      }

      // When ExoPlayer's helper has to ask for storage permission it returns true and nothing is
      // prepared; onRequestPermissionsResult then calls this method again with a retry pending.
      if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
          // extensions always has the same length as uris, and a null entry means the type is
          // inferred from the URI.
          mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
        }
        MediaSource mediaSource =
            mediaSources.length == 1
                ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);
        boolean haveResumePosition = this.resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
          // The seek comes before prepare, and prepare is told not to reset the position when a
          // resume point exists, so the seek survives.
          this.player.seekTo(resumeWindow, resumePosition);
        }
        this.player.prepare(mediaSource, !haveResumePosition, false);
        // Cleared only once a source is prepared, so a permission prompt leaves the retry pending.
        needRetrySource = false;
        updateButtonVisibilities();
      }
    }
  }

  /**
   * Records the index even when no title can be shown; an empty title hides the title view, and an
   * index past the array leaves it unchanged.
   */
  private void setVideoTitle(String[] titles, int index) {
    try {
      this.mTitleIndex = index;
      if (titles != null && index < titles.length) {
        String title = titles[index];
        if (TextUtils.isEmpty(title)) {
          this.mVideoTitle.setVisibility(View.GONE);
        } else {
          this.mVideoTitle.setVisibility(View.VISIBLE);
          this.mVideoTitle.setText(title);
        }
      }
    } catch (Exception e) {
    }
  }

  private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
    // An override extension is turned into a file-name-like string, for example "m3u8" becomes
    // ".m3u8", which inferContentType maps to HLS.
    int type =
        TextUtils.isEmpty(overrideExtension)
            ? Util.inferContentType(uri)
            : Util.inferContentType("." + overrideExtension);
    switch (type) {
      case C.TYPE_HLS:
        return new HlsMediaSource.Factory(mediaDataSourceFactory)
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(uri);
      case C.TYPE_OTHER:
        // Other content with an rtmp scheme is read through the RTMP data source; everything else
        // uses the default factory with the bandwidth meter.
        if (uri.getScheme() != null && uri.getScheme().equals("rtmp")) {
          return new ProgressiveMediaSource.Factory(
                  new video_RtmpDataSource.RtmpDataSourceFactory(), new DefaultExtractorsFactory())
              .setDrmSessionManager(drmSessionManager)
              .createMediaSource(uri);
        } else {
          return new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
              .setDrmSessionManager(drmSessionManager)
              .createMediaSource(uri);
        }
      case C.TYPE_SS:
        // SmoothStreaming and DASH load their manifests through a factory without the bandwidth
        // meter, and their chunks through the metered one.
        return new SsMediaSource.Factory(
                new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(uri);
      case C.TYPE_DASH:
        return new DashMediaSource.Factory(
                new DefaultDashChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
            .setDrmSessionManager(drmSessionManager)
            .createMediaSource(uri);
      default:
        // Any other inferred type aborts source building with an exception.
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  private DrmSessionManager buildDrmSessionManager(
      UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray)
      throws UnsupportedDrmException {
    // Below API 18 there is no framework DRM support, so null is returned and sources are built
    // without DRM.
    if (Util.SDK_INT < 18) {
      return null;
    }
    HttpMediaDrmCallback drmCallback =
        new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
    if (keyRequestPropertiesArray != null) {
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
      }
    }
    // The session manager fetches licenses over HTTP through drmCallback using the given scheme's
    // framework MediaDrm.
    return new DefaultDrmSessionManager(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null);
  }

  private void releasePlayer() {
    // Releasing also ends the screen lock, so a recreated player starts unlocked.
    mIsLocked = false;
    if (this.player != null) {
      // The play state and position are read before release, because updateResumePosition needs
      // the live player.
      this.shouldAutoPlay = player.getPlayWhenReady();
      updateResumePosition();
      this.player.release();
      this.player = null;
      this.trackSelector = null;
      this.trackSelectionHelper = null;
    }
  }

  /**
   * A window that cannot seek stores TIME_UNSET as its position; the position is saved to the
   * folder only when both the stream and the window are seekable.
   */
  private void updateResumePosition() {
    this.resumeWindow = player.getCurrentWindowIndex();
    boolean isSeekable = player.isCurrentWindowSeekable();
    this.resumePosition = isSeekable ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
    if (mIsSeekable && isSeekable) this.setResumePosition();
  }

  private void setResumePosition() {
    try {
      // Only a position before the end is stored, so a finished video is not saved at its last
      // frame.
      if (resumePosition < this.player.getDuration()) {
        VideoCacheUtils.setMediaPosition(this.mCurVideoFolder, this.resumeWindow, this.resumePosition);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Back to "no resume point", which makes initializePlayer start from the folder position or from
   * 0.
   */
  private void clearResumePosition() {
    this.resumeWindow = C.INDEX_UNSET;
    this.resumePosition = C.TIME_UNSET;
  }

  /**
   * A non-empty header bundle in the launch intent is passed to the application's data source
   * factory so that every request carries those headers.
   */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle headers = intent.getBundleExtra("Activitylauncher.player_headers");
      if (headers != null && !headers.isEmpty()) {
        return ((video_HDVideoPlayerApplication) getApplication())
            .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null, headers);
      }
    }
    return ((video_HDVideoPlayerApplication) getApplication())
        .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
    return ((video_HDVideoPlayerApplication) getApplication())
        .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
  }

  // ExoPlayer.EventListener implementation

  @Override
  public void onLoadingChanged(boolean isLoading) {
    // Do nothing.
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    // Hides a retry button that was shown again after the ready or ended state forced it hidden.
    if (isForceHideRetryBtn) {
      if (mRetryBtn != null && mRetryBtn.getVisibility() != View.GONE) {
        mRetryBtn.setVisibility(View.GONE);
      }
      isForceHideRetryBtn = false;
    }
    switch (playbackState) {
      case ExoPlayer.STATE_BUFFERING:
        setProgressVisiblity(View.VISIBLE);
        break;
      case ExoPlayer.STATE_READY:
        setProgressVisiblity(View.GONE);
        if (!mIsIntersialAdLoaded) {
          mIsIntersialAdLoaded = true;
        }
        // The first READY of a live stream only hides the controls; any other READY falls through
        // to the ended handling.
        if (isFirstTime && !mIsSeekable) {
          isFirstTime = false;
          hide();
          break;
        }
        // Otherwise falls through to the ended handling.
      case ExoPlayer.STATE_ENDED:
        showControls();
        // For seekable media the saved position of the current window is cleared once playback is
        // ready or ended; releasePlayer saves a fresh one later.
        if (mIsSeekable) {
          resetResumePos(-1);
        }

        if (this.mRetryBtn != null) {
          this.mRetryBtn.setVisibility(View.GONE);
          isForceHideRetryBtn = true;
        }

        this.setProgressVisiblity(View.GONE);
        break;
      default:
        // Do nothing.
    }
    updateButtonVisibilities();
  }

  /**
   * A non-negative index clears that window's saved position; otherwise the player's current
   * window is cleared.
   */
  private void resetResumePos(int index) {
    try {
      if (player == null) return;
      if (index > -1) {
        VideoCacheUtils.resetResumePos(this.mCurVideoFolder, index);
      } else {
        VideoCacheUtils.resetResumePos(this.mCurVideoFolder, player.getCurrentWindowIndex());
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // Calls updateResumePosition while a retry is pending; it reads the player, so this runs only
    // while a player exists.
    if (needRetrySource) {
      // Keep the resume position current while a retry is pending.
      updateResumePosition();
    }
    try {
      // When a list moves to another window, the previous window's saved position is cleared and
      // the new title is shown.
      if (mTitleIndex > -1 && this.player != null) {
        int index = player.getCurrentWindowIndex();
        if (mTitleIndex != index) {
          resetResumePos(mTitleIndex);
          this.setVideoTitle(mStrArrayVideoTitle, index);
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    // Do nothing.
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // Do nothing.
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    String errorString = null;
    // Only decoder initialization failures get a specific message; every other error uses the
    // generic text in showErrorDialog.
    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        // Without codec info no decoder was found: a failed decoder query, a missing secure
        // decoder and a missing decoder each get their own message; with codec info the named
        // decoder failed to start.
        if (decoderInitializationException.codecInfo == null) {
          if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
          } else {
            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
          }
        } else {
          errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
        }
      }
    }
    // Every error leaves a retry pending, which shows the retry button and lets initializePlayer
    // rebuild the source.
    this.needRetrySource = true;
    // A live stream that fell behind its window restarts at once without a resume point; other
    // errors save the position, hide the track buttons and show the dialog.
    if (isBehindLiveWindow(e)) {
      clearResumePosition();
      initializePlayer();
    } else {
      updateResumePosition();
      updateButtonVisibilities();
      showControls();
      this.hideTrackSelector();
      showErrorDialog(errorString);
    }
  }

  private void showErrorDialog(String errorString) {
    String message = errorString == null ? "Sorry, this video cannot be played." : errorString;
    this.createDialog("Cannot play video", message);
  }

  /**
   * Nothing is shown while the activity is stopped or while a dialog is already showing. Both the
   * Cancel button and cancelling the dialog finish the activity; the later setCancelable(true)
   * call wins over the earlier false.
   */
  private void createDialog(String title, String message) {
    if (!mIsRunning) {
      return;
    }
    if (mAlert == null || !mAlert.isShowing()) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
      alertDialogBuilder
          .setTitle(title)
          .setMessage(message)
          .setCancelable(false)
          .setNegativeButton(
              "Cancel",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.dismiss();
                  video_PlayerActivity.this.finish();
                }
              });
      alertDialogBuilder.setCancelable(true);
      alertDialogBuilder.setOnCancelListener(
          new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              video_PlayerActivity.this.finish();
            }
          });
      this.mAlert = alertDialogBuilder.create();
      this.mAlert.show();
    }
  }

  /**
   * Error handling hides both track buttons; updateButtonVisibilities shows them again only for
   * renderers that have tracks.
   */
  private void hideTrackSelector() {
    try {
      if (this.videoTrackSelector != null) {
        this.videoTrackSelector.setVisibility(View.GONE);
      }

      if (this.audioTrackSelector != null) {
        this.audioTrackSelector.setVisibility(View.GONE);
      }
    } catch (Exception e) {
    }
  }

  @Override
  @SuppressWarnings("ReferenceEquality")
  public void onTracksChanged(
      TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    updateButtonVisibilities();
    // Track groups are compared by reference, so each new set is checked once: unsupported video
    // opens the error dialog, while unsupported audio only shows a toast.
    if (trackGroups != lastSeenTrackGroupArray) {
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
          trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
          showErrorDialog(getString(R.string.error_unsupported_video));
        }
        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
          showToast(R.string.error_unsupported_audio);
        }
      }
      lastSeenTrackGroupArray = trackGroups;
    }
  }

  // User controls

  private void updateButtonVisibilities() {
    // The retry button is visible exactly while a retry is pending.
    this.mRetryBtn.setVisibility(needRetrySource ? View.VISIBLE : View.GONE);
    if (this.player == null) {
    } else {
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
          trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        // Each renderer that has track groups shows the matching selector and tags it with the
        // renderer index that onClick passes to the dialog; for example, an audio renderer at
        // index 1 gives the audio button tag 1. Buttons are not hidden here when no such renderer
        // exists.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
          TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
          if (trackGroups.length != 0) {
            switch (player.getRendererType(i)) {
              case C.TRACK_TYPE_AUDIO:
                audioTrackSelector.setVisibility(View.VISIBLE);
                audioTrackSelector.setTag(i);
                continue;
              case C.TRACK_TYPE_VIDEO:
                videoTrackSelector.setVisibility(View.VISIBLE);
                videoTrackSelector.setTag(i);
                continue;
            }
          }
        }
      }
    }
  }

  private void showToast(int messageId) {
    showToast(getString(messageId));
  }

  private void showToast(String message) {
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Walks the source exception's whole cause chain, so a BehindLiveWindowException wrapped at any
   * depth still counts.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only landscape and portrait change the bar's padding; any other orientation leaves it as it
    // was.
    if (newConfig != null) {
      try {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
          this.setActionBarMargin(newConfig.orientation);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
          this.setActionBarMargin(newConfig.orientation);
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Replaces any pending hide, so the controls disappear the given delay after the last call.
   */
  public void delayedHide(int delayMillis) {
    this.mHideHandler.removeCallbacks(this.mHideRunnable);
    this.mHideHandler.postDelayed(this.mHideRunnable, delayMillis);
  }

  @SuppressLint({"InlinedApi"})
  private void show() {
    if (this.mContentView != null) {
      this.mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
    this.mVisible = true;
    this.mHideHandler.removeCallbacks(this.mHidePart2Runnable);
    this.mHideHandler.postDelayed(this.mShowPart2Runnable, UI_ANIMATION_DELAY);
  }

  /**
   * Hides the bar and buttons at once and changes the system UI flags 300 ms later, cancelling any
   * pending show stage.
   */
  public void hide() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.hide();
    if (this.mControlsView != null) {
      this.mControlsView.setVisibility(View.GONE);
    }

    if (this.screenRotaionHandler != null) {
      this.screenRotaionHandler.setVisibility(View.GONE);
    }

    if (this.screenLock != null) {
      this.screenLock.setVisibility(View.GONE);
    }
    if (this.screenLayoutChange != null) {
      this.screenLayoutChange.setVisibility(View.GONE);
    }
    this.mVisible = false;
    this.mHideHandler.removeCallbacks(this.mShowPart2Runnable);
    this.mHideHandler.postDelayed(this.mHidePart2Runnable, UI_ANIMATION_DELAY);
  }

  private void toggle() {
    if (this.mVisible) {
      this.hide();
    } else {
      this.show();
    }
  }

  /**
   * The delta counts the whole swipe since ACTION_DOWN against mVol. With a 1080 px range and 15
   * steps, a 216 px upward swipe (y_changed = -216) gives delta 3, so the volume becomes mVol + 3,
   * clamped to 0..15. Truncation means small moves give delta 0, which neither changes the volume
   * nor claims the gesture.
   */
  private void doVolumeTouch(float y_changed) {
    if (!mEnableVolumeGesture) return;
    try {
      if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_VOLUME) return;
      int delta = -(int) ((y_changed / mSurfaceYDisplayRange) * mAudioMax);
      final int vol = (int) Math.min(Math.max(mVol + delta, 0), mAudioMax);
      if (delta != 0) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        mTouchAction = TOUCH_VOLUME;
        handleProgress(vol);
        showInfo("\u00a0" + Integer.toString(vol), 1000, R.drawable.ic_supreme_volume);
      }
    } catch (Exception e) {
      mTouchAction = TOUCH_NONE;
    }
  }

  private void initBrightnessTouch() {
    try {
      // -1 means no saved brightness; then the system value on a 0–255 scale is used, for example
      // 128 gives about 0.502, and a missing setting gives 0.01.
      float brightnesstemp = video_Settings.getBrightness();
      // Initialize the layoutParams screen brightness
      try {
        if (brightnesstemp == -1) {
          brightnesstemp =
              android.provider.Settings.System.getInt(
                      getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                  / (float) 0xff;
        }
      } catch (Settings.SettingNotFoundException e) {
        brightnesstemp = 0.01f;
      }
      final WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.screenBrightness = brightnesstemp;
      getWindow().setAttributes(lp);
      mIsFirstBrightnessGesture = false;
    } catch (Exception e) {
    }
  }

  /**
   * Unlike volume, y_changed here is the move since the previous event (mBrightnessTouchY), so
   * each call adds its own part. With a 1080 px range, a 540 px upward move adds 0.035. The result
   * is clamped to 0.01..1, saved in the settings and shown on a 0–15 scale, where 0.5 rounds to 8.
   */
  private void doBrightnessTouch(float y_changed) {
    try {
      if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_BRIGHTNESS) return;

      if (mIsFirstBrightnessGesture) initBrightnessTouch();
      // Set delta
      float deltaBrightness = -(y_changed / mSurfaceYDisplayRange) * 0.07f; // 0.07 * 15 = 1.05
      // Estimate and adjust Brightness
      if (deltaBrightness != 0) {
        mTouchAction = TOUCH_BRIGHTNESS;
        // Adjust the brightness
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.screenBrightness =
            Math.min(Math.max(layoutParams.screenBrightness + deltaBrightness, 0.01f), 1.0f);
        video_Settings.setBrightness(layoutParams.screenBrightness);
        // Set the brightness
        getWindow().setAttributes(layoutParams);
        int percnt_brightness = Math.round(layoutParams.screenBrightness * 15);
        handleProgress(percnt_brightness);
        this.showInfo("\u00a0" + percnt_brightness, 1000, R.drawable.ic_supreme_brightness);
      }
    } catch (Exception e) {
      mTouchAction = TOUCH_NONE;
    }
  }

  /**
   * coef above 0.5 means the move is too vertical to be a seek, and sizes under 1 cm are ignored.
   * The jump in ms is sign × (600000 × (size / 8)^4 + 3000), so a 4 cm swipe gives 600000 × 0.0625
   * + 3000 = 40500 ms. The jump is clamped to stay within 0..duration. Moves only preview the
   * target; the seek happens on ACTION_UP and only for seekable media.
   */
  private void doSeekTouch(float coef, float gesturesize, boolean seek) {
    if (!mSeekGesture) return;
    // No seek action if coef > 0.5
    if (coef > 0.5) return;

    try {
      if (Math.abs(gesturesize) < 1) return;
      if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK) return;
      mTouchAction = TOUCH_SEEK;

      // Show the overlay unless this is the final seek
      if (!seek) showOverlay();

      long length = player.getDuration();
      long time = player.getCurrentPosition();

      // Jump distance grows with the gesture size
      int jump = (int) (Math.signum(gesturesize) * ((600000 * Math.pow(gesturesize / 8.0f, 4)) + 3000));

      // Adjust distance for seek
      if (jump > 0 && ((time + jump) > length)) jump = (int) (length - time);
      if (jump < 0 && ((time + jump) < 0)) jump = (int) -time;
      // Just go to the right time
      if (seek && this.mIsSeekable) {
        this.player.seekTo(time + jump);
      }

      // Show the jump's size
      this.showInfo(
          String.format(
              "%s [%s%s]",
              video_MediaUtility.millisToString(time + jump),
              (jump >= 0) ? "+" : "",
              video_MediaUtility.millisToString(jump)),
          1000, 0);
    } catch (Exception e) {
      mTouchAction = TOUCH_NONE;
    }
  }

  /**
   * Restarts the 3 s auto-hide on any touch and returns false so the touch is still handled
   * elsewhere.
   */
  private final View.OnTouchListener mDelayHideTouchListener =
      new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
          video_PlayerActivity.this.delayedHide(AUTO_HIDE_DELAY_MILLIS);
          return false;
        }
      };

  /**
   * Vertical swipes set the volume (right half, or anywhere when the brightness gesture is off) or
   * the brightness (left half); horizontal swipes seek. A tap is left to the player view, which
   * toggles the controls. While locked, touches only bring back the lock button.
   */
  private final View.OnTouchListener mGestureTouchListener =
      new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
          // A locked screen takes every touch; lifting the finger only brings back the lock
          // button, which then hides itself.
          if (mIsLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP) showLocked(true);
            return true;
          }
          DisplayMetrics screen = getResources().getDisplayMetrics();
          if (mSurfaceYDisplayRange == 0)
            mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);
          float y_changed = event.getRawY() - mTouchY;
          float x_changed = event.getRawX() - mTouchX;
          // coef is the slope of the move; size is its length in centimetres.
          float coef = Math.abs(y_changed / x_changed);
          float xgesturesize = (x_changed / screen.xdpi) * 2.54f;
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              mTouchY = event.getRawY();
              mTouchX = event.getRawX();
              mBrightnessTouchY = mTouchY;
              mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
              mTouchAction = TOUCH_NONE;
              break;
            case MotionEvent.ACTION_MOVE:
              if (coef > 2) {
                // The side is decided by where the finger went down: the right half, or any point
                // when the brightness gesture is off, controls volume.
                if (!mEnableBrightnessGesture || mTouchX > screen.widthPixels / 2) doVolumeTouch(y_changed);
                else {
                  doBrightnessTouch(event.getRawY() - mBrightnessTouchY);
                  mBrightnessTouchY = event.getRawY();
                }
              }
              // Seek is also tried on every move, but mTouchAction stops it once volume or
              // brightness owns the touch, and the reverse holds too.
              doSeekTouch(coef, xgesturesize, false);
              break;
            case MotionEvent.ACTION_UP:
              doSeekTouch(coef, xgesturesize, true);
              break;
          }
          // Returning true once a gesture owns the touch keeps the player view from toggling its
          // controls.
          return mTouchAction != TOUCH_NONE;
        }
      };

  private void hideNavigation() {
    // Live streams use the custom bar, which is hidden; for seekable media the ExoPlayer
    // controller is disabled instead.
    if (!this.mIsSeekable) {
      this.hide();
    } else {
      this.simpleExoPlayerView.setUseController(false);
    }
  }

  /**
   * Undoes hideNavigation for the current stream type and cancels a pending auto-hide of the lock
   * button.
   */
  private void showNavigation() {
    try {
      if (!this.mIsSeekable) {
        this.show();
      } else {
        this.simpleExoPlayerView.setUseController(true);
        this.simpleExoPlayerView.showController();
      }

      this.mHideHandler.removeCallbacks(this.mLockHiderRunnable);

    } catch (Exception e) {
    }
  }

  /**
   * Showing the button on a locked screen starts its 3 s auto-hide; hiding it also cancels that
   * pending hide.
   */
  public void showLocked(boolean show) {
    try {
      if (this.screenLock != null) {
        if (show) {
          this.screenLock.setVisibility(View.VISIBLE);
          if (mIsLocked) {
            this.autoHideLockBtn();
          }
        } else {
          this.mHideHandler.removeCallbacks(this.mLockHiderRunnable);
          this.screenLock.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Replaces any pending lock-button hide, so the 3 s count starts again with each tap.
   */
  private void autoHideLockBtn() {
    try {
      this.mHideHandler.removeCallbacks(this.mLockHiderRunnable);
      this.mHideHandler.postDelayed(this.mLockHiderRunnable, 3000);
    } catch (Exception e) {
    }
  }

  /**
   * The icon resource goes below the text, and 0 means no icon. A running fade is cancelled and
   * restarted, and the view is set INVISIBLE right after the fade starts, so it stays hidden once
   * the fade ends.
   */
  private void showInfo(String text, int duration, int icon) {
    try {
      mInfo.setVisibility(View.VISIBLE);
      mInfo.setText(text);
      mInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
      Animation anim = mInfo.getAnimation();
      if (anim != null && video_Util.isFroyoOrLater()) {
        cancelAnim(anim);
      }
      mAnimationInfo.reset();
      mInfo.startAnimation(mAnimationInfo);
      mInfo.setVisibility(View.INVISIBLE);
    } catch (Exception e) {
    }
  }

  /**
   * Shows the gesture value on the progress bar (volume steps or brightness on a 0–15 scale) with
   * the same restart-and-fade pattern as showInfo.
   */
  private void handleProgress(int progress) {
    try {
      ProgressBar progressBar = findViewById(R.id.progressBarToday);
      progressBar.setProgress(progress);
      progressBar.setVisibility(View.VISIBLE);
      Animation anim = progressBar.getAnimation();
      if (anim != null && video_Util.isFroyoOrLater()) {
        cancelAnim(anim);
      }
      mAnimationProgress.reset();
      progressBar.startAnimation(mAnimationProgress);
      progressBar.setVisibility(View.INVISIBLE);
    } catch (Exception e) {
    }
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  private void cancelAnim(Animation anim) {
    anim.cancel();
  }

  /**
   * Changes the buffering indicator only when the requested visibility differs from the current
   * one.
   */
  public void setProgressVisiblity(int visibility) {
    try {
      if (playerProgressBar != null && this.playerProgressBar.getVisibility() != visibility) {
        this.playerProgressBar.setVisibility(visibility);
      }
    } catch (Exception e) {
    }
  }

  private void showControls() {}

  private void showOverlay() {}
}
