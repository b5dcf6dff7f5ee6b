/*
 * Binds a list of wallpaper file names to rows, each showing the asset image and a favorite icon
 * that toggles that name's row in FavDatabaseHandler. getView loads the image from the assets'
 * wallpaper folder with Picasso, queries the table by name to choose the icon, and attaches a
 * click handler that queries again, then inserts or deletes the name and swaps the icon.
 */
package com.example.db;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.models.daraat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends ArrayAdapter<List_Item> {
	private Activity activity;
	private int row;
	/**
	 * Overwritten with the row's item on each getView call and read only within that call.
	 */
	private List_Item objCategoryBean;
	private List<List_Item> itemsCategory;

	private ArrayList<List_Item> arraylist;
	/**
	 * One helper per adapter, used for the icon lookup in getView and for every toggle click.
	 */
	FavDatabaseHandler db ;
	public FavAdapter(Activity act, int resource,
					  List<List_Item> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		row = resource;
		itemsCategory = arrayList;
		db=new FavDatabaseHandler(activity);
		this.arraylist = new ArrayList<List_Item>();
		this.arraylist.addAll(itemsCategory);

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			holder = new ViewHolder();

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		// A null list or a position past the list's end returns the view without filling it.
		if ((itemsCategory == null) || ((position + 1) > itemsCategory.size()))
			return view;

		objCategoryBean = itemsCategory.get(position);

		holder.imgcat = (ImageView) view.findViewById(R.id.imageIcon);
		holder.imageViewfav = (ImageView) view
				.findViewById(R.id.imageViewfav);

		Picasso.with(activity)
				.load("file:///android_asset/wallpaper/" + objCategoryBean.getTitle())
				.into(holder.imgcat);
		// The tag carries the file name to the click handler, which reads it back from the clicked
		// view.
		holder.imageViewfav.setTag(objCategoryBean.getTitle());

		final String vimg= holder.imageViewfav.getTag().toString();
		List<List_Item> pojolist = db.getFavRow(vimg);

		// An empty result means the name is not a favorite; a stored matching name gets the hover
		// icon.
		if (pojolist.size() == 0) {


			holder.imageViewfav.setImageResource(R.drawable.ic_fav);
		}

		else if (pojolist.get(0).getTitle().equals(vimg)) {
			holder.imageViewfav.setImageResource(R.drawable.ic_fav_hover);

		}
		holder.imageViewfav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Image_id = v.getTag().toString();
				// Queried again at click time so the toggle follows the table's current state
				// rather than the icon drawn earlier.
				List<List_Item> pojolist = db.getFavRow(Image_id);
				if (pojolist.size() == 0) {
					db.AddtoFavoritevideo(new List_Item(vimg));

					Toast.makeText(activity, "Added to Bookmark", Toast.LENGTH_SHORT)
							.show();
					holder.imageViewfav.setImageResource(R.drawable.ic_fav_hover);
				} else if (pojolist.get(0).getTitle().equals(Image_id)) {
					db.RemoveFav(new List_Item(vimg));


					Toast.makeText(activity, "Removed from Bookmark",
							Toast.LENGTH_SHORT).show();

					holder.imageViewfav.setImageResource(R.drawable.ic_fav);
				}

			}
		});

		return view;
	}

	public class ViewHolder{
		ImageView imgcat ,imageViewfav;
	}

}
