/*
 * Lists the videos of one media folder passed in the "mediaitems" intent extra. It opens the
 * player for a tapped video, or for the first one from the floating button, and collects the
 * videos the adapter reports as deleted. When the user leaves through back or the toolbar home
 * button, any deleted videos and the folder go back to the caller in a RESULT_OK intent. onCreate
 * also sizes a frame for a native AdMob ad from the screen height and then requests the ad, whose
 * loaded callback fills a placeholder. Interstitial ads from the AppDetail helpers are shown at
 * random on create and on later resumes.
 */
package com.torlerio.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torlerio.videoplayer.video_adapters.video_FolderVideosAdapter;
import com.torlerio.videoplayer.video_entity.VideoFile;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_uiutils.video_ItemDecorationAlbumColumns;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.xvideodownload.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class video_FolderVideoActivity extends AppCompatActivity implements video_FolderVideosAdapter.OnListAdapterInteractionListener {

    /**
     * Deserialised from the launching intent in onCreate; the list, the title and every player
     * launch here read from it.
     */
    public video_MediaFolder mMediaItems ;
    /**
     * Stays null until the first deletion, and that null tells the back handlers whether a result
     * must be returned.
     */
    private ArrayList<VideoFile> mUpdatedVideoList;
    video_FolderVideosAdapter folderVideosAdapter;
    Context context;
    /**
     * Counts every onResume, including the one right after onCreate, so the resume-time ad is held
     * back until the fourth resume.
     */
    public int resumeCount = 0;


    private int screenwidth = 0;
    /**
     * Filled by defineScreenSize and read again by populateUnifiedNativeAdView, so the screen must
     * be measured before an ad is populated.
     */
    private int deviceHeight = 0;
    FrameLayout frameLayout;
    /**
     * Ad frame height on a 1280-pixel reference screen; the real height scales this by
     * deviceHeight / 1280.
     */
    final int adFrameLayoutSize = 320;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity_folder_video);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        context = this;

        Intent intent = getIntent();
        mMediaItems = (video_MediaFolder) intent.getSerializableExtra("mediaitems");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Plays from index 0 with the whole folder as context, so this tap needs the
                // folder to hold at least one video.
                video_Activitylauncher.launchPlayerActivity(video_FolderVideoActivity.this, mMediaItems.getVideoList().get(0), 0, mMediaItems);
            }
        });

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(mMediaItems.getVideoFolderName());
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView rv = findViewById(R.id.list);
        rv.setLayoutManager(new GridLayoutManager(this,1));
        rv.addItemDecoration(
                new video_ItemDecorationAlbumColumns(
                        getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                        getResources().getInteger(R.integer.photo_list_preview_columns)));
        // The list gets an adapter with this activity as its interaction listener, so taps and
        // deletions arrive in onListAdapterInteraction and onDeleteVideo.
        rv.setAdapter(new video_FolderVideosAdapter(mMediaItems.getVideoList(), this,context));
        folderVideosAdapter = new video_FolderVideosAdapter(mMediaItems.getVideoList(), this,context);

        Log.e("kkkkkkkkkkkkkk", "kkkkkkkkk,,,,,,,,mMediaItems,,,,,,,,,,," +mMediaItems);

        Random rand = new Random();

        // Generate random integers in range 0 to 2


            int randomNumber = rand.nextInt(3);

        Log.d("r---","Random---"+randomNumber);


        // nextInt(3) yields 0, 1 or 2, so the interstitial shows on about one create in three.
        if(randomNumber==2){

            AppDetail.ShowLoadedAdmobAd(this);

        }
            // Runs before showAdmobNativeAd because the loaded-ad callback reads deviceHeight when
            // it sizes its media views.
            defineScreenSize();
        showAdmobNativeAd();

    }
    private void defineScreenSize() {


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenwidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;

        int adFrameHeight;


        frameLayout = findViewById(R.id.hybridads);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // Sets the frame to a quarter of the screen height: on a display 1920 pixels tall, 1920 *
        // 320 / 1280 gives 480 pixels.
        adFrameHeight = (deviceHeight * adFrameLayoutSize) / 1280;
        layoutParams.height = adFrameHeight;

    }

    private void showAdmobNativeAd() {
        Log.d(">>>>>------", "load admob ads!");

        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.vir_purchase_admob_native));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                Log.d(">>>>>------", "load admob ads--in listener-- ad loaded!");
                FrameLayout fr = findViewById(R.id.hybridads);
                // Makes the holding frame's background transparent so only the inflated ad shows.
                fr.setBackgroundColor(0x00000000);


                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_native_admob, null);

                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Old views are removed first, so each load leaves a single ad in the placeholder.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Log the failure.
                Log.d(">>>>>----", "ADMOB -unified- native ads failed to load = " + errorCode);

            }

        });

        // Video creatives in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(">>>>>----", "ADMOB - native ads failed to load = " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Binds a loaded native ad into the inflated view. The media area is sized from the screen
     * height, and the video or the first image is chosen by content. Headline, button, icon and
     * advertiser are then filled, and setNativeAd is called last, after every asset view is
     * registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);

        int im_height;
        // Scales 103 pixels on a 1280-pixel reference screen: a display 1920 pixels tall gives
        // 1920 * 103 / 1280 = 154 after integer division.
        im_height = (deviceHeight * 103) / 1280;
        Log.d(">>>>>media view size  = " + im_height, "   >>>>size ");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();

        layoutParams.height = im_height;


        LinearLayout.LayoutParams layoutParamsIM = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        layoutParamsIM.height = im_height;

        // Video ads use the MediaView and hide the image view. Otherwise the image view is
        // registered and shows the ad's first image, and it stays blank when the ad has no images.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            vc.getAspectRatio();


        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);


            List<NativeAd.Image> images = nativeAd.getImages();


            if (images.size() > 0)
                imageView.setImageDrawable(images.get(0).getDrawable());
        }


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));


        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon and advertiser are optional in a native ad, so each view is hidden when its asset
        // is null and shown otherwise.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

    }

    @Override
    public void onListAdapterInteraction(VideoFile video, int position) {
        video_Activitylauncher.launchPlayerActivity(this,  video, position, mMediaItems);
    }

    @Override
    public void onDeleteVideo(VideoFile vdoFile, int position) {

        // The first deletion creates the list and later ones append to it; the same file reported
        // twice is added twice.
        if (mUpdatedVideoList == null) {
            mUpdatedVideoList = new ArrayList<>();
        }
        mUpdatedVideoList.add(vdoFile);
        Log.e("kkkkkkkkkkkkkkkk", "kkkkkkkkkkk...........inVideo.........." +vdoFile);

    }

    @Override
    public void onBackPressed() {
        // When deletions exist, the result is set before finish so the caller receives it. Without
        // any, back behaves as usual and no result is set.
        if (mUpdatedVideoList != null) {
            setResultData();
            finish();
        }
        super.onBackPressed();
    }

    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("FOLDER_DELETED_VIDEOS_EXTRA", mUpdatedVideoList);
        intent.putExtra("mediaitems", mMediaItems);
        setResult(RESULT_OK, intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up button closes the screen the same way as back, returning deleted videos
        // only if there are some.
        if (menuItem.getItemId() == android.R.id.home) {
            if (mUpdatedVideoList != null) {
                setResultData();
                finish();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        resumeCount++;
        // Only from the fourth resume onward; nextInt(4) then gives 0 to 3, and the ad shows when
        // it is 2, about one resume in four.
        if(resumeCount>3){
            Log.d("r---","on resume---");


            Random rand = new Random();

            // Generate random integers in range 0 to 3


            int randomNumber = rand.nextInt(4);

            Log.d("r---","Random---"+randomNumber);


            if(randomNumber==2){

                AppDetail_2edinter.ShowLoadedAdmobAd(this);

            }

        }


        super.onResume();
    }

}
