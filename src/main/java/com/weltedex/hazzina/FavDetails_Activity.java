/*
 * Shows a swipeable full-screen pager of wallpaper images read from the app's assets, whose file
 * names arrive in the launching intent, and lets the user save, share, set as wallpaper, or
 * favorite the image in view. A floating action menu drives these actions. Save, share and
 * wallpaper each capture the pager's drawing cache and scale it to the screen size. Save and share
 * then write a PNG into a folder named after the app on external storage, while wallpaper passes
 * the bitmap to WallpaperManager. Favorite state lives in FavDatabaseHandler keyed by the image
 * file name, and the favorite button icon is refreshed at start and on every page change.
 */
package com.weltedex.hazzina;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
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
    ViewPager mViewPager;
    ImageView img;
    /**
     * Asset file names under wallpaper/, one per page; an index into this array equals a pager
     * position.
     */
    String[] allArrayVideoId;
    /**
     * Holds the index of the last page, e.g. 4 when five names are passed.
     */
    private static int TOTAL_IMAGES;
    private int currentPosition=0;
    int position;
    /**
     * Output folder path, built once in onCreate and read by both methods that write PNG files.
     */
    StringBuilder sb;
    FavDatabaseHandler db;
    /**
     * File name most recently looked up or toggled; shared by the page listener and the favorite
     * methods.
     */
    String Image_Url;
    int poss;
    FloatingActionMenu rightLabels;
    FloatingActionButton fab_save,fab_set,fab_share,fab_fav;
    private AdView mAdView;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The status bar color setter exists only from Lollipop on, and the window draws the bar
        // background only with this flag added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Yields the external storage root, a separator and the app name.
        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString())
                .append(File.separator)
                .append(getString(R.string.app_name));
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
        // Selected image position
        position = i.getIntExtra("position", 0);
        // Precondition: the intent must carry a "VID" string array, since its length is read
        // below.
        allArrayVideoId = i.getStringArrayExtra("VID");
        // The adapter is set before setCurrentItem so the requested page exists to jump to.
        mViewPager.setAdapter(new TouchImageAdapter());
        mViewPager.setCurrentItem(position);
        TOTAL_IMAGES = allArrayVideoId.length - 1;
        poss = mViewPager.getCurrentItem();
        toolbar.setTitle(getString(R.string.app_name));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/wallpaper/"+mViewPager));
        // Attached after setCurrentItem, so the starting page does not reach this listener;
        // FirstFav at the end of onCreate sets the icon for that page instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                poss = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[poss];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                // No row means not a favorite; a first row whose title matches means it is one; a
                // non-matching row leaves the icon as it was.
                if (pojolist.size() == 0) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else {
                    if (pojolist.get(0).getTitle().equals(Image_Url)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fab_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                String path = shareImage();
                // shareImage returns null when the output file could not be opened; it has already
                // shown an error toast, so the chooser is skipped.
                if (path == null) return;
                File f = new File(path);
                Intent share = new Intent(Intent.ACTION_SEND);
                // Matches the PNG format that shareImage writes.
                share.setType("image/png");
                share.putExtra(android.content.Intent.EXTRA_STREAM,
                        Uri.fromFile(f));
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
                // The success toast shows only when a path comes back; the failure toast is raised
                // inside SaveBackground.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();

            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rightLabels.close(true);
                // The page is read at click time. Toggle rule: add when no row exists, remove when
                // the first row's title matches.
                position = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    AddtoFav(position);

                } else {
                    if (pojolist.get(0).getTitle().equals(Image_Url)) {
                        RemoveFav(position);

                    }

                }
            }
        });
        // Sets the favorite icon for the page opened from the intent.
        FirstFav();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down anywhere collapses the menu, and the event is still dispatched normally
        // so taps reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rightLabels.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds one ImageView per page from assets; the returned view itself serves as the page key.
     */
    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context context = FavDetails_Activity.this;
            // The img field is overwritten for every page built, so it holds the most recently
            // instantiated page, which need not be the one on screen.
            img = new ImageView(container.getContext());
            InputStream ims = null;
            try {
                // On an IOException only the stack trace is printed and ims stays null.
                ims = context.getAssets().open("wallpaper/" + allArrayVideoId[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                // The stream is closed once decoded; the null check covers a failed open.
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);
            container.addView(img, 0);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returned the view itself as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison pairs each view with the key that instantiateItem returned.
            return view == object;
        }
    }

    /**
     * Returns the names under the given asset path, or null when the listing is empty or throws.
     */
    private String[] listAssetFiles(String path) {
        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length > 0) {
                System.out.println(list.length);
                return list;
            }
        } catch (IOException e) {

        }
        return null;
    }

    /**
     * Captures the pager as drawn, scales it to the screen size and installs it as the system
     * wallpaper, showing a toast either way.
     */
    public void setAsWallpaper() {
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap mBitmap = mViewPager.getDrawingCache();
        Context context = getApplicationContext();
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        FavDetails_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;      //Height
        // Doubled here and halved below, so cropWidth equals the screen width, e.g. 1080 becomes
        // 2160 and then 1080.
        int width = displaymetrics.widthPixels*2;        //Width

        int cropWidth = width/2;
        // The bitmap becomes exactly screen-sized, and the same size is passed as the desired
        // wallpaper dimensions.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, cropWidth, height, true); //Adjusting wallpaper
        try {

            // setBitmap can throw IOException, which is caught to show an error toast instead.
            myWallpaperManager.setBitmap(mBitmap);
            myWallpaperManager.suggestDesiredDimensions(cropWidth, height);
            Toast.makeText(FavDetails_Activity.this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(FavDetails_Activity.this, "خطأ في ضبط خلفية الشاشة", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures the pager, scales it to the screen size, and writes it as a timestamped PNG into
     * the sb folder. Returns the full path, or null when the file cannot be opened.
     */
    private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        FavDetails_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;      //Height
        int width = displaymetrics.widthPixels;        //Width
        // A bitmap is built from the cache before scaling, so the scale works on it and not on the
        // cache itself.
        Bitmap mBitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);

        File file = new File(sb.toString());
        if (file.isDirectory()) {
        }
        // Creates only the last level; a missing parent makes it fail, and then the open below too.
        file.mkdir();
        FileOutputStream fOut = null;
        // The millisecond timestamp keeps names distinct between shares, giving the form <share
        // name>_photo_<millis>.png.
        String fname = getString(R.string.share_image_name) + "_photo_" + System.currentTimeMillis() + ".png";
        try {
            fOut = new FileOutputStream(new File(file, fname));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        // Rebuilt from the same folder and name that were opened, so it points at the written
        // file.
        StringBuilder savePath = new StringBuilder();
        savePath.append(sb.toString())
                .append(File.separator)
                .append(fname);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Releases the cached bitmap once the PNG has been written.
        mViewPager.destroyDrawingCache();
        return "" + savePath;
    }

    /**
     * Same capture-and-write steps as shareImage with a different name prefix. It also asks the
     * media scanner to index the file, so the file shows up in the device gallery.
     */
    public String SaveBackground() {
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        FavDetails_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;      //Height
        int width = displaymetrics.widthPixels;        //Width
        Bitmap mBitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);
        // Disabled only after the bitmap has been built from the cache.
        mViewPager.setDrawingCacheEnabled(false);
        File file = new File(sb.toString());
        if (file.isDirectory()) {
        }
        file.mkdir();
        FileOutputStream fOut = null;
        String fname = "Christmas" + "_Gallery_" + System.currentTimeMillis() + ".png";
        try {
            fOut = new FileOutputStream(new File(file, fname));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        StringBuilder savePath = new StringBuilder();
        savePath.append(sb.toString())
                .append(File.separator)
                .append(fname);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[]{savePath + ""}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        // A null return happens only when the output file cannot be opened.
        return "" + savePath;

    }
    /**
     * Stores a row keyed by the asset name, then sets the icon directly rather than querying the
     * database again.
     */
    public void AddtoFav(int position) {

        Image_Url = allArrayVideoId[position];
        List_Item item = new List_Item(Image_Url);
        db.AddtoFavoritevideo(item);
        Toast.makeText(getApplicationContext(), "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);


    }

    /**
     * Deletes the row matching the asset name and resets the icon to the non-favorite image.
     */
    public void RemoveFav(int position) {

        Image_Url = allArrayVideoId[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);


    }

    /**
     * Applies the same icon rule as onPageSelected to the page chosen in onCreate.
     */
    public void FirstFav() {


        int first = mViewPager.getCurrentItem();
        String Image_id = allArrayVideoId[first];


        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0) {
            fab_fav.setImageResource(R.drawable.fav);
        } else {
            if (pojolist.get(0).getTitle().equals(Image_id)) {

                fab_fav.setImageResource(R.drawable.fav_hover);
            }
        }
    }

    /**
     * Class to update the Gallery for new files
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * The constructor connects, and scanning waits for onMediaScannerConnected because
         * scanFile needs a live connection; after the one file's scan completes the connection is
         * closed, so each instance handles a single file.
         */
        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }
}
