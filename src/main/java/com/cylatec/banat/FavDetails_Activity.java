/*
 * Shows a swipeable pager of wallpaper images read from the assets folder "wallpaper/", using the
 * file names passed in the "VID" string-array extra and starting at the "position" extra. A
 * floating menu offers share, save, set-as-wallpaper and a favourite toggle. Share, save and
 * wallpaper do not reload the asset: they capture the pager's drawing cache as a bitmap scaled to
 * the screen. Favourite state lives in FavDatabaseHandler keyed by file name, and the favourite
 * icon is refreshed by FirstFav at startup and by the page-change listener after each swipe.
 */
package com.cylatec.banat;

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
    ViewPager mViewPager;
     /**
      * Asset file names under "wallpaper/", indexed by pager position; each name is also the key
      * for favourite rows. Must be present in the intent, since the adapter's getCount reads its
      * length.
      */
     String[] allArrayVideoId;
    /**
     * position starts as the index from the intent and is later overwritten by the favourite
     * click; poss tracks the page selected by the last swipe.
     */
    int position,poss;
    private static int TOTAL_IMAGES;
    /**
     * Reassigned by every instantiateItem call, so it holds the most recently created page, which
     * may be a neighbour rather than the visible one.
     */
    ImageView img;
    /**
     * File name of the current image, written by the page listener, the favourite click, AddtoFav
     * and RemoveFav.
     */
    String Image_Url;
    com.example.db.FavDatabaseHandler db;
    StringBuilder sb;
    Toolbar toolbar;
    private AdView mAdView;
    FloatingActionButton fab_save,fab_set,fab_share,fab_fav;
    /**
     * Closed before every menu action and on any touch-down in dispatchTouchEvent.
     */
    FloatingActionMenu rightLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sb = new StringBuilder();
        // Output folder for saved and shared PNGs: the external storage root, a separator, then
        // the app name.
        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator)
                .append(getString(R.string.app_name));
        db=new FavDatabaseHandler(this);
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mViewPager=(ViewPager) findViewById(R.id.view_pager);
        fab_save=(FloatingActionButton)findViewById(R.id.button_save);
        fab_set=(FloatingActionButton)findViewById(R.id.button_setas);
        fab_share=(FloatingActionButton)findViewById(R.id.button_share_image);
        fab_fav=(FloatingActionButton)findViewById(R.id.button_fav);
        rightLabels=(FloatingActionMenu)findViewById(R.id.floating_menu);

        Intent i = getIntent();
        // Selected image id
        position = i.getIntExtra("position", 0);
        allArrayVideoId = i.getStringArrayExtra("VID");
        // The adapter is set before setCurrentItem so that the pager has pages to move to.
        mViewPager.setAdapter(new TouchImageAdapter());
        mViewPager.setCurrentItem(position);
        // Index of the last image, for example 10 names give 9.
        TOTAL_IMAGES=allArrayVideoId.length-1;
        poss=mViewPager.getCurrentItem();
        //........................... Setting Toolbar.................//
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Picasso.with(getApplicationContext()).load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));
        // Registered after setCurrentItem, so the initial page does not reach onPageSelected;
        // FirstFav at the end of onCreate covers it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selectedPage) {


                // Reads the pager's current item rather than selectedPage, and after a swipe the two are
                // the same.
                poss=mViewPager.getCurrentItem();
                Image_Url=allArrayVideoId[poss];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                // With no row the outline icon is shown; with a matching first row the filled icon
                // is shown; with a non-matching row the icon is left as it was.
                if(pojolist.size() == 0)
                    fab_fav.setImageResource(R.drawable.fav);
                else {
                    if (pojolist.get(0).getTitle().equals(Image_Url)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
                }
            }
        });

        //........................Share Image................................/
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                rightLabels.close(true);
                String imagePath = shareImage();
                // shareImage returns null when the output file could not be opened; it has already
                // shown an error toast.
                if (imagePath == null) return;
                File imageFileToShare = new File(imagePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
                startActivity(Intent.createChooser(intent, "مشاركة الصورة"));
            }
        });
