/*
 * Hosts the main screen: a toolbar with a navigation drawer, a floating button that opens the
 * search screen, and a fragment container that shows the video folder list. onCreate wires the
 * drawer and listeners. It then either asks for a permission through video_PermissionUtility or
 * calls initializeView. initializeView reads the last selected drawer item from a stored int
 * preference and loads the matching fragment. The preference key CUR_SELECTED_TAB is shared state
 * read or written by onCreate, onNewIntent, initializeView and onNavigationItemSelected.
 * onActivityResult sends the chosen download folder back into the open download dialog and passes
 * refreshed folder data to the folder fragment.
 */
package com.torlerio.videoplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.torlerio.videoplayer.video_entity.video_MediaFolder;
import com.torlerio.videoplayer.video_fragments.VideoFolderFragment;
import com.torlerio.videoplayer.video_utils.video_Activitylauncher;
import com.torlerio.videoplayer.video_utils.video_PermissionUtility;
import com.torlerio.xvideodownload.R;
import com.torlerio.xvideodownload.video_entity.video_ConfigData;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWeb;
import com.torlerio.xvideodownload.video_fragments.video_VideosFromWeb;
import com.torlerio.xvideodownload.video_utils.video_DialogUtils;
import com.torlerio.xvideodownload.video_utils.video_LauncherUtils;
import com.torlerio.xvideodownload.video_utils.video_Utility;

import java.util.ArrayList;

public class video_VPMainNavigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, VideoFolderFragment.OnListFragmentInteractionListener, video_VideosFromWeb.OnListFragmentInteractionListener {


