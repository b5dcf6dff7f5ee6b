/*
 * Shows a swipeable full-screen pager of wallpaper images that ship in the app's assets. The
 * launching intent supplies an array of asset file names and a start index. A floating menu offers
 * four actions on the page in view: share, set as wallpaper, save, and toggle favourite. Share,
 * wallpaper and save all capture what the pager currently draws rather than re-reading the asset.
 * Share and save write timestamped PNGs under the folder path held in sb. The favourite icon is
 * kept in step with the favourites database on start, on each page change and on each toggle.
 */
package com.allevel.machaair;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
    ViewPager mViewPager;
    ImageView img;
    /**
     * Base folder for written images: the external storage root, a separator, then the app name.
     * It is built once in onCreate and read by shareImage and SaveBackground.
     */
    StringBuilder sb;
    Toolbar toolbar;
    private AdView mAdView;
    private  int currentPosition = 0 ;
    private static int TOTAL_IMAGES;
    /**
     * Asset file names under "wallpaper/", taken from the intent extra "VID". A pager index picks
     * an entry, and the same name is the key stored in the favourites database.
     */
    String[] allArrayVideoId;
    /**
     * Name of the image last looked up. It is shared by the page listener, the favourite click
     * handler, AddtoFav and RemoveFav, and each of them overwrites it.
     */
    String Image_Url;
     FloatingActionButton fab_save;
    int position;
    FloatingActionButton fab_set ,fab_share,fab_fav;
    int poss;
    FavDatabaseHandler db;
    FloatingActionMenu rightLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Status bar color
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // With storage root /storage/emulated/0 and app name X, this yields /storage/emulated/0/X.
        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator)
                .append(getString(R.string.app_name));
        db = new FavDatabaseHandler(FavDetails_Activity.this);

        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mAdView.loadAd(adRequest);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        fab_save = (FloatingActionButton) findViewById(R.id.button_save);
        fab_set = (FloatingActionButton) findViewById(R.id.button_setas);
        fab_share = (FloatingActionButton) findViewById(R.id.button_share_image);
        fab_fav = (FloatingActionButton) findViewById(R.id.button_fav);
        rightLabels =(FloatingActionMenu)findViewById(R.id.floating_menu);

        Intent intent = getIntent();
        // Falls back to page 0 when the extra is absent.
        position = intent.getIntExtra("position", 0);
        // The launching intent must supply this array, because the adapter and every favourite
        // lookup index into it.
        allArrayVideoId = intent.getStringArrayExtra("VID");
        // The adapter is set before setCurrentItem so the pager has pages to move to. FirstFav
        // later reads this same current item.
        mViewPager.setAdapter(new TouchImageAdapter());
        mViewPager.setCurrentItem(position);
        TOTAL_IMAGES = allArrayVideoId.length - 1;

        poss = mViewPager.getCurrentItem();
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                poss = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[poss];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if(pojolist.size()== 0 ) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else if(pojolist.get(0).getTitle().equals(Image_Url)){
                    fab_fav.setImageResource(R.drawable.fav_hover);
                }


            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A null path from shareImage means the output file could not be opened, and that case
        // already showed an error toast, so nothing is sent. Otherwise the written PNG is offered
        // to other apps as a file URI.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                String path = shareImage();
                if (path == null) return;
                File imageFileToShare = new File(path);
                Intent share = new Intent(Intent.ACTION_SEND);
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

                // The success toast appears only when SaveBackground returned a path; its failure
                // path shows its own toast.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();


            }
        });

        // Acts as a toggle. The current page is read at click time, then the image is added when
        // no row exists or removed when the stored title matches.
        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                position = mViewPager.getCurrentItem();
                Image_Url = allArrayVideoId[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    AddtoFav(position);
                }else if (pojolist.get(0).getTitle().equals(Image_Url)) {
                    RemoveFav(position);
                }


            }
        });
        // Needed because the page listener is attached after setCurrentItem, so the starting page
        // never passes through onPageSelected.
        FirstFav();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch-down anywhere collapses the floating menu. The event is still passed on for
        // normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rightLabels.close(true);
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Scans one file: it connects in the constructor, requests the scan once connected, and
     * disconnects when the scan reports completion.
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

    /**
     * Returns the asset names under rootPath. It returns null when the folder is empty or listing
     * throws.
     */
    private String[] listAssetFiles(String rootPath) {
        String[] list;
        try {
            list = getAssets().list(rootPath);
            if (list.length > 0) {
                System.out.println(list.length);
                return list;
            }
        } catch (IOException e) {

        }
        return null;
    }

    public class TouchImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }
        @Override
        public View instantiateItem(ViewGroup container, int position) {

            Context context =FavDetails_Activity.this;
            // The img field is overwritten on every page creation, so it holds the most recently
            // built page, which is not necessarily the visible one.
            img = new ImageView(container.getContext());
            android.graphics.drawable.Drawable mdrawable = null;
            InputStream mstream = null;

            // If opening fails, the trace is printed and decoding goes ahead with a null stream.
            try {
                mstream = context.getAssets().open("wallpaper/" + allArrayVideoId[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mdrawable = android.graphics.drawable.Drawable.createFromStream(mstream, null);
            try {
                if (mstream != null) mstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // FIT_XY stretches the image to the page bounds without keeping its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(mdrawable);
            container.addView(img, 0);

            return img;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem is the page's key object, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * Captures the pager's drawing cache, scales it to the screen's pixel size and sets it as the
     * system wallpaper. Calling invalidate, enabling the cache and building it must come before
     * getDrawingCache.
     */
    public void setAsWallpaper() {

        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap mBitmap = mViewPager.getDrawingCache();
        WallpaperManager myWallpaperManager = WallpaperManager
                .getInstance(getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int getHeight = dm.heightPixels;
        // These two steps leave the width at widthPixels; for example, 1080 * 2 = 2160, then 2160
        // / 2 = 1080.
        int getWidth = dm.widthPixels * 2;
        getWidth = getWidth / 2;
        mBitmap = Bitmap.createScaledBitmap(mBitmap, getWidth, getHeight, true);
        try {
            // If setBitmap throws, suggestDesiredDimensions is skipped and the error toast is
            // shown instead.
            myWallpaperManager.setBitmap(mBitmap);
            myWallpaperManager.suggestDesiredDimensions(getWidth, getHeight);
            Toast.makeText(FavDetails_Activity.this, "تم تعيين الصورة كخلفية",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(FavDetails_Activity.this, "خطأ في ضبط خلفية الشاشة",
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Snapshots the pager, scales the snapshot to screen size and writes it as a PNG into the sb
     * folder. It returns the file's full path, or null when the file cannot be opened for writing.
     */
    private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heights = dm.heightPixels;
        int widths = dm.widthPixels;

        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, widths, heights, true);
        FileOutputStream fOut = null;
        String PATH = sb.toString() ;


        File myDir = new File(PATH);
        if (!myDir.isDirectory()) {

        }
        // Creates only the final folder level; if the folder already exists, nothing changes.
        myDir.mkdir();
        // The millisecond timestamp keeps the names of successive shares apart, giving names of
        // the form <share name>_photo_<millis>.png.
        String fileName = getString(R.string.share_image_name)
                + "_photo_" + System.currentTimeMillis() + ".png";
        try {
            fOut = new FileOutputStream(new File(myDir, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        // The returned path is rebuilt from the same base folder and file name used to open the
        // stream.
        StringBuilder sb1 = new StringBuilder();
        sb1.append(sb.toString()).append(File.separator)
                .append(fileName);
        // The stream is flushed and closed after compress.
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Frees the cached bitmap; the cache itself stays enabled.
        mViewPager.destroyDrawingCache();
        return sb1.toString() + "";
    }
    /**
     * Works like shareImage but uses a different file-name prefix and turns the drawing cache off
     * after copying. It also asks the media scanner to index the new file so other apps can list
     * it. It returns the path, or null when the file cannot be opened.
     */
    public String SaveBackground() {
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heights = dm.heightPixels;
        int widths = dm.widthPixels;

        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, widths, heights, true);
        mViewPager.setDrawingCacheEnabled(false);
        FileOutputStream fOut = null;
        String PATH = sb.toString();


        File myDir = new File(PATH);

        if (!myDir.isDirectory()) {

        }
        myDir.mkdir();
        String fileName = "Christmas" + "_Gallery_" + System.currentTimeMillis()
                + ".png";
        try {
            fOut = new FileOutputStream(new File(myDir, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(sb.toString()).append(File.separator)
                .append(fileName);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] paths = { sb1.toString() + "" };
        // The scan runs asynchronously and its callback does nothing, so this method returns
        // without waiting for the scan to finish.
        MediaScannerConnection.scanFile(this, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        return sb1.toString() + "";
    }

    /**
     * Stores the image name as a new favourite row, then shows the filled icon. The position must
     * be a valid index into allArrayVideoId.
     */
    public void AddtoFav(int position) {

        Image_Url = allArrayVideoId[position];
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),
                "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);

    }

    /**
     * Deletes the favourite entry for the image at this position, then shows the outline icon.
     */
    public void RemoveFav(int position) {


        Image_Url = allArrayVideoId[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),
                "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);


    }

    /**
     * Applies the same icon rule as the page listener to whichever page is current once onCreate
     * has positioned the pager.
     */
    public void FirstFav() {

        int first = mViewPager.getCurrentItem();

        String Image_id = allArrayVideoId[first];
        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0) {
            fab_fav.setImageResource(R.drawable.fav);
        } else if (pojolist.get(0).getTitle().equals(Image_id)) {
            fab_fav.setImageResource(R.drawable.fav_hover);
        }
    }
}
