/*
 * Robolectric tests for the home screen's wallpaper gallery. Next and previous move the gallery
 * selection over three wallpapers and wrap around at each end, and the image switcher shows the
 * chosen wallpaper. The heart toggles the shown wallpaper in the favourites table, and tapping the
 * switcher starts ActivityDetail with the selected index. setUp starts MainActivity, takes the
 * view of the fragment in the container and idles the looper so that pending work has run.
 */
package com.evvaro.hob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.example.db.FavDatabaseHandler;
import com.weltedex.hazzina.ActivityDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;
    private View root;
    private Gallery gallery;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
        root = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        gallery = (Gallery) root.findViewById(R.id.gallery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each click is followed by an idle so that posted UI work finishes before the assertion.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the top-left pixel of the shown bitmap; the test tells wallpapers apart by that
     * colour.
     */
    private int shownColour() {
        ImageSwitcher switcher = (ImageSwitcher) root.findViewById(R.id.imageswitcher);
        Bitmap shown = ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap();
        return shown.getPixel(0, 0);
    }

    @Test
    public void nextAndPreviousStepFromTheSelectedWallpaperAndWrap() {
        assertEquals(0, gallery.getSelectedItemPosition());
        click(R.id.imageview_next);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(Color.rgb(46, 125, 50), shownColour());
        // From index 1, two more nexts give 2 and then 0, and previous from 0 wraps to 2.
        click(R.id.imageview_next);
        click(R.id.imageview_next);
        assertEquals(0, gallery.getSelectedItemPosition());
        click(R.id.imageview_pre);
        assertEquals(2, gallery.getSelectedItemPosition());
        assertEquals(Color.rgb(21, 101, 192), shownColour());
    }

    @Test
    public void heartTogglesTheShownWallpaperAndTapOpensTheDetail() {
        // The selection moves to index 1, whose row in the favourites table is 2.png, so the heart
        // acts on that title.
        click(R.id.imageview_next);
        FavDatabaseHandler db = new FavDatabaseHandler(main);
        ImageView heart = (ImageView) root.findViewById(R.id.image_fav);

        click(R.id.image_fav);
        assertEquals(1, db.getFavRow("2.png").size());
        assertEquals(R.drawable.ic_fav_hover, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(R.id.image_fav);
        assertTrue(db.getFavRow("2.png").isEmpty());
        assertEquals(R.drawable.ic_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());

        click(R.id.imageswitcher);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // The detail receives the gallery index, 1, as "id", not a file name.
        assertEquals(1, detail.getIntExtra("id", -1));
    }
}