//------------------------------------------------------------//
//...........................Set Image As Wallpaper Click..................//
        fab_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                rightLabels.close(true);
                setAsWallpaper();
            }
        });
        //............................ Save Image.................//
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                rightLabels.close(true);
                // SaveBackground returns null on failure, so the success toast appears only after
                // a file was written.
                if (SaveBackground() != null)
                    Toast.makeText(FavDetails_Activity.this,"تم حفظ الصورة بنجاح",Toast.LENGTH_SHORT).show();
            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rightLabels.close(true);
                // Uses the pager's current item at click time instead of the stored poss.
                position = mViewPager.getCurrentItem();
                Image_Url=allArrayVideoId[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                // Toggle: no row for this name adds it; a row whose title equals the name removes
                // it.
                if(pojolist.size() == 0 )
                    AddtoFav(position);
                else {
                if (pojolist.get(0).getTitle().equals(Image_Url))
                    RemoveFav(position);
                    }
            }
        });

        // Sets the favourite icon for the starting page, which the page listener never reports.
        FirstFav();
    }

    /**
     * Returns the entries of an asset folder, or null when it is empty or cannot be listed.
     */
    private String[] listAssetFiles(String path) {

        String [] list;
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
     * Captures what the pager currently draws rather than decoding the asset again.
     */
    public void setAsWallpaper(){
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap mBitmap = mViewPager.getDrawingCache();

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The width is doubled and then halved, so the bitmap ends up at screen size: 1080 wide
        // gives 2160, then 1080.
        int width = displaymetrics.widthPixels * 2;
        int width2=width/2;
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width2, height, true);
        try {
            myWallpaperManager.setBitmap(mBitmap);
            // The suggested wallpaper size matches the bitmap just set, so the launcher gets one
            // screen's width.
            myWallpaperManager.suggestDesiredDimensions(width2, height);
            Toast.makeText(this, "تم تعيين الصورة كخلفية", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {

            // Failures while setting the bitmap only produce a toast; nothing is retried.
            Toast.makeText(this, "خطأ في ضبط خلفية الشاشة", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Writes the visible page as a PNG into the sb folder and returns its full path, or null when
     * the file cannot be opened.
     */
    private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Scaling to screen size makes the output match the display, for example 1080 by 1920,
        // whatever size the pager has.
        Bitmap output = Bitmap.createScaledBitmap(Bitmap.createBitmap(mViewPager.getDrawingCache()), width, height, true);
        //--------------------------------------------------------------------------

        File dir=new File(sb.toString());
        if(dir.isDirectory()){

        }
        // mkdir creates only the last folder level, so if the parent is missing the open below
        // fails and null is returned.
        dir.mkdir();
        FileOutputStream fileOutputStream = null;
        // The millisecond timestamp gives each share its own file name, so earlier files are not
        // overwritten.
        String sts = getString(R.string.share_image_name) + "_photo_" + System.currentTimeMillis() + ".png";
        try {
            fileOutputStream = new FileOutputStream(new File(dir,sts));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }

        // PNG is lossless, so the quality value 100 has no effect here.
        output.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        StringBuilder filePath = new StringBuilder();
        filePath.append(sb.toString()).append(File.separator).append(sts);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }




        // Dropping the cache makes the next capture redraw the page now shown instead of reusing
        // an old frame.
        mViewPager.destroyDrawingCache();
        return filePath + "";
    }



    // .........................function for the Save Background Button.....................//

    public String SaveBackground()
    {

        // Same capture path as shareImage, but the cache is switched off right after copying and
        // the file is handed to the media scanner.
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        Bitmap output = Bitmap.createScaledBitmap(Bitmap.createBitmap(mViewPager.getDrawingCache()), width, height, true);
        mViewPager.setDrawingCacheEnabled(false);
        //--------------------------------------------------------------------------

        File dir=new File(sb.toString());
        if(dir.isDirectory()){

    }
        dir.mkdir();
        FileOutputStream fileOutputStream = null;
        // Fixed prefix plus a millisecond timestamp, so repeated saves create separate files.
        String sts = "Christmas" + "_Gallery_" + System.currentTimeMillis() + ".png";
        try {
            fileOutputStream = new FileOutputStream(new File(dir,sts));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }

        output.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        StringBuilder filePath = new StringBuilder();
        filePath.append(sb.toString()).append(File.separator).append(sts);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }




        String[] paths = new String[1];
        paths[0] = filePath + "";
        // Scanning registers the new PNG with the media store so gallery apps can list it; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this,paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                     public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return filePath+"";
    }


    /**
     * Builds one full-page ImageView per asset name, decoding the file each time a page is
     * created.
     */
    public class TouchImageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return allArrayVideoId.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            InputStream ims=null;
            Context context=FavDetails_Activity.this;


            img = new ImageView(container.getContext());
            try {
                // A failed open is only logged.
                ims = context.getAssets().open("wallpaper/"+allArrayVideoId[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                // The stream is closed once the Drawable has been built, since the Drawable no
                // longer needs it.
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);
            ((ViewPager)container).addView(img, 0);
            return img;

        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager discards are removed here and rebuilt from the asset later if
            // needed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere closes the menu, and the event is still dispatched so the pager
        // and buttons keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            rightLabels.close(true);


        }
        return super.dispatchTouchEvent(ev);
    }


    public void AddtoFav(int position)
    {

        Image_Url=allArrayVideoId[position];
        // The favourite row carries only the asset file name, the same key that getFavRow looks
        // up.
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),"إضافة الصورة إلى المفضلة",Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }



    public void RemoveFav(int position)
    {
        Image_Url=allArrayVideoId[position];
        // The row is matched by the same file name that AddtoFav stored.
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(),"إزالة الصورة من المفضلة",Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }

    public void FirstFav()
    {

                // Reads the pager's starting item, so it must run after setAdapter and
                // setCurrentItem in onCreate.
                int first = mViewPager.getCurrentItem();
                String Image_id = allArrayVideoId[first];
                List<List_Item> pojolist = db.getFavRow(Image_id);
                if (pojolist.size() == 0)
                    fab_fav.setImageResource(R.drawable.fav);
                else {
                    if (pojolist.get(0).getTitle().equals(Image_id)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
                }

    }


    /**
     * Scans one file: the constructor connects, the scan starts once the connection is up, and the
     * connection is closed when the scan completes.
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
    {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            // scanFile is called only here, because it needs an established connection.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }


        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }

    }

}
