/*
 * Shows the bundled wallpaper images from the app's "wallpaper" asset folder in a swipeable pager,
 * starting at the index passed in the launching intent. A floating action menu lets the user set,
 * save, share or favourite the page on screen. Set, save and share all capture the pager's drawing
 * cache, so they act on the rendered view scaled to the screen size, not on the original asset
 * file. Favourite state is looked up in FavDatabaseHandler by asset file name, both when a page is
 * selected and once at startup, and it decides which icon the favourite button shows.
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


    ViewPager viewPager;
    ImageView imageView;
    /**
     * sb is the path of a folder named after the app on external storage; save and share both
     * write their PNG files there.
     */
    StringBuilder sb,sb_share;
    private String fileName;
    FloatingActionMenu rightLabels;
    FloatingActionButton fab_set, fab_save, fab_share, fab_fav;
    FavDatabaseHandler db;
    /**
     * id is the starting page index read from the intent; position tracks the current page and is
     * refreshed from the pager before use.
     */
    int id, position;
    private String[] arrImagesStrings;
    /**
     * Image_Url holds an asset file name from arrImagesStrings, which is also the key stored as
     * the favourite's title.
     */
    String Image_Url,Image_catName;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sb  = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));
        sb_share  = new StringBuilder().append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.share_image_name));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        db = new FavDatabaseHandler(ActivityDetail.this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fab_save = (FloatingActionButton)findViewById(R.id.button_save);
        fab_set = (FloatingActionButton)findViewById(R.id.button_setas);
        fab_share = (FloatingActionButton)findViewById(R.id.button_share_image);
        fab_fav=(FloatingActionButton)findViewById(R.id.button_fav);
        rightLabels =(FloatingActionMenu)findViewById(R.id.floating_menu);


        position =  viewPager.getCurrentItem();

        // The asset file names fill the pager, and their order fixes page indices, so the "id"
        // extra must be an index into this array.
        arrImagesStrings =listAssetFiles("wallpaper");

        final Intent intent = getIntent();
        id = (Integer) intent.getExtras().get("id");
        final ImagePagerAdapter adapter = new  ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The page change listener is attached only after this call, so this jump is not reported
        // to it; FirstFav at the end of onCreate sets the favourite icon for this starting page
        // instead.
        viewPager.setCurrentItem(id);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads the index back from the pager into the outer field, which the parameter of
                // the same name shadows here.
                ActivityDetail.this.position =  viewPager.getCurrentItem();
                Image_Url = arrImagesStrings[ActivityDetail.this.position];
                // An empty result means the image is not a favourite; otherwise the first row's
                // title must match the file name before the filled icon is shown.
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0){
                    fab_fav.setImageResource(R.drawable.fav);
                }
                else{
                    if(pojolist.get(0).getTitle().equals(Image_Url)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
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
            public void onClick(View view) {
                rightLabels.close(true);

                // shareImage returns null when the output file can't be opened; the chooser is
                // only started with a real file path.
                String share_text = shareImage();
                if (share_text == null) return;

                final File imageFileToShare = new File(share_text);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                // The image is passed as a plain file URI built from the path that shareImage just
                // wrote.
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
                if (SaveBackground() != null)
                    Toast.makeText(ActivityDetail.this, "تم حفظ الصورة بنجاح", Toast.LENGTH_SHORT).show();
            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightLabels.close(true);
                // Re-reads the current page here rather than trusting position, since a click can
                // come before any page change event.
                ActivityDetail.this.position =  viewPager.getCurrentItem();
                Image_Url = arrImagesStrings[position];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                // Acts as a toggle: no favourite row adds one, a matching row removes it.
                if (pojolist.size() == 0){
                    AddtoFav(position);
                }
                else{
                if(pojolist.get(0).getTitle().equals(Image_Url))
                        {
                        RemoveFav(position);
                        }
                }
            }
        });
        FirstFav();
    }


    /**
     * Returns the names under the given asset folder, or null when the folder is empty or listing
     * fails.
     */
    private String[] listAssetFiles(String path) {
        String [] list;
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



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any finger-down anywhere first collapses the floating menu, then the event still goes to
        // super so normal touch handling goes on.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            rightLabels.close(true);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAsWallpaper() {

        viewPager.invalidate();
        // Enabling and building the drawing cache gives a bitmap of whatever the pager is drawing
        // at this moment, i.e. the visible page.
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();
        Bitmap mBitmap = viewPager.getDrawingCache();

        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The width is doubled and then halved again below, so the bitmap ends up at screen size;
        // for a 1080x1920 screen, desiredMinimumWidth is 2160 and the bitmap is scaled to
        // 1080x1920.
        int desiredMinimumWidth = width * 2;
        int desiredMinimumHeight = height;

        mBitmap = Bitmap.createScaledBitmap(mBitmap, desiredMinimumWidth/2 , desiredMinimumHeight,true);

        try {
            myWallpaperManager.setBitmap(mBitmap);
            // The suggested dimensions use the same halved width, so they match the bitmap just
            // set.
            myWallpaperManager.suggestDesiredDimensions(desiredMinimumWidth/2, desiredMinimumHeight);

            Toast.makeText(
                    this,
                    "تم تعيين الصورة كخلفية",
                    Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(
                    this,
                    "خطأ في ضبط خلفية الشاشة",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures the visible page, scales it to the screen's pixel size and writes it as a PNG into
     * the sb folder, returning the full file path or null if the file can't be created.
     */
    private String shareImage() {

        viewPager.setDrawingCacheEnabled(true);
        viewPager.invalidate();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenResolutionHeightPixel = metrics.heightPixels;
        int screenResolutionWidthPixel = metrics.widthPixels;
        Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(viewPager.getDrawingCache()), screenResolutionWidthPixel ,
                screenResolutionHeightPixel, true);
        File f = new File(sb.toString());
        if (f.isDirectory()) {

        }
        // mkdir makes the folder if it is missing; when it already exists the call simply fails
        // and writing continues into it.
        f.mkdir();
        FileOutputStream fos = null;

        // The millisecond timestamp keeps each shared image in its own file instead of overwriting
        // the last one.
        String fileName = getString(R.string.share_image_name)+"_photo_"+System.currentTimeMillis() + ".png";
        try {
            fos = new FileOutputStream(new File(f, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Quality 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        StringBuilder stringBuilder = new StringBuilder();
        // The returned path is rebuilt from the folder and file name so it matches the file
        // written above.
        stringBuilder.append(sb.toString()).append(File.separator).append(fileName);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The cache is dropped after each capture so the next action rebuilds it from the current
        // page.
        viewPager.destroyDrawingCache();
        return  ""+stringBuilder;
    }


    /**
     * Works like shareImage but with a different file name prefix, and it also passes the new file
     * to the media scanner so gallery apps can list it. The saved path is returned, or null on
     * failure, and the save button shows its toast only on a non-null result.
     */
    public String SaveBackground() {
        viewPager.invalidate();
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenResolutionHeightPixel = metrics.heightPixels;
        int screenResolutionWidthPixel = metrics.widthPixels;

        Bitmap b = Bitmap.createScaledBitmap(Bitmap.createBitmap(viewPager.getDrawingCache()), screenResolutionWidthPixel ,
                screenResolutionHeightPixel, true);
        // Disabling the cache comes after the scaled bitmap is made, so the capture is already
        // taken.
        viewPager.setDrawingCacheEnabled(false);

        File f = new File(sb.toString());
        if (f.isDirectory()) {

        }
        f.mkdir();
        FileOutputStream fos = null;

        String fileName = "Christmas"+"_Gallery_"+System.currentTimeMillis() + ".png";
        try {
            fos = new FileOutputStream(new File(f, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "خطأ في حفظ الصورة", Toast.LENGTH_SHORT).show();
            return null;
        }

        b.compress(Bitmap.CompressFormat.PNG, 100, fos);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sb.toString()).append(File.separator).append(fileName);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] paths = new String[1];

        paths[0] = ""+stringBuilder;
        // The scan runs in the background; the empty listener means nothing waits for it to
        // finish.
        MediaScannerConnection.scanFile(ActivityDetail.this,
                paths,
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        return  ""+stringBuilder;
    }

    /**
     * Builds one ImageView per page straight from the assets; each page's view also serves as its
     * key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return arrImagesStrings.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Because instantiateItem returns the view itself, an identity check is enough to
            // match a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = ActivityDetail.this;

            // The outer imageView field is overwritten for each page the pager builds, including
            // off-screen neighbours, so it holds the last page created, not always the visible
            // one.
            imageView = new ImageView(ActivityDetail.this);

            InputStream istr = null;
            try {
                // The asset path is the folder used by listAssetFiles plus the name at this page
                // index.
                istr = context.getAssets().open("wallpaper/"+arrImagesStrings[position]);
            } catch (IOException e) {

                e.printStackTrace();
            }
            // The stream is closed right after decoding, since the Drawable no longer needs it.
            Drawable d = Drawable.createFromStream(istr, null);
            try {
                if (istr != null) istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio, which is
            // also what the drawing cache captures.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(d);
            // Inserting at index 0 puts the new page below views already in the container.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);

        }
    }

    // Scans a single file into the media store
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Stores the asset file name at this index as a new favourite, then switches the button to the
     * filled icon.
     */
    public void AddtoFav(int position) {
        Image_Url = arrImagesStrings[position];
        //Add to Favorite
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), "إضافة الصورة إلى المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }


    /**
     * Deletes the favourite keyed by the file name at this index and restores the outline icon.
     */
    public void RemoveFav(int position) {
        Image_Url = arrImagesStrings[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), "إزالة الصورة من المفضلة", Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);
    }

    /**
     * Sets the favourite icon for the page shown at startup, using the same lookup as the page
     * change listener.
     */
    public void FirstFav(){
        // At this point getCurrentItem returns the "id" index set earlier in onCreate.
        int first = viewPager.getCurrentItem();
        String Image_id = arrImagesStrings[first];
        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0){
            fab_fav.setImageResource(R.drawable.fav);
        }
        else{
            if(pojolist.get(0).getTitle().equals(Image_id)) {
                fab_fav.setImageResource(R.drawable.fav_hover);
            }
        }
    }



}
