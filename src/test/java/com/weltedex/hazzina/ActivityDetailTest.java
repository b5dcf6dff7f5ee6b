/*
 * Robolectric tests for the wallpaper detail screen, opened with an "id" extra of 2. The pager
 * must start on that page, and the favourite button toggles that page's file with a matching icon
 * and toast. Save writes one png into the app-named folder on external storage, and share offers
 * that file through a chooser. Set-as hands a bitmap to WallpaperManager. Save and share fail with
 * a toast when the folder cannot be made, and Up finishes the screen.
 */
package com.weltedex.hazzina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.db.FavDatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

    private ActivityDetail detail;

    @Before
    public void setUp() {
        // Id 2 selects the third page, whose favourite row is 3.png.
        Intent start = new Intent().putExtra("id", 2);
        detail = Robolectric.buildActivity(ActivityDetail.class, start).setup().get();
    }

    /**
     * Each click is followed by an idle so that posted work has run before the assertions.
     */
    private void click(int id) {
        detail.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The icon is fetched by reflection, and the shadow names the drawable resource it came from.
     */
    private int favIcon() {
        Drawable icon = ReflectionHelpers.callInstanceMethod(detail.findViewById(R.id.button_fav), "getIconDrawable");
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void opensTheAskedPageAndTogglesItsFavourite() {
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        FavDatabaseHandler db = new FavDatabaseHandler(detail);

        click(R.id.button_fav);
        assertEquals(1, db.getFavRow("3.png").size());
        assertEquals(R.drawable.fav_hover, favIcon());
        assertEquals("إضافة الصورة إلى المفضلة", ShadowToast.getTextOfLatestToast());

        click(R.id.button_fav);
        assertTrue(db.getFavRow("3.png").isEmpty());
        assertEquals(R.drawable.fav, favIcon());
        assertEquals("إزالة الصورة من المفضلة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesSharesAndSetsTheShownPage() {
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));

        click(R.id.button_save);
        // The folder must hold exactly one file, named Christmas_Gallery_ followed by digits and
        // .png.
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0], saved[0].matches("Christmas_Gallery_\\d+\\.png"));
        assertEquals("تم حفظ الصورة بنجاح", ShadowToast.getTextOfLatestToast());

        click(R.id.button_share_image);
        // Share must wrap an image/png ACTION_SEND in a chooser, and its stream Uri must point at
        // a file that exists.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());

        click(R.id.button_setas);
        WallpaperManager wallpapers = WallpaperManager.getInstance(detail);
        // The WallpaperManager shadow keeps the bitmap set for the system wallpaper, so a non-null
        // result shows that set-as went through.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("تم تعيين الصورة كخلفية", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAndShareReportAFolderThatCannotBeWritten() throws Exception {
        // A plain file in place of the folder stops the folder from being made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name)).createNewFile());

        click(R.id.button_save);
        assertEquals("خطأ في حفظ الصورة", ShadowToast.getTextOfLatestToast());
        // Reset so the share check cannot pass on the toast left by the save.
        ShadowToast.reset();
        click(R.id.button_share_image);
        assertEquals("خطأ في حفظ الصورة", ShadowToast.getTextOfLatestToast());
        // A failed share must start no chooser.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void upArrowClosesTheScreen() {
        shadowOf(detail).clickMenuItem(android.R.id.home);
        // Up finishes this screen rather than starting another one.
        assertTrue(detail.isFinishing());
    }
}
