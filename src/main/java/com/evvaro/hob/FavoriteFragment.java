/*
 * Shows the stored favourites in a grid and opens the detail screen for a tapped one. onCreateView
 * inflates the grid, opens a database handler and makes the fragment its click listener. onResume
 * reloads every row and sets a fresh adapter, so favorites is filled only once the fragment has
 * resumed. onItemClick copies each title, in list order, into a String array and sends it with the
 * tapped position to FavDetails_Activity.
 */
package com.evvaro.hob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.db.FavAdapter;
import com.example.db.FavDatabaseHandler;
import com.example.db.List_Item;

import java.util.List;

public class FavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {
    GridView grid;
    FavDatabaseHandler db;
    List<List_Item> favorites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.fragment_favorite, container, false);
        db = new FavDatabaseHandler(getActivity());
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a favourite removed in the detail is gone here.
        favorites = db.getAllData();
        grid.setAdapter(new FavAdapter(getActivity(), R.layout.favorite_item, favorites));
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The detail gets every title plus an index, not just the tapped one; with rows 1.png and
        // 3.png, tapping the second cell sends {"1.png", "3.png"} and position 1.
        String[] names = new String[favorites.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = favorites.get(i).getTitle();
        }
        Intent i = new Intent(getActivity(), FavDetails_Activity.class);
        i.putExtra("VID", names);
        i.putExtra("position", position);
        startActivity(i);
    }
}
