/*
 * Shows a swipeable full-screen pager of wallpaper images read from the app's assets folder and
 * lets the user share, save, set as wallpaper, or favourite the visible one. The image names come
 * from a string array in the launching intent. onCreate wires up the pager, ad banner and floating
 * action buttons. The page-change listener and FirstFav keep the favourite icon in step with the
 * favourites database for the current page. Save, share and wallpaper all capture the pager's
 * drawing cache as a bitmap, so they output what the pager currently renders rather than the raw
 * asset file.
 */
package com.models.daraat;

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
    FavDatabaseHandler db;
    /**
     * Index of the visible page, refreshed on every page selection.
     */
    int poss;
    private AdView mAdView;
    FloatingActionMenu rightLabels;
    Toolbar toolbar;
    FloatingActionButton fab_save;
    FloatingActionButton fab_set;
    FloatingActionButton fab_share;
    FloatingActionButton fab_fav;
    /**
     * Asset file names under the wallpaper folder, taken from the intent extra "VID"; each name is
     * both a pager item and the key stored in the favourites table.
     */
    String[] allArrayVideoId;
    String Image_Url;
    private int currentPosition = 0;
    /**
     * Last valid index (length minus one); static, so it is shared by every instance of this
     * activity.
     */
    private static int TOTAL_IMAGES;
    int position;
    /**
     * Base directory for saved and shared PNGs: the external storage root plus the app name, built
     * once in onCreate.
     */
    StringBuilder sb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));


        db=new FavDatabaseHandler(this);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        fab_save = (FloatingActionButton) findViewById(R.id.button_save);
        fab_set = (FloatingActionButton) findViewById(R.id.button_setas);
        fab_share = (FloatingActionButton)findViewById(R.id.button_share_image);
        fab_fav = (FloatingActionButton)findViewById(R.id.button_fav);
        rightLabels = (FloatingActionMenu) findViewById(R.id.floating_menu);

        // Get Values from Intent..
        Intent i = getIntent();
        // Falls back to page 0 when the launching intent carries no position.
        position = i.getIntExtra("position", 0);
        // The array must be present, since the adapter's getCount and the TOTAL_IMAGES calculation
        // both read its length.
        allArrayVideoId = i.getStringArrayExtra("VID");

        // The adapter must be attached before setCurrentItem, or the requested position has no
        // pages to select.
        mViewPager.setAdapter(new TouchImageAdapter());
        mViewPager.setCurrentItem(position);

        TOTAL_IMAGES = allArrayVideoId.length - 1;
        poss=mViewPager.getCurrentItem();
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/wallpaper/"+mViewPager));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Reads the pager's current item rather than the callback argument; after a
                // selection both hold the same index.
                poss=mViewPager.getCurrentItem();
                Image_Url=allArrayVideoId[poss];
                List<List_Item> pojolist=db.getFavRow(Image_Url);
                // No row means the image is not a favourite; when the first row's title differs
                // from the name, the icon is left as it was.
                if(pojolist.size()==0){
                    fab_fav.setImageResource(R.drawable.fav);
                }
                else if(pojolist.get(0).getTitle().equals(Image_Url)){
                    fab_fav.setImageResource(R.drawable.fav_hover);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);

                String fullPath = shareImage();
                // shareImage returns null only when the output file could not be opened, and it
                // has already shown an error toast in that case.
                if (fullPath == null) return;
                File imageFileToShare = new File(fullPath);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                // Passes a file URI that points directly at the PNG just written.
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
                // The success toast appears only when SaveBackground returned a path; on failure
                // its own error toast is shown instead.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();

            }
        });


        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rightLabels.close(true);

                position=mViewPager.getCurrentItem();
                Image_Url=allArrayVideoId[position];

                List<List_Item> pojolist=db.getFavRow(Image_Url);
                // Toggles the favourite: it adds the image when no row exists and removes it when
                // the stored title matches.
                if(pojolist.size()==0){
                    AddtoFav(position);
                }

                else if(pojolist.get(0).getTitle().equals(Image_Url)){
                    RemoveFav(position);
                }

            }
        });

        // The page listener was attached after setCurrentItem, so it never fired for the opening
        // page; this sets the icon for that page.
        FirstFav();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch-down anywhere closes the floating menu, then the event is dispatched normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
            rightLabels.close(true);

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scans one file: the constructor connects, the connected callback starts the scan, and the
     * completion callback disconnects, so the whole lifecycle is driven by callbacks.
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
     * Returns the entry names under an asset path, or null when the listing is empty or throws
     * IOException.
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
     * Captures the pager's drawing cache, scales it to the screen and installs it as the system
     * wallpaper.
     */
    public void setAsWallpaper() {

        mViewPager.invalidate();
        // then calling the cache
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        // get the cache in the bitmap
        Bitmap mBitmap = mViewPager.getDrawingCache();
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        //get display metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Doubling then halving gives the screen width back, e.g. 1080 becomes 2160 and then 1080,
        // so the bitmap ends up exactly screen width by screen height.
        width = width << 1;
        int halfWidth = width / 2;
        //resize it's width according to display metrics
        mBitmap = Bitmap.createScaledBitmap(mBitmap,halfWidth,height,true);
        try {
            // set wallpaper to scaled bitmap
            myWallpaperManager.setBitmap(mBitmap);

            // Tells the launcher the preferred wallpaper size, matching the size of the scaled
            // bitmap.
            myWallpaperManager.suggestDesiredDimensions(halfWidth, height);

            Toast.makeText(this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();
        }
        catch (IOException e) {
            Toast.makeText(this, "خطأ في ضبط خلفية الشاشة", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes the current page to a new PNG whose name contains a millisecond timestamp, so each
     * share creates a separate file, and returns its full path.
     */
    private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        File root = new File(sb.toString());

        if (!root.isDirectory()){
            // mkdir creates only the final folder, so the storage root above it must already
            // exist.
            root.mkdir();
        }

        FileOutputStream fos = null;
        String fileName = getString(R.string.share_image_name)+"_photo_"+System.currentTimeMillis()+".png";
        try {
            fos = new FileOutputStream(new File(root, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(sb.toString()).append(File.separator).append(fileName);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Dropping the cache makes the next capture rebuild it from the page currently shown.
        mViewPager.destroyDrawingCache();
        return sb1 + "";
    }

    /**
     * Same capture-and-write path as shareImage, but with a fixed file prefix and with the drawing
     * cache disabled after capture. It also asks the media scanner to index the file.
     */
    public String SaveBackground() {
        mViewPager.invalidate();
        // then calling the cache
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, width,height, true);
        mViewPager.setDrawingCacheEnabled(false);

        File root = new File(sb.toString());

        if (!root.isDirectory()){
            root.mkdir();
        }

        FileOutputStream fos = null;
        String fileName = "Christmas"+"_Gallery_"+System.currentTimeMillis()+".png";
        try {
            fos = new FileOutputStream(new File(root, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(sb.toString()).append(File.separator).append(fileName);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] allFiles=new String[1];
        allFiles[0]=sb1+"";

        // Indexing the file makes it visible to gallery apps; the completion listener does
        // nothing.
        MediaScannerConnection.scanFile(FavDetails_Activity.this,
                allFiles, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return sb1 + "";
    }


    /**
     * Supplies one page per asset name, each an ImageView stretched to fill the page.
     */
    public class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final Context mContext = FavDetails_Activity.this;
            InputStream ims = null;
            // The img field is overwritten for every page created, so it refers to the most
            // recently built page, not necessarily the visible one.
            img = new ImageView(container.getContext());

            try {
                ims = mContext.getAssets().open("wallpaper/" + allArrayVideoId[position]);
            } catch (IOException e) {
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
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);

            // Index 0 puts the new view first among the container's children.
            container.addView(img, 0);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == object;
        }
    }


    /**
     * Stores the image name as a favourite row, then switches the icon to the filled state.
     */
    public void AddtoFav(int position){
        Image_Url=allArrayVideoId[position];
        db.AddtoFavoritevideo( new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),"إضافة الصورة إلى المفضلة",Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }

    /**
     * Deletes the favourite row keyed by the image name and switches the icon back to the empty
     * state.
     */
    public void RemoveFav(int position){
        Image_Url=allArrayVideoId[position];
        db.RemoveFav( new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),"إزالة الصورة من المفضلة",Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }

    /**
     * Same lookup as the page listener, applied once to whichever page is current when onCreate
     * finishes.
     */
    public void FirstFav(){

        int first=mViewPager.getCurrentItem();
        String Image_id=allArrayVideoId[first];

        List<List_Item> pojolist=db.getFavRow(Image_id);
        if(pojolist.size()==0){
            fab_fav.setImageResource(R.drawable.fav);
        }
        else if(pojolist.get(0).getTitle().equals(Image_id)){
            fab_fav.setImageResource(R.drawable.fav_hover);
        }
    }
}
