/*
 * One Robolectric test walks the favourites screen end to end. Two rows are stored, and the menu
 * item opens the fragment. The grid then shows both rows once their thumbnails load. Tapping the
 * first heart deletes that row, and tapping the second cell starts FavDetails_Activity with every
 * title and the position. A pause and resume reloads the adapter without the deleted row.
 */
package com.evvaro.hob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.db.FavDatabaseHandler;
import com.example.db.List_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @Test
    public void listsFavouritesTogglesTheHeartAndOpensTheDetail() throws Exception {
        FavDatabaseHandler db = new FavDatabaseHandler(RuntimeEnvironment.getApplication());
        db.AddtoFavoritevideo(new List_Item("1.png"));
        db.AddtoFavoritevideo(new List_Item("3.png"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        shadowOf(main).clickMenuItem(R.id.menu_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) main.findViewById(R.id.grid_favorite);
        // getChildCount counts laid-out cells, one for each stored row.
        assertEquals(2, grid.getChildCount());
        // Thumbnails are not set at once, so the loop sleeps and advances the main looper in 50 ms
        // steps, up to 5000 ms, until the second cell has a drawable.
        for (int waited = 0; waited < 5000 && thumbnail(grid, 1) == null; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(thumbnail(grid, 0));
        assertNotNull(thumbnail(grid, 1));

        ImageView heart = (ImageView) grid.getChildAt(0).findViewById(R.id.imageViewfav);
        heart.performClick();
        // The heart deletes its row straight away, while the grid's list is left unchanged.
        assertTrue(db.getFavRow("1.png").isEmpty());
        assertEquals(1, db.getFavRow("3.png").size());
        assertEquals(R.drawable.ic_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FavDetails_Activity.class.getName(), detail.getComponent().getClassName());
        // Both titles are still sent, because favorites is reread only in onResume.
        assertArrayEquals(new String[] {"1.png", "3.png"}, detail.getStringArrayExtra("VID"));
        assertEquals(1, detail.getIntExtra("position", -1));

        // Pause then resume runs onResume, which rereads the table and leaves only 3.png.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());
    }

    private static Object thumbnail(GridView grid, int row) {
        return ((ImageView) grid.getChildAt(row).findViewById(R.id.imageIcon)).getDrawable();
    }
}
