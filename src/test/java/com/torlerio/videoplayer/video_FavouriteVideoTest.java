/*
 * Tests of the favourites screen that reuse video_FolderVideoActivityTest's helpers. Favourites
 * are added from the folder screen's row popup and written to the "Favorate" table on a background
 * task, so each step polls with waitFor and count before moving on. The favourites screen also
 * loads in the background, and openFavourites waits until the list is filled and the progress
 * indicator is hidden.
 */
package com.torlerio.videoplayer;

import static com.torlerio.videoplayer.video_FolderVideoActivityTest.count;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.openFolder;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.popup;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.row;
import static com.torlerio.videoplayer.video_FolderVideoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlerio.xvideodownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class video_FavouriteVideoTest {

    /** Adds the folder screen's row as a favourite, as the user does, and waits for the table to have rows. */
    private static void addFavourite(video_FolderVideoActivity folder, int position, final int rows) throws Exception {
        popup(folder, position, R.string.add_to_favourites);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("select count(*) from Favorate") == rows;
            }
        });
    }

    /**
     * openFavourites: both conditions are needed, because with rows 0 a child count of 0 holds
     * before loading finishes, and only the hidden progress indicator shows that the load is done.
     */
    private static video_FavouriteVideo openFavourites(final int rows) throws Exception {
        final video_FavouriteVideo activity = Robolectric.setupActivity(video_FavouriteVideo.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(activity).getChildCount() == rows
                        && activity.findViewById(R.id.progess_indicator).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    private static RecyclerView list(video_FavouriteVideo activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Uses row, which looks up by adapter position through the layout manager rather than by child
     * index.
     */
    private static String name(video_FavouriteVideo activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.item_name)).getText().toString();
    }

    @Test
    public void listsFavouritesAndRemovesOne() throws Exception {
        video_FolderVideoActivity folder = openFolder();
        addFavourite(folder, 0, 1);
        addFavourite(folder, 1, 2);
        video_FavouriteVideo activity = openFavourites(2);
        HashSet<String> names = new HashSet<>();
        names.add(name(activity, 0));
        names.add(name(activity, 1));
        // Compared as a set because the order of favourites is not asserted.
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.mp4", "b.mp4")), names);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_content_msg).getVisibility());

        // The name of the other row is taken before the removal shifts positions.
        String kept = name(activity, 1);
        popup(activity, 0, R.string.remove_from_favourites);
        // The adapter drops the row at once, while the database delete runs later, hence the wait
        // below.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(kept, name(activity, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("select count(*) from Favorate") == 1;
            }
        });
        // The row left in the table is the one that was kept, matched on the NAME column.
        assertEquals(1, count("select count(*) from Favorate where NAME=?", kept));
    }

    @Test
    public void emptyListShowsMessage() throws Exception {
        video_FavouriteVideo activity = openFavourites(0);
        TextView message = activity.findViewById(R.id.txt_no_content_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.no_favourite_selected), message.getText().toString());
    }

    @Test
    public void addingTwiceKeepsOneRowWithNewTime() throws Exception {
        video_FolderVideoActivity folder = openFolder();
        addFavourite(folder, 1, 1);
        // count returns the first column of the first row, so here it reads the single row's
        // favouratetime rather than a count.
        final long first = count("select favouratetime from Favorate");
        // The pause makes the second add's time later than the first.
        Thread.sleep(5);
        popup(folder, 1, R.string.add_to_favourites);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the time has grown, a single row is still present, so adding the same video
                // again updates its row instead of inserting another.
                return count("select favouratetime from Favorate") > first;
            }
        });
        assertEquals(1, count("select count(*) from Favorate"));
    }

    @Test
    public void tappingAFavouritePlaysItsPath() throws Exception {
        video_FolderVideoActivity folder = openFolder();
        addFavourite(folder, 1, 1);
        video_FavouriteVideo activity = openFavourites(1);
        row(activity, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(video_PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player is given the favourite's stored path, the same as the folder's second video.
        assertEquals(folder.mMediaItems.getVideoList().get(1).getPath(), next.getStringExtra("MEDIA_FOLDER_VIDEO_PATH"));
    }
}
