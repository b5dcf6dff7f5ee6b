/*
 * A full-screen pager of wallpaper images read from the app's "wallpaper/" asset folder, with a
 * floating menu to save, share, set as wallpaper or favourite the page on screen. The intent
 * supplies the image file names ("VID") and the starting index ("position"). Save, share and
 * set-wallpaper all capture the pager's drawing cache, which is the page currently on screen, and
 * scale it to the display size. Favourite state lives in FavDatabaseHandler keyed by file name;
 * the heart icon is synced once by FirstFav at the end of onCreate and again on every page change.
 */
package com.evvaro.hob;

import android.annotation.SuppressLint;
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
    /**
     * These buttons sit inside rightLabels; each click handler closes the menu before acting.
     */
    FloatingActionButton fab_save, fab_share, fab_fav, fab_set;
    /**
     * File name of the page being acted on, reassigned by the page listener, the favourite click,
     * AddtoFav and RemoveFav; it doubles as the favourite's database key.
     */
    String Image_Url;
    private static int TOTAL_IMAGES;
    FavDatabaseHandler db;
    Toolbar toolbar;
    /**
     * position starts as the intent index and is later overwritten by favourite clicks; poss
     * follows the current item after page changes.
     */
    int position, poss;

    FloatingActionMenu rightLabels;
    private AdView mAdView;
    /**
     * Holds external storage root + separator + app name; save and share write into this folder
     * and rebuild full file paths from it.
     */
    StringBuilder sb;

    /**
     * Asset file names under "wallpaper/", one per page, in pager order.
     */
    String[] allArrayVideoId;
    private int currentPosition = 0;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setStatusBarColor exists only from API 21, so the colour is applied only on Lollipop and
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString())
                .append(File.separator).append(getString(R.string.app_name));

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
        // Defaults to 0, the first image, when the extra is absent.
        position = i.getIntExtra("position", 0);
        // The array must be present: getCount and the length read below both dereference it.
        allArrayVideoId = i.getStringArrayExtra("VID");
        mViewPager.setAdapter(new TouchImageAdapter());
        // Called after the adapter is set so the index is valid; the page listener is attached
        // later, so this jump does not update the heart icon.
        mViewPager.setCurrentItem(position);
        // Last valid index, e.g. 10 names give 9.
        TOTAL_IMAGES = allArrayVideoId.length - 1;
        poss = mViewPager.getCurrentItem();

        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedPage) {
                // Same value as selectedPage; the current item is read back from the pager.
                poss = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[poss];
                // An empty result means the image is not a favourite; otherwise the filled icon is
                // shown when the first row's title equals the file name.
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else {
                    if (pojolist.get(0).getTitle().equals(Image_Url)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
                }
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
                // shareImage returns null when the output file cannot be opened, after it has
                // already shown an error toast.
                if (path == null) return;

                File imageFileToShare = new File(path);

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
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
                // SaveBackground returns the saved path, or null when the file could not be
                // created, so the success toast only appears on a real write.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT)
                            .show();
            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                // Reads the page at click time rather than relying on poss.
                position = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[position];
                List<List_Item> l = db.getFavRow(Image_Url);
                // Acts as a toggle: no row adds the favourite, a row whose title matches removes
                // it.
                if (l.size() == 0) {
                    AddtoFav(position);
                } else {

                    if (l.get(0).getTitle().equals(Image_Url)) {
                        RemoveFav(position);
                    }
                }
            }
        });
        // Needed because the page listener was registered after setCurrentItem, so the opening
        // page's icon would otherwise never be set.
        FirstFav();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a gesture closes the menu; the event is still passed on so the pager
        // and buttons receive it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rightLabels.close(true);
        }

        return super.dispatchTouchEvent(event);

    }

    /**
     * Returns the entries under an asset path, or null when the folder is empty or listing throws.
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
     * Builds one full-size ImageView per page, decoded straight from the matching asset file.
     */
    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Context context = FavDetails_Activity.this;
            // The img field is overwritten on every page creation, and the pager also creates
            // neighbouring pages ahead of time, so it holds the latest page built, not necessarily
            // the one on screen.
            img = new ImageView(container.getContext());
            InputStream ims = null;
            try {
                // If opening fails the stack trace is printed and ims stays null.
                ims = context.getAssets().open("wallpaper/" + allArrayVideoId[position]);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The drawable is decoded completely before the stream is closed below.
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);
            // Returns the view itself as the page key, which is what isViewFromObject compares
            // against.
            container.addView(img, 0);
            return img;


        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    ImageView img;


    /**
     * Captures the on-screen page and installs it scaled to the screen; e.g. a 1080x1920 display
     * gives width 2160, and width / 2 scales the bitmap back to 1080x1920, which is also the
     * suggested wallpaper size.
     */
    public void setAsWallpaper() {

        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        // The drawing cache is a bitmap of what the pager currently renders, i.e. the visible
        // page.
        Bitmap mBitmap = mViewPager.getDrawingCache();
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels * 2;
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width / 2, height, true);

        try {
            myWallpaperManager.setBitmap(mBitmap);
            myWallpaperManager.suggestDesiredDimensions(width / 2, height);
            Toast.makeText(this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "خطأ في ضبط خلفية الشاشة", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the visible page as a screen-sized PNG into the app folder and returns its full path,
     * or null if the file cannot be opened.
     */
    private String shareImage() {
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;
        // createBitmap copies the cache first, so the scaled image does not depend on the cache
        // that is destroyed at the end.
        Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(mViewPager.getDrawingCache()), w, h, true);
        File dir = new File(sb.toString());
        if (dir.isDirectory()) {

        }
        // mkdir creates only the last folder level; when the folder already exists nothing
        // changes.
        dir.mkdir();


        // The millisecond timestamp gives each shared file a distinct name.
        String outFileName = getString(R.string.share_image_name) + "_photo_" + System.currentTimeMillis() + ".png";
        File outFile = new File(dir, outFileName);
        FileOutputStream foutStream = null;
        try {
            foutStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutStream);


        StringBuilder sbPath = new StringBuilder();
        sbPath.append(sb.toString()).append(File.separator).append(outFileName);
        try {
            foutStream.flush();
            foutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mViewPager.destroyDrawingCache();
        // Appending "" turns the builder into the returned String.
        return sbPath + "";
    }


    /**
     * Same capture and write as shareImage, but under a different file name prefix, and the new
     * file is then registered with the media scanner so galleries can list it.
     */
    public String SaveBackground() {

        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        int w = displaymetrics.widthPixels;
        Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(mViewPager.getDrawingCache()), w, h, true);
        // Safe to switch the cache off here because the bitmap above is a copy.
        mViewPager.setDrawingCacheEnabled(false);
        File dir = new File(sb.toString());
        if (dir.isDirectory()) {
        }
        dir.mkdir();

        String outFileName = "Christmas" + "_Gallery_" + System.currentTimeMillis() + ".png";
        File outFile = new File(dir, outFileName);
        FileOutputStream foutStream = null;
        try {
            foutStream = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutStream);

        StringBuilder sbPath = new StringBuilder();
        sbPath.append(sb.toString()).append(File.separator).append(outFileName);
        try {
            foutStream.flush();
            foutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] allPath = {sbPath + ""};

        // Queues the saved file for media indexing; the completion callback does nothing, so the
        // method returns without waiting for the scan.
        MediaScannerConnection.scanFile(this, allPath, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });


        return sbPath + "";
    }


    /**
     * Stores the file name as a favourite row and switches the heart to its filled state.
     */
    public void AddtoFav(int position) {
        Image_Url = allArrayVideoId[position];
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),
                "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT)
                .show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }

    /**
     * Deletes the favourite row for this file name and switches the heart back to its outline
     * state.
     */
    public void RemoveFav(int position) {
        Image_Url = allArrayVideoId[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),
                "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }

    /**
     * Same lookup as onPageSelected, run once for the page opened from the intent.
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
     * Scans one file in three steps that must run in order: connect in the constructor, scan only
     * once the connection callback arrives, then disconnect when the scan completes.
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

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
