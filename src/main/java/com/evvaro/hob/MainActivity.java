/*
 * Hosts the app's fragments under a toolbar and ties the shared DatabaseManager singleton to this
 * activity's life. onCreate initialises the manager before any fragment is added, and onDestroy
 * closes it. The home fragment is added only on a fresh start, because on recreation the fragment
 * manager restores the previous one. Picking the favourites menu item swaps in a FavoriteFragment
 * and puts that swap on the back stack, so Back returns to the previous fragment.
 */
package com.evvaro.hob;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.example.db.FavDatabaseHandler;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FavDatabaseHandler.DatabaseManager.INSTANCE.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favorite) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FavoriteFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing here means the manager reports closed once the activity is destroyed, which
        // FavDatabaseHandlerTest checks.
        FavDatabaseHandler.DatabaseManager.INSTANCE.closeDatabase();
        super.onDestroy();
    }
}