    /**
     * Preference key under which the id of the checked drawer item is stored, so the same tab is
     * restored on the next start.
     */
    private static final String CUR_SELECTED_TAB = "VPMainNavigation.CUR_SELECTED_TAB";
    /**
     * Dialog returned by showDownloadDialog; it is kept so that onActivityResult can write the
     * picked folder into its download_location field, but only while the dialog is still showing.
     */
    private AlertDialog mNewDownloadAlerDialog;
    /**
     * Assigned in replaceContainerWithFragment before the first commit, so the catch branch there
     * can reuse it.
     */
    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity_vpmain_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState after adding the
        // listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        FloatingActionButton floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(video_VPMainNavigation.this, video_SearchActivity.class);
                startActivity(intent);
            }
        });

        // Without permission the view is not built here; onRequestPermissionsResult builds it once
        // the request comes back granted.
        if (!video_PermissionUtility.hasPermission(this)) {
            video_PermissionUtility.requestPermission(this);
        } else {
            // A launch from a notification stores the downloader tab first, so the initializeView
            // call below picks it up as the current tab.
            if (isFromNotification(getIntent()))
                video_HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, R.id.nav_downloader);

            // The fragment is loaded only on a fresh start; on recreation the fragment manager
            // restores the previous fragment itself, and only the checked item and title are set
            // again.
            initializeView(navigationView, savedInstanceState == null);
        }
        // These calls run whether or not the permission is already granted.
        video_ConfigData.downloadPlayerConfig();
        drawer.closeDrawers();
        AppDetail.ShowLoadedAdmobAd(video_VPMainNavigation.this);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is already running here, so the fragment is swapped directly instead of
        // through initializeView, and the stored tab is updated to match.
        if (isFromNotification(intent)) {
            showFragment(R.id.nav_downloader);
            video_HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, R.id.nav_downloader);
        }
    }

    private boolean isFromNotification(Intent intent) {
        // For example, extra 2 gives true; an intent without the extra reads the default -1 and
        // gives false.
        return intent != null && intent.getIntExtra("INT_EXTRA_CUR_TAB", -1) == 2;
    }

    private void initializeView(NavigationView navigationView, boolean loadFragment) {
        // -1 means no tab has been stored yet, which happens only before the first selection has
        // been saved.
        int curMenuId = video_HDVideoPlayerApplication.getIntPref(CUR_SELECTED_TAB, -1);
        if (curMenuId == -1) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // On that first run the drawer is opened so the menu is visible, and local videos is
            // stored so later starts skip this branch.
            drawer.openDrawer(((NavigationView) findViewById(R.id.nav_view)));

            video_HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, R.id.nav_local_videos);
            curMenuId = R.id.nav_local_videos;
        }

        if (navigationView != null)
            navigationView.setCheckedItem(curMenuId);
        setNavTitle(curMenuId);
        // When loadFragment is false, the checked item and the title are still updated, but the
        // container keeps whatever fragment it already holds.
        if (loadFragment)
            replaceFragment(curMenuId);
    }

    @Override
    public void onBackPressed() {
        //Logic for back pressed whenever drawer is open we will close drawer on first back pressed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer; otherwise an exit confirmation is
        // shown, and the activity finishes only on Yes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AppDetail.ShowFaceboookLoadedAd(video_VPMainNavigation.this);
            new android.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vpmain_navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_AppSettingsActivity.class);
            startActivity(intent);
            return true;
        }else if (id == R.id.download) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_SearchActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.action_new_download) {
            showDownloadDialog();
        }

        // action_new_download opens the dialog and then falls through to the superclass result,
        // unlike the other two branches, which return true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * nav_plugins and any unknown id leave the current title unchanged.
     */
    public void setNavTitle(int menuId) {
        switch (menuId) {
            case R.id.nav_local_videos:
                setTitle(R.string.local_videos);
                break;
            case R.id.nav_downloader:
                setTitle(R.string.video_downloader);
                break;
            case R.id.nav_favourites:
                setTitle(R.string.favourite_videos);
                break;
            case R.id.nav_plugins:
                break;
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only local videos swaps the fragment and updates the stored tab; the other items start a
        // separate activity. Returning true still marks the tapped item as selected in the drawer.
        if (id == R.id.nav_local_videos) {

            showFragment(id);
            video_HDVideoPlayerApplication.setIntPref(CUR_SELECTED_TAB, id);
        } else if (id == R.id.nav_downloader) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_SearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_plugins) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_AppSettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_favourites) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_FavouriteVideo.class);
            startActivity(intent);
        } else if (id == R.id.mydownload) {
            Intent intent = new Intent(video_VPMainNavigation.this, video_ActivityVideoAlbum.class);
            startActivity(intent);
        }

        //For closing navigation drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //This method take care of showing different fragment on related to navigation menu item.
    private void showFragment(int menuId) {
        replaceFragment(menuId);
        setNavTitle(menuId);
    }

    /**
     * Without the permission nothing is replaced. Through the default case, every id, including
     * nav_downloader, produces a VideoFolderFragment.
     */
    private void replaceFragment(int menuId) {
        if (video_PermissionUtility.hasPermission(this)) {
            Fragment fragment = null;
            switch (menuId) {
                //Every menu item currently shows VideoFolderFragment.
                case R.id.nav_local_videos:
                default:
                    fragment = new VideoFolderFragment();
            }

            if (fragment != null)
                replaceContainerWithFragment(fragment);
        }
    }

    private void replaceContainerWithFragment(Fragment fragment) {
        // Insert the fragment by replacing any existing fragment
        try {
            // commit throws an IllegalStateException once the activity state has been saved; the
            // catch retries with commitAllowingStateLoss, and that transaction can be lost if the
            // activity is then recreated.
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_nav_fragment_holder, fragment).commit();
        } catch (Exception ex) {
            fragmentManager.beginTransaction().replace(R.id.main_nav_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }

    //Opens the activity that lists the videos of the selected folder.
    @Override
    public void onListFragmentInteraction(video_MediaFolder item) {
        video_Activitylauncher.launchFolderVideodActivity(this, item);
    }

    //Override this method for handling returns from permission dialog.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Any code but the one video_PermissionUtility.requestPermission asks with is ignored.
            case video_PermissionUtility.REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // true makes the fragment load now, because onCreate skipped initializeView
                    // while the permission was missing.
                    initializeView(((NavigationView) findViewById(R.id.nav_view)), true);
                } else {
                    // A denial only shows a message; the container stays empty until the
                    // permission is granted later, for example through showDownloadDialog.
                    Snackbar.make(findViewById(R.id.fab), getString(R.string.msg_provide_permission), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        }
    }

    //Handles the results returned by child activities.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case video_LauncherUtils.FILE_CODE://request for selecting download location.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String downloadPath = com.nononsenseapps.filepicker.Utils.getFileForUri(uri).getPath();
                    Log.e("kkkkkkkkkkkkkkkkk", "kkkkkkkkkkkkkk,,,,,,downloadPath,,,,,,,,,,"+ downloadPath);
                    if (downloadPath != null) {
                        if (downloadPath.contains("file://"))
                            downloadPath = downloadPath.replace("file://", "");
                        // If the dialog has been closed in the meantime, the picked path is
                        // dropped.
                        if (mNewDownloadAlerDialog != null && mNewDownloadAlerDialog.isShowing()) {
                            EditText downloadLocEditText = mNewDownloadAlerDialog.findViewById(R.id.download_location);
                            if (downloadLocEditText != null)
                                downloadLocEditText.setText(downloadPath);
                        }
                    }
                }
                break;
            // Results with request code 201 carry a serialized video_MediaFolder under
            // "mediaitems" and an ArrayList under "FOLDER_DELETED_VIDEOS_EXTRA".
            case 201:
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        try {
                            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_nav_fragment_holder);
                            // Data is passed on only when the fragment currently in the holder is
                            // a VideoFolderFragment; any exception, such as a failed cast of the
                            // extras, is swallowed.
                            if (fragment != null && fragment instanceof VideoFolderFragment) {
                                VideoFolderFragment videoFolderFragment = (VideoFolderFragment) fragment;

                                //We will get update media folder and deleted videos and pass that data to VideoFolder fragment for refreshing.
                                video_MediaFolder mediaFolder = (video_MediaFolder) data.getSerializableExtra("mediaitems");
                                // deletedVideos may be null when the extra is missing; it is
                                // passed on as it is.
                                ArrayList deletedVideos = (ArrayList) data.getSerializableExtra("FOLDER_DELETED_VIDEOS_EXTRA");
                                if (mediaFolder != null)
                                    videoFolderFragment.updateMediaFolder(mediaFolder, deletedVideos);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the same download dialog as the action_new_download menu item.
     */
    public void onClick(View v) {
        showDownloadDialog();
    }

    public void showDownloadDialog() {
        // Without the permission, only the request is made; a later grant runs initializeView in
        // onRequestPermissionsResult and does not reopen this dialog.
        if (video_PermissionUtility.hasPermission(this)) {
            mNewDownloadAlerDialog = video_DialogUtils.showDownloadDialog(this, null);
        } else {
            video_PermissionUtility.requestPermission(this);
        }
    }

    @Override
    public void onListFragmentInteraction(final video_VideoFromWeb item) {
        // When the item carries a message, the user must confirm with Yes before the URL opens; No
        // does nothing. isApp chooses between video_Utility.showBrowserActivity and
        // video_Activitylauncher.startBrowserActivity.
        if (item.mDialogMsg != null) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage(item.mDialogMsg)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (item.isApp)
                                video_Utility.showBrowserActivity(video_VPMainNavigation.this, item.mUrl);
                            else
                                video_Activitylauncher.startBrowserActivity(video_VPMainNavigation.this, item.mUrl);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            if (item.isApp)
                video_Utility.showBrowserActivity(this, item.mUrl);
            else
                video_Activitylauncher.startBrowserActivity(this, item.mUrl);
        }
    }
}
