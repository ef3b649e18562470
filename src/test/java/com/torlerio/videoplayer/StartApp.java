package com.torlerio.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.torlerio.xvideodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The start: runs the app as Android would, in Robolectric (the application, then the launcher
 * activity with storage permission granted), prints what the main screen shows and saves it as
 * target/main-screen.png. -Dstorage=DIR makes DIR the external storage that the app scans.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("storage") != null)
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")));
        // Granted ahead, as hasPermission asks for both before the app reads storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        video_VPMainNavigation activity = Robolectric.setupActivity(video_VPMainNavigation.class);
        RecyclerView list = activity.findViewById(R.id.list);
        TextView noContent = activity.findViewById(R.id.txt_no_content_msg);
        // The list fills later: poll up to 100 × 50 ms = 5 s until it has folders or the
        // no-content message shows.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0 && noContent.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // One more pass so the updates posted last are in place before reading the views.
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + activity.getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++)
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("Folder: " + ((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText()
                    + " (" + ((TextView) list.getChildAt(i).findViewById(R.id.item_no_of_videos)).getText() + ")");
        if (noContent.getVisibility() == View.VISIBLE)
            System.out.println("Shown: " + noContent.getText());
        // The first run opens the drawer; it is closed for the picture, as a user would.
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out window; the NATIVE graphics mode makes draw give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, the project root when run by Maven.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
