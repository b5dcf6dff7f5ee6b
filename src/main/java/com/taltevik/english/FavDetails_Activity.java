/*
 * Shows a swipeable pager of wallpaper images read from the app's assets and lets the user share,
 * save, set as wallpaper, or favorite the image on screen. The asset file names come from the
 * intent extra "VID" and the start page from "position". Favorites are rows in FavDatabaseHandler
 * keyed by the file name, and the favorite button's icon is synced from that table at startup by
 * FirstFav and on every page change. Share, save and wallpaper all capture the pager's drawing
 * cache and scale it to the display size. Share and save then write it as a PNG into a folder
 * named after the app on external storage.
 */
package com.taltevik.english;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.example.db.FavDatabaseHandler;
import com.example.db.List_Item;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FavDetails_Activity extends AppCompatActivity {

	Toolbar toolbar;
    private int currentPosition = 0;
	String[] allArrayVideoId;
	ViewPager mViewPager;
	ImageView img;
	FloatingActionButton fab_save, fab_set, fab_share, fab_fav;
	FloatingActionMenu rightLabels;
	/**
	 * position is the start page and is later the page last toggled as a favorite; poss follows
	 * the page selected by swiping.
	 */
	int position, poss;
	StringBuilder sb;
	/**
	 * Highest valid page index (array length minus one). Being static, it is shared by every
	 * instance of this activity.
	 */
	private static int TOTAL_IMAGES;
	FavDatabaseHandler db;
	/**
	 * File name of the page most recently acted on; onPageSelected, the favorite click, AddtoFav
	 * and RemoveFav all overwrite it.
	 */
	String  Image_Url;
	private AdView mAdView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_detail);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		// Output folder path for shared and saved PNGs, built as storage root + separator +
		// app_name, for example /sdcard plus "App" gives /sdcard/App.
		sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));
		db = new FavDatabaseHandler(this);
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		fab_save = (FloatingActionButton) findViewById(R.id.button_save);
		fab_set = (FloatingActionButton) findViewById(R.id.button_setas);
		fab_share = (FloatingActionButton) findViewById(R.id.button_share_image);
		fab_fav = (FloatingActionButton) findViewById(R.id.button_fav);
		rightLabels = (FloatingActionMenu) findViewById(R.id.floating_menu);

		Intent i = getIntent();
		position = i.getIntExtra("position", 0);
		// Asset file names under wallpaper/; the adapter's page count and TOTAL_IMAGES both read
		// its length, so the extra must be supplied.
		allArrayVideoId = i.getStringArrayExtra("VID");

		mViewPager.setAdapter(new TouchImageAdapter());

		// Called after setAdapter so the pager has a count to clamp against; a start position of
		// 10 with 5 names lands on page 4.
		mViewPager.setCurrentItem(position);
		// For example, 12 names give 11.
		TOTAL_IMAGES = allArrayVideoId.length - 1;
		poss = mViewPager.getCurrentItem();

		toolbar.setTitle(getString(R.string.app_name));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		Picasso.with(getApplicationContext())
				.load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// An empty lookup shows the outline icon, and a row whose title equals the file name
			// shows the filled icon.
			public void onPageSelected(int position) {
				poss = mViewPager.getCurrentItem();
				Image_Url = allArrayVideoId[poss];
				List<List_Item> pojolist = db.getFavRow(Image_Url);
				if(pojolist.size()==0){
					fab_fav.setImageResource(R.drawable.fav);
				}else{
					if (pojolist.get(0).getTitle().equals(Image_Url)) {
						fab_fav.setImageResource(R.drawable.fav_hover);
					}
				}
			}

			public void onPageScrolled(int pos, float v, int vv) {

			}
			public void onPageScrollStateChanged(int state) {

			}
		});

		fab_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightLabels.close(true);
				String imgshare = shareImage();
				// shareImage returns null when the output file could not be opened, so no share
				// intent is sent.
				if (imgshare == null) return;
				File imageFileToShare = new File(imgshare);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				Uri uri = Uri.fromFile(imageFileToShare);
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share, "مشاركة الصورة"));
			}
		});

		fab_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightLabels.close(true);
				setAsWallpaper();
			}
		});

		fab_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightLabels.close(true);
				// The confirmation toast appears only when SaveBackground produced a path.
				if (SaveBackground() != null)
					Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح",
                                Toast.LENGTH_SHORT).show();
			}
		});

		fab_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightLabels.close(true);
				// Reads the pager directly so the toggle applies to the page on screen at click
				// time.
				position = mViewPager.getCurrentItem();
				Image_Url = allArrayVideoId[position];
				List<List_Item> pojolist = db.getFavRow(Image_Url);
				// No row means not yet a favorite, so add it; a matching row means remove it. The
				// two branches make the button a toggle.
				if(pojolist.size()==0){
					AddtoFav(position);
				}else{
					if (pojolist.get(0).getTitle().equals(Image_Url)) {
						RemoveFav(position);
					}
				}
			}
		});
		// The page listener was registered after setCurrentItem, so it never fired for the first
		// page; this sets the initial icon instead.
		FirstFav();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any new touch anywhere closes the floating menu. The event still goes to super so the
		// touched view receives it normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			rightLabels.close(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns the names under an asset path, or null when the listing is empty or an IOException
	 * occurs.
	 */
	private String[] listAssetFiles(String path) {

		String[] list;
		try {
			list = getAssets().list(path);
			if (list.length > 0) {
				// This is a folder
				System.out.println(list.length);
				return list;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Builds one full-page ImageView per file name, decoded from assets/wallpaper/<name>.
	 */
	public class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return allArrayVideoId.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
            Context context = FavDetails_Activity.this;
			// The field is overwritten on each call, so it holds whichever page view was created
			// last.
			img = new ImageView(container.getContext());
			InputStream ims = null;
			try {
				ims = context.getAssets().open(
						"wallpaper/" + allArrayVideoId[position]);
			} catch (IOException e) {
				// The failure is only printed; the method continues with a null stream.
				e.printStackTrace();
			}
			// load image as Drawable
			Drawable d = Drawable.createFromStream(ims, null);
			try {
				if (ims != null) ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// set image to ImageView
			img.setScaleType(ScaleType.FIT_XY);
			img.setImageDrawable(d);
			// Inserted at child index 0; the pager tracks pages by the returned object, not by
			// child order.
			container.addView(img, 0);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page object and view are the same instance, so an identity check suffices.
			return view == object;
		}

	}

	/**
	 * Captures what the pager currently draws, not the asset file, scales it to the screen and
	 * hands it to WallpaperManager.
	 */
	public void setAsWallpaper() {

        mViewPager.invalidate();
        // Get bitmap from view
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap mBitmap = mViewPager.getDrawingCache();

        WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		int height = m.heightPixels;
		// Doubling and then halving leaves w equal to widthPixels, for example 1080 to 2160 and
		// back to 1080.
		int width = m.widthPixels << 1; // m.widthPixels *2
		int w = width / 2; // m.widthPixels
		mBitmap = Bitmap.createScaledBitmap(mBitmap, w, height, true);

		try {
			myWallpaperManager.setBitmap(mBitmap);
			// The desired wallpaper size is reported as exactly the screen size the bitmap was
			// scaled to.
			myWallpaperManager.suggestDesiredDimensions(w, height);
			Toast.makeText(FavDetails_Activity.this, "تم تعيين الصورة كخلفية",
                            Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			// IOException from setBitmap or suggestDesiredDimensions is reported only by a toast.
			Toast.makeText(FavDetails_Activity.this, "خطأ في ضبط خلفية الشاشة",
                            Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the visible page as <share_image_name>_photo_<millis>.png into the sb folder and
	 * returns its full path, or null if the file cannot be opened.
	 */
	private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();

        // Get bitmap from view
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;

        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());

        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);

        File file = new File(sb.toString());
        if (file.isDirectory()) {
        }
        // mkdir creates only the last folder level and returns false if it already exists; the
        // result is not checked.
        file.mkdir();

        FileOutputStream fileO = null;
        ;
        StringBuilder mFilename = new StringBuilder();
        String s = new StringBuilder().append(getString(R.string.share_image_name))
                .append("_photo_").append(System.currentTimeMillis()).append(".png").toString();
        try {
            fileO = new FileOutputStream(new File(file, s));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }

        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileO);

        // The returned path must match the file written, so it repeats the same folder and name.
        mFilename.append(sb.toString()).append(File.separator).append(s);
        try {
            fileO.flush();
            fileO.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Frees the cached capture once the PNG is written.
        mViewPager.destroyDrawingCache();
        return mFilename + "";
    }

	/**
	 * Same capture and write steps as shareImage, but the name is Christmas_Gallery_<millis>.png
	 * and the file is passed to the media scanner afterwards. Returns the path, or null when the
	 * file cannot be opened.
	 */
	public String SaveBackground() {

        mViewPager.invalidate();
        // Get bitmap from view
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int h = metrics.heightPixels;
        int w = metrics.widthPixels;

        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // The cache is turned off only after the bitmap has been created from it, since turning it
        // off releases the cache.
        mViewPager.setDrawingCacheEnabled(false);
        File file = new File(sb.toString());
        if (file.isDirectory()) {
        }
        file.mkdir();

        FileOutputStream fileO = null;
        ;
        StringBuilder mFilename = new StringBuilder();
        String s = new StringBuilder().append("Christmas").append("_Gallery_")
                .append(System.currentTimeMillis()).append(".png").toString();
        try {
            fileO = new FileOutputStream(new File(file, s));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileO);
        mFilename.append(sb.toString()).append(File.separator).append(s);

        try {
            fileO.flush();
            fileO.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] AllPath = {mFilename + ""};
        // Asks the media scanner to index the new file so gallery apps can list it; a null MIME
        // array lets the scanner infer the type, and the completion callback does nothing.
        MediaScannerConnection.scanFile(FavDetails_Activity.this, AllPath, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return mFilename + "";
    }

	/**
	 * A scanner client that must connect before it can scan: the constructor connects, the
	 * connected callback scans mFile, and the completion callback disconnects.
	 */
	private class SingleMediaScanner implements MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}

	/**
	 * Stores a List_Item holding the page's file name as its title, which is what getFavRow later
	 * matches, then shows the filled icon.
	 */
	public void AddtoFav(int position) {

		Image_Url = allArrayVideoId[position];
		db.AddtoFavoritevideo(new List_Item(Image_Url));
		Toast.makeText(getApplicationContext(),
                        "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
		fab_fav.setImageResource(R.drawable.fav_hover);

	}

	/**
	 * Deletes the favorite for the page's file name and resets the icon to the outline version.
	 */
	public void RemoveFav(int position) {
		Image_Url = allArrayVideoId[position];
		db.RemoveFav(new List_Item(Image_Url));
		Toast.makeText(getApplicationContext(),
                        "إزالة الصورة من المفضلة",
                        Toast.LENGTH_SHORT).show();
		fab_fav.setImageResource(R.drawable.fav);
	}

	/**
	 * Applies the same icon rule as onPageSelected to the page shown when the activity opens.
	 */
	public void FirstFav() {
		int first = mViewPager.getCurrentItem();
		String Image_id = allArrayVideoId[first];
		List<List_Item> pojolist = db.getFavRow(Image_id);
		if(pojolist.size()==0){
			fab_fav.setImageResource(R.drawable.fav);
		}else{
			if (pojolist.get(0).getTitle().equals(Image_id)) {
				fab_fav.setImageResource(R.drawable.fav_hover);
			}
		}

	}


}
