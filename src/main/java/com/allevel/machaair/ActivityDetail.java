/*
 * Shows the images bundled under the "wallpaper" assets folder in a swipeable pager, opening at
 * the index passed in the launching intent's "id" extra, and lets the user save, share, set as
 * wallpaper or favorite the current image. The asset name list from listAssetFiles feeds both the
 * pager adapter and the favorite lookups, so a page index maps straight to an asset file name, and
 * that name is the favorites key. Save, share and wallpaper actions capture the pager's rendered
 * drawing cache instead of re-reading the asset, then scale it to the display size. The favorite
 * icon is synced with the database on page changes, on first display through FirstFav, and after
 * each toggle.
 */
package com.allevel.machaair;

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
import android.view.MenuItem;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ActivityDetail extends AppCompatActivity {
    /**
     * Index of the current page, re-read from the pager on page change and on the favorite click.
     */
    int position;
    /**
     * Folder on external storage named after the app; both saved and shared PNGs are written here.
     */
    StringBuilder sb;
    ImageView imageView;
    StringBuilder sb_share;
    ViewPager viewPager;
    FloatingActionMenu rightLabels;
    FloatingActionButton fab_set, fab_share, fab_fav, fab_save;
    /**
     * Image_Url holds the asset file name of the current page, which is the key stored in the
     * favorites table.
     */
    String Image_Url, Image_catName;
    /**
     * Asset names in listing order; a pager position is an index into this array.
     */
    private  String[] arrImagesStrings;
    FavDatabaseHandler db;
    int id;
    private String fileName;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));
        sb_share = new StringBuilder();
        sb_share.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.share_image_name));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        db = new FavDatabaseHandler(this);


        viewPager = (ViewPager) findViewById(R.id.view_pager);


        fab_save = (FloatingActionButton) findViewById(R.id.button_save);
        fab_set = (FloatingActionButton) findViewById(R.id.button_setas);
        fab_share = (FloatingActionButton) findViewById(R.id.button_share_image);

        fab_fav = (FloatingActionButton) findViewById(R.id.button_fav);
        rightLabels = (FloatingActionMenu) findViewById(R.id.floating_menu);


        // Read before an adapter is attached, so this is 0 here; it is overwritten once pages
        // change.
        this.position = viewPager.getCurrentItem();
         arrImagesStrings = listAssetFiles("wallpaper");
        // The launching intent has to carry an int "id" extra, the index in the asset list of the
        // image to open first.
        id=(int)getIntent().getExtras().get("id");

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The page listener is attached after this call, so the starting page does not fire
        // onPageSelected; FirstFav at the end of onCreate covers it.
        viewPager.setCurrentItem(id);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                position = viewPager.getCurrentItem();
               Image_Url = arrImagesStrings[position];
                // An empty result shows the plain icon; a row shows the filled icon only when its
                // title equals the asset name exactly, and otherwise the icon is left as it was.
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else {
                    String DBName1 = pojolist.get(0).getTitle();
                    String regId1 = Image_Url;
                    if (DBName1.equals(regId1)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightLabels.close(true);
                // shareImage returns null when the output file cannot be opened, and the share is
                // then abandoned.
                String path = shareImage();
                if (path == null) return;
                File imageFileToShare = new File(path);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
                startActivity(Intent.createChooser(shareIntent, "مشاركة الصورة"));
            }
        });

        fab_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightLabels.close(true);
                setAsWallpaper();
            }
        });

        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightLabels.close(true);
                // The confirmation toast appears only when a path came back, meaning the output
                // stream was opened.
                if (SaveBackground() != null)
                    Toast.makeText(ActivityDetail.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();
            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightLabels.close(true);
                position = viewPager.getCurrentItem();
                Image_Url = arrImagesStrings[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);


                // Toggle: no row adds the image, a row whose title matches the asset name removes
                // it, any other row leaves things unchanged.
                if (pojolist.size() == 0) {
                    AddtoFav(position);
                } else {
                    String DBName = pojolist.get(0).getTitle();
                    String regId = Image_Url;
                    if (DBName.equals(regId)) {
                        RemoveFav(position);
                    }
                }
            }
        });

        // Sets the favorite icon for the starting page, which the page listener never saw.
        FirstFav();

    }

    // Returns the asset names under path, or null when there are none or the listing fails.
    private String[] listAssetFiles(String path) {

        try {
            // Names come back relative to path, so the adapter prepends "wallpaper/" when opening
            // each one.
            String[] list = getAssets().list(path);
            if (list.length > 0) {
                System.out.println(list.length);
                return list;
            }
        } catch (IOException e) {
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any finger-down anywhere on screen closes the FAB menu; the event still goes to super,
        // so the touch also reaches its view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rightLabels.close(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each page is a fresh ImageView decoded from its asset whenever the pager asks for it, and
     * destroyItem removes it again; the imageView field ends up pointing at the most recently
     * created page, which with the pager's neighbor preloading need not be the visible one.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public int getCount() {
            return arrImagesStrings.length;
        }

        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            Context context = ActivityDetail.this;
            imageView = new ImageView(ActivityDetail.this);
            InputStream stream = null;
            // An open failure is only logged and leaves stream null.
            try {
                stream = context.getAssets().open("wallpaper/" + arrImagesStrings[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable bitmap = Drawable.createFromStream(stream, null);
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(bitmap);
            container.addView(imageView, 0);
            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

    }

    public void setAsWallpaper() {
        // Captures what the pager currently draws, i.e. the visible page at the pager's size, not
        // the original asset.
        viewPager.invalidate();
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();

        Bitmap mBitmap = viewPager.getDrawingCache();

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int displayHeight = displaymetrics.heightPixels;
        // Width is doubled here and halved below, so desiredwidth equals the screen width: 1080
        // becomes 2160 and then 1080 again, with desiredHeight the screen height, say 1920.
        int displayWidth = displaymetrics.widthPixels * 2;

        int desiredwidth = (displayWidth) / 2;
        int desiredHeight = (displayHeight);

        Bitmap mBitmap2 = Bitmap.createScaledBitmap(mBitmap, desiredwidth, desiredHeight, true);

        try {
            myWallpaperManager.setBitmap(mBitmap2);
            // The wallpaper manager is told the size the bitmap was scaled to.
            myWallpaperManager.suggestDesiredDimensions(desiredwidth, desiredHeight);
            Toast.makeText(this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "خطأ في ضبط خلفية الشاشة", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Renders the visible page to a timestamped PNG in the app folder and returns its full path,
     * or null when the file cannot be opened; getDrawingCache builds the cache because caching was
     * just enabled, and the cache is destroyed at the end.
     */
    private String shareImage() {
        viewPager.setDrawingCacheEnabled(true);
        viewPager.invalidate();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;
        Bitmap b = viewPager.getDrawingCache();
        // createBitmap copies the cache before it is scaled to exactly the display size.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(Bitmap.createBitmap(b), displayWidth, displayHeight, true);

        File file = new File(sb.toString());
        if (file.isDirectory()) ;
        // mkdir creates only the last folder level; when the folder already exists it returns
        // false and nothing changes.
        file.mkdir();

        FileOutputStream fos = null;

        // The current time in milliseconds keeps names from repeating between shares made at
        // different moments.
        String fileName1 = getString(R.string.share_image_name) + "_photo_" + System.currentTimeMillis() + ".png";

        try {

            fos = new FileOutputStream(new File(file, fileName1));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, fos);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sb.toString()).append(File.separator).append(fileName1);

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {

            e.printStackTrace();
        }

        viewPager.destroyDrawingCache();

        // Concatenation with "" turns the builder into the returned path String.
        return stringBuilder + "";
    }

    /**
     * Same capture and write as shareImage, but with a fixed name prefix and followed by a media
     * scan so the saved image shows up in gallery apps; returns the path, or null when the file
     * cannot be opened.
     */
    public String SaveBackground() {
        viewPager.invalidate();
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;
        Bitmap b = viewPager.getDrawingCache();
        Bitmap bitmap1 = Bitmap.createScaledBitmap(Bitmap.createBitmap(b), displayWidth, displayHeight, true);
        // Safe to turn caching off here because bitmap1 was built from a copy of the cache.
        viewPager.setDrawingCacheEnabled(false);

        File file = new File(sb.toString());

        if (file.isDirectory()) ;
        file.mkdir();

        FileOutputStream fos = null;
        String fileName1 = "Christmas" + "_Gallery_" + System.currentTimeMillis() + ".png";

        try {

            fos = new FileOutputStream(new File(file, fileName1));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }

        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, fos);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sb.toString()).append(File.separator).append(fileName1);

        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] fileList = new String[]{stringBuilder + ""};
        // The completion callback is empty; the scan runs asynchronously after this method has
        // already returned.
        MediaScannerConnection.scanFile(this, fileList, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });


        return stringBuilder + "";
    }

    /**
     * Scans one file: the constructor connects, the connection callback starts the scan, and
     * completion disconnects.
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private File mFile;
        private MediaScannerConnection mMs;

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

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval=true;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();

                retval=true;
                break;
            default:
                retval=super.onOptionsItemSelected(item);
        }
        return retval;
    }

    /**
     * Stores the asset name at position as a favorite, updates Image_Url to it and switches to the
     * filled icon.
     */
    public void AddtoFav(int position) {
        Image_Url = arrImagesStrings[position];

        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }

    /**
     * Deletes the favorite row for the asset name at position and switches back to the plain icon.
     */
    public void RemoveFav(int position) {
        Image_Url = arrImagesStrings[position];

        db.RemoveFav(new List_Item(Image_Url));

        Toast.makeText(getApplicationContext(), "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }

    /**
     * Applies the same icon rule as onPageSelected to the pager's current item.
     */
    public void FirstFav() {
        int first = this.viewPager.getCurrentItem();
        String Image_id = this.arrImagesStrings[first];
        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0) {
            fab_fav.setImageResource(R.drawable.fav);
        } else {
            String DBName = pojolist.get(0).getTitle();
            String regId = Image_id;
            if (DBName.equals(regId)) {
                fab_fav.setImageResource(R.drawable.fav_hover);
            }
        }

    }
}
