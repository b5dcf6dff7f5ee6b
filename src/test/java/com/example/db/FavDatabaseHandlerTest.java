/*
 * Tests the favourites table through FavDatabaseHandler: rows are added, found, listed and deleted
 * by title, and no query leaves a cursor open. A second test checks that MainActivity's creation
 * opens the shared DatabaseManager and its destruction closes it.
 */
package com.example.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvaro.hob.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class FavDatabaseHandlerTest {

    @Test
    public void addsFindsListsAndRemovesByName() {
        // Clearing earlier close-guard reports keeps only those raised by this test.
        ShadowCloseGuard.reset();
        FavDatabaseHandler db = new FavDatabaseHandler(RuntimeEnvironment.getApplication());
        assertTrue(db.getAllData().isEmpty());
        db.AddtoFavoritevideo(new List_Item("1.png"));
        db.AddtoFavoritevideo(new List_Item("2.png"));
        db.AddtoFavoritevideo(new List_Item("3.png"));

        assertEquals("2.png", db.getFavRow("2.png").get(0).getTitle());
        // An unknown title gives an empty list rather than an error.
        assertTrue(db.getFavRow("4.png").isEmpty());
        assertEquals(3, db.getAllData().size());

        db.RemoveFav(new List_Item("2.png"));
        assertTrue(db.getFavRow("2.png").isEmpty());
        // After the middle row is deleted, the other two keep their insertion order: 1.png, then
        // 3.png.
        assertEquals("1.png", db.getAllData().get(0).getTitle());
        assertEquals("3.png", db.getAllData().get(1).getTitle());
        assertEquals(2, db.getAllData().size());
        // A close-guard error that mentions Cursor means some query left its cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void mainActivityOpensAndClosesTheDatabaseManager() {
        FavDatabaseHandler.DatabaseManager manager = FavDatabaseHandler.DatabaseManager.INSTANCE;
        // The manager is closed first, so the check does not depend on any earlier state.
        manager.closeDatabase();
        assertTrue(manager.isDatabaseClosed());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(manager.isDatabaseClosed());
        main.pause().stop().destroy();
        assertTrue(manager.isDatabaseClosed());
    }
}
