/*
 * Robolectric tests for the favourites detail screen. They check that it opens on the page named
 * by the intent's position and toggles that page's favourite in the database, along with its icon
 * and toast. They also check that Up points to MainActivity, and that save and share report an
 * error when the app folder on external storage cannot be made. Each test starts the activity with
 * the same "VID" title array that FavoriteFragment sends.
 */
package com.evvaro.hob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;

import com.example.db.FavDatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FavDetails_ActivityTest {

    @Test
    public void opensTheAskedFavouriteAndTogglesIt() {
        FavDatabaseHandler db = new FavDatabaseHandler(RuntimeEnvironment.getApplication());
        // Position 1 names the second title, so the pager must open on item 1 and the favourite
        // button must act on 3.png.
        Intent start = new Intent()
                .putExtra("VID", new String[] {"1.png", "3.png"})
                .putExtra("position", 1);
        FavDetails_Activity detail = Robolectric.buildActivity(FavDetails_Activity.class, start).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());

        detail.findViewById(R.id.button_fav).performClick();
        // Idling the main looper runs whatever the click posted before the row, icon and toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getFavRow("3.png").size());
        assertEquals(R.drawable.fav_hover, favIcon(detail));
        // The first click adds the row, switches to the fav_hover icon and shows the adding toast.
        assertEquals("إضافة الصورة إلى المفضلة", ShadowToast.getTextOfLatestToast());

        // A second click on the same page deletes the row again and restores the plain fav icon.
        detail.findViewById(R.id.button_fav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getFavRow("3.png").isEmpty());
        assertEquals(R.drawable.fav, favIcon(detail));
        assertEquals("إزالة الصورة من المفضلة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upArrowGoesToMainActivity() {
        FavDetails_Activity detail = Robolectric.buildActivity(FavDetails_Activity.class,
                new Intent().putExtra("VID", new String[] {"1.png"})).setup().get();
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        // Up is checked through the parent activity declared for this screen, read by NavUtils,
        // rather than through a started intent.
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(detail).getComponent().getClassName());
    }

    @Test
    public void saveAndShareReportAFolderThatCannotBeWritten() throws Exception {
        FavDetails_Activity detail = Robolectric.buildActivity(FavDetails_Activity.class,
                new Intent().putExtra("VID", new String[] {"1.png"})).setup().get();
        // A plain file with the app's name sits where the folder should be, so the folder cannot
        // be made and both save and share must fail with the error toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).createNewFile());

        detail.findViewById(R.id.button_save).performClick();
        assertEquals("خطأ في حفظ الصورة", ShadowToast.getTextOfLatestToast());
        // Reset so the share check cannot pass on the toast the save left behind.
        ShadowToast.reset();
        detail.findViewById(R.id.button_share_image).performClick();
        assertEquals("خطأ في حفظ الصورة", ShadowToast.getTextOfLatestToast());
        // A failed share must start no chooser.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * The button's icon is fetched through its getIconDrawable method by reflection, and
     * Robolectric's shadow tells which drawable resource it was created from.
     */
    private int favIcon(FavDetails_Activity detail) {
        Drawable icon = ReflectionHelpers.callInstanceMethod(detail.findViewById(R.id.button_fav), "getIconDrawable");
        return shadowOf(icon).getCreatedFromResId();
    }
}
