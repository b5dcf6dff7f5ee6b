/*
 * Shows a swipeable pager of images opened from the app's "wallpaper" asset folder, one page per
 * name in the "VID" string array of the launching intent, starting at the intent's "position". A
 * floating menu offers save, share, set-as-wallpaper and favourite toggling. The first three
 * capture the pager's drawing cache as a bitmap scaled to the screen size, and save and share
 * write it as a PNG into the folder held in sb. The favourite button and the fav icon look up the
 * current image name in the favourites database through db: FirstFav sets the icon once at
 * startup, and onPageSelected sets it on every later page change.
 */
package com.cylatec.habib;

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
    private int currentPosition = 0;
    FloatingActionMenu rightLabels;
    ViewPager mViewPager;
    FavDatabaseHandler
            db;
    Toolbar toolbar;
    String Image_Url;
    /**
     * position first holds the start index from the intent and is later overwritten with the page
     * the fav button acts on; poss is refreshed by onPageSelected.
     */
    int position, poss;
    /**
     * Holds the output folder path "<external storage root>/<app name>", which both shareImage and
     * SaveBackground write into.
     */
    StringBuilder
            sb;
    /**
     * Index of the last image, one less than the array length: for example, 10 names give 9.
     */
    private static int TOTAL_IMAGES;
    FloatingActionButton fab_fav, fab_share, fab_save, fab_set;
    String[] allArrayVideoId;
    ImageView img;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Status bar colouring exists only from API 21, and the system-bar-background flag must be
        // set for setStatusBarColor to have an effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        sb = new StringBuilder();

        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator)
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
        // Falls back to page 0 when the extra is absent.
        position = i.getIntExtra("position", 0);

        // The intent must carry this array: getCount, the listeners and FirstFav all index it, and
        // a missing extra leaves it null.
        allArrayVideoId = i.getStringArrayExtra("VID");


        // The adapter is set first so that setCurrentItem can move to a valid page within its
        // count.
        mViewPager.setAdapter(new TouchImageAdapter());
        mViewPager.setCurrentItem(position);

        TOTAL_IMAGES = allArrayVideoId.length - 1;

        poss = mViewPager.getCurrentItem();


        toolbar.setTitle(getString(R.string.app_name));


        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        Picasso.with(getApplicationContext())
                .load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));


        // This listener is registered after setCurrentItem, so the initial page fires no
        // onPageSelected; FirstFav covers that page instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                poss = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[poss];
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

                // shareImage returns null when the output file cannot be opened, and sharing is
                // then abandoned.
                String imagePU = shareImage();
                if (imagePU == null) return;
                File shareImagefile = new File(imagePU);
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/png");
                // Passes a file Uri that points at the PNG just written into the sb folder.
                shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImagefile));
                startActivity(Intent.createChooser(shareintent, "مشاركة الصورة"));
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
                // The success toast appears only when SaveBackground returned a path.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();

            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                position = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    AddtoFav(position);
                } else if (pojolist.get(0).getTitle().equals(Image_Url)) {
                    RemoveFav(position);
                }
            }
        });


        FirstFav();


    }

    /**
     * Every ACTION_DOWN anywhere on the screen closes the menu first, and the event still goes on
     * to normal dispatch through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rightLabels.close(true);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns the asset names under path, or null when the folder is empty or listing throws an
     * IOException.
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
     * Captures the visible pager and scales it to screen width by height. width is doubled and
     * then halved, so wallwidth equals the screen width: for example, 1080 becomes 2160 and then
     * 1080 again. If setBitmap throws, the error toast shows and suggestDesiredDimensions is
     * skipped.
     */
    public void setAsWallpaper() {

        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap mBitmap = mViewPager.getDrawingCache();

        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(getApplicationContext());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = 2 * displaymetrics.widthPixels;
        int wallwidth = width / 2;

        mBitmap = Bitmap.createScaledBitmap(mBitmap, wallwidth, height, true);


        try {
            myWallpaperManager.setBitmap(mBitmap);
            myWallpaperManager.suggestDesiredDimensions(wallwidth, height);
            Toast.makeText(this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(this, "خطأ في ضبط خلفية الشاشة",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressWarnings("deprecation")
    private String shareImage() {


        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Bitmap image = Bitmap.createBitmap(mViewPager.getDrawingCache());
        Bitmap altered = Bitmap.createScaledBitmap(image, width, height, true);
        File dir = new File(sb.toString());
        // The name follows the pattern "<share_image_name>_photo_<current millis>.png", and the
        // millisecond stamp keeps repeated shares from reusing a name.
        String imageName = getString(R.string.share_image_name) + "_photo_" + System.currentTimeMillis() + ".png";

        if (!(dir).isDirectory()) ;
        // mkdir creates only the last path level and does nothing when the folder already exists.
        dir.mkdir();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, imageName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        altered.compress(Bitmap.CompressFormat.PNG, 100, out);

        StringBuilder builder = new StringBuilder();
        builder.append(sb.toString()).append(File.separator).append(imageName);

        // Flush and close failures are only logged, and the path is still returned.
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the cached capture once it has been copied and written.
        mViewPager.destroyDrawingCache();
        return builder.toString();

    }

    @SuppressWarnings("deprecation")
    public String SaveBackground() {
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Bitmap image = Bitmap.createBitmap(mViewPager.getDrawingCache());
        Bitmap altered = Bitmap.createScaledBitmap(image, width, height, true);
        // The cache is switched off once the scaled copy exists, since the bitmap is no longer
        // needed after that.
        mViewPager.setDrawingCacheEnabled(false);

        File dir = new File(sb.toString());
        String imageName = "Christmas" + "_Gallery_" + System.currentTimeMillis() + ".png";

        if (!(dir).isDirectory()) ;
        dir.mkdir();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, imageName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        altered.compress(Bitmap.CompressFormat.PNG, 100, out);

        StringBuilder builder = new StringBuilder();
        builder.append(sb.toString()).append(File.separator).append(imageName);

        try {
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // scanFile takes an array of paths, so the single path is wrapped.
        String[] allpaths = new String[]{"" + builder};

        // The completion callback is empty, and the method returns without waiting for the scan to
        // finish.
        MediaScannerConnection.scanFile(FavDetails_Activity.this,
                allpaths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {

                    }
                });

        return builder.toString();

    }


    /**
     * Stores a row titled with the image name and switches the button to the highlighted icon,
     * which matches the check in onPageSelected.
     */
    public void AddtoFav(int position) {
        Image_Url = allArrayVideoId[position];
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(this.getApplicationContext(), "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);

    }

    /**
     * Deletes the row for the image name and restores the plain icon.
     */
    public void RemoveFav(int position) {
        Image_Url = allArrayVideoId[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(this.getApplicationContext(), "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }


    /**
     * Runs once at the end of onCreate to set the icon for the start page, using the same
     * three-way check as onPageSelected.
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
     * Provides one page per image name, and each page is an ImageView filled from the assets.
     */
    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // img is overwritten for every page built, including neighbouring pages created ahead
            // of time, so it holds the most recently created page rather than the visible one.
            img = new ImageView(container.getContext());

            InputStream ims = null;
            Context context = FavDetails_Activity.this;
            try {
                // An open failure is only logged, and ims stays null.
                ims = context.getAssets().open("wallpaper/" + allArrayVideoId[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);
            container.addView(img, 0);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the view itself as the page key, which
            // isViewFromObject checks by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Scans one file. The constructor connects, onMediaScannerConnected then starts the scan, and
     * onScanCompleted disconnects, so the connection closes after the single scan.
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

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

}
