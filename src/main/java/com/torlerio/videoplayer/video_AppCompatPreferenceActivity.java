/*
 * Hands the content view, title, configuration, menus and each lifecycle step to one
 * AppCompatDelegate made on first use, so a PreferenceActivity gets a support action bar.
 * Subclasses get the delegate's layout and menu inflater through setContentView and
 * getMenuInflater here.
 */
package com.torlerio.videoplayer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * A PreferenceActivity with an AppCompat action bar: the window's decor, menus and action bar go
 * through an AppCompatDelegate, which is told of the activity's lifecycle.
 */
public abstract class video_AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Null until getDelegate first runs; the same delegate is then kept for the activity's life.
     */
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory has to run before super.onCreate so that views inflated from then on
        // go through the delegate; the delegate's own onCreate also comes first.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The delegate's onPostCreate follows the framework's, once the content is in place.
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes into the delegate's decor, which holds the action bar, not straight into
        // the window.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar's title in step with the activity's title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // The delegate rebuilds the menu, since menus are created through it.
        getDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // The null callback means the activity gets no action mode callbacks from the
            // delegate.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
