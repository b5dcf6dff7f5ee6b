/*
 * Shows the files of the assets' wallpaper folder as a Gallery strip of thumbnails and a large
 * ImageSwitcher, with previous and next arrows and a favorite toggle backed by FavDatabaseHandler.
 * The file names serve both to open each image and as the stored favorite keys. imageposition is
 * the shared state: onItemSelected sets it, and the arrows, the toggle and the switcher's click
 * read it. onCreateView must load the file list before TOTAL_IMAGES and the adapter are set up,
 * and the adapter's constructor assigns the mContext that onItemSelected needs.
 */
package com.taltevik.english;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.db.FavDatabaseHandler;
import com.example.db.List_Item;
import com.example.util.PopUpAds;
import com.weltedex.hazzina.ActivityDetail;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory{

    private ImageSwitcher mSwitcher;
    FavDatabaseHandler db;
    private String[] arrImagesStrings ;
    private Context mContext;
    /**
     * Index into arrImagesStrings of the current image; it stays at 0 until the Gallery reports a
     * selection.
     */
    int imageposition ;
    String Image_Url;
    /**
     * Static, so all instances of this fragment share it, and every onCreateView run sets it
     * again.
     */
    private static int TOTAL_IMAGES ;
    Gallery g ;
    ImageView i, img_previous, img_next ,img_fav;
    ImageView customimage ;
    String  Image_catName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        db=new FavDatabaseHandler(getActivity());
        img_next = (ImageView) rootView.findViewById(R.id.imageview_next);
        img_previous = (ImageView) rootView.findViewById(R.id.imageview_pre);
        img_fav = (ImageView) rootView.findViewById(R.id.image_fav);

        // Setting Content For Slider
        arrImagesStrings = listAssetFiles("wallpaper");
        // Holds the last valid index, not the count: with 5 files this is 4. The wrap in
        // previous() and next() depends on it. If the folder is empty or missing, listAssetFiles
        // returns null and this line throws.
        TOTAL_IMAGES = arrImagesStrings.length - 1;
        mSwitcher = (ImageSwitcher) rootView.findViewById(R.id.imageswitcher);
        // With this fragment as factory, makeView supplies the views the switcher fades between.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_out));
        // A tap shows an interstitial ad, then opens ActivityDetail with the current index as the
        // "id" extra.
        mSwitcher.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PopUpAds.ShowInterstitialAds(getActivity());
                Intent i = new Intent(getActivity(), ActivityDetail.class);
                i.putExtra("id", imageposition);
                startActivity(i);

            }
        });
        g = (Gallery) rootView.findViewById(R.id.gallery);
        // The adapter's constructor assigns mContext, which must happen before the first
        // onItemSelected call reads it.
        g.setAdapter(new ImageAdapter(getActivity()));
        g.setOnItemSelectedListener(this);
        // Besides wiring the arrows, each call sets the favorite icon for the current index, which
        // is 0 at this point.
        previous();
        next();

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        if (pojolist.size() == 0) {

            img_fav.setImageResource(R.drawable.ic_fav);
        }
        else if (pojolist.get(0).getTitle().equals(Image_Url)) {
            img_fav.setImageResource(R.drawable.ic_fav_hover);

        }

        // Queries the table at click time and adds the name when it is absent or removes it when
        // present, so the action follows the table, not the icon.
        img_fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Image_Url = arrImagesStrings[imageposition];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                if (pojolist.size() == 0) {
                    AddtoFav(imageposition);
                }
                else if (pojolist.get(0).getTitle().equals(Image_Url)) {
                    RemoveFav(imageposition);
                }

            }
        });
        FirstFav();
        return rootView;
        }
    /**
     * Returns null rather than an empty array when the folder has no files or listing throws
     * IOException.
     */
    private String[] listAssetFiles(String path) {
        String[] list;
        try {
            list = getActivity().getAssets().list(path);
            if (list.length > 0)
            {
                System.out.println(list.length);
                return list;
            }
        }
        catch (IOException e) {
        }

        return null;
    }
    /**
     * Each view fills the switcher and stretches the image to its full size, ignoring the aspect
     * ratio.
     */
    public View makeView() {
        customimage = new ImageView(getActivity());
        customimage.setBackgroundColor(Color.TRANSPARENT);
        customimage.setScaleType(ImageView.ScaleType.FIT_XY);
        customimage.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return customimage;
    }

    /**
     * Opens the selected asset, decodes it to a Drawable, closes the stream, shows the image, then
     * records the index and refreshes the favorite icon.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {

        InputStream ims = null;
        try {
            ims = mContext.getAssets().open(
                    "wallpaper/" + arrImagesStrings[position]);
        } catch (IOException e) {

            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(ims, null);
        try {
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSwitcher.setImageDrawable(d);
        // Arrow clicks only call setSelection, so their moves also reach this assignment through
        // the selection callback.
        imageposition = position;

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        if (pojolist.size() == 0) {

            img_fav.setImageResource(R.drawable.ic_fav);
        }
        else if (pojolist.get(0).getTitle().equals(Image_Url)) {
            img_fav.setImageResource(R.drawable.ic_fav_hover);

        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Serves one thumbnail per asset file; both getItem and getItemId return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return arrImagesStrings.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call, with convertView unused, and the field i
            // ends up holding the most recently built one.
            i = new ImageView(mContext);
            InputStream ims = null;
            try {
                ims = mContext.getAssets().open(
                        "wallpaper/" + arrImagesStrings[position]);
            } catch (IOException e) {

                e.printStackTrace();
            }

            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            i.setImageDrawable(d);
            i.setAdjustViewBounds(true);
            // Each thumbnail cell is fixed at 250 by 250 pixels.
            i.setLayoutParams(new Gallery.LayoutParams(250, 250));


            i.setScaleType(ImageView.ScaleType.FIT_XY);

            return i;
        }
    }
    /**
     * Wraps backward: with 5 files and imageposition 0, the decrement gives -1, which is below 0,
     * so the target becomes TOTAL_IMAGES, 4.
     */
    public void previous() {
        img_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int positionToMoveTo = imageposition;


                if (--positionToMoveTo < 0) {

                    positionToMoveTo = TOTAL_IMAGES;

                }

                g.setSelection(positionToMoveTo);
            }
        });

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);

        if (pojolist.size() == 0) {


            img_fav.setImageResource(R.drawable.ic_fav);

        }

        else if (pojolist.get(0).getTitle().equals(Image_Url)) {
            img_fav.setImageResource(R.drawable.ic_fav_hover);

        }
    }

    public void next() {
        img_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int positionToMoveTo = imageposition;

                positionToMoveTo++;

                // The wrap checks the current index, not the incremented one: with 5 files, index
                // 4 moves to 0, while index 2 moves to 3.
                if (imageposition == TOTAL_IMAGES) {
                    positionToMoveTo = 0;


                }

                g.setSelection(positionToMoveTo);
            }
        });

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);

        if (pojolist.size() == 0) {


            img_fav.setImageResource(R.drawable.ic_fav);

        }

        else if (pojolist.get(0).getTitle().equals(Image_Url)) {
            img_fav.setImageResource(R.drawable.ic_fav_hover);

        }
    }
    /**
     * Stores the name at the given index, shows a short toast and marks the icon as a favorite.
     */
    public void AddtoFav(int position) {

        Image_Url=arrImagesStrings[position];
        db.AddtoFavoritevideo(new List_Item(Image_Url));
        Toast.makeText(getActivity(),"اضافة صفحة الى المفضلة", Toast.LENGTH_SHORT).show();

        img_fav.setImageResource(R.drawable.ic_fav_hover);
    }
    /**
     * Deletes every row for the name at the given index and restores the plain icon.
     */
    public void RemoveFav(int position){
        Image_Url=arrImagesStrings[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getActivity(),"تمت الإزالة من المفضلة", Toast.LENGTH_SHORT).show();
        img_fav.setImageResource(R.drawable.ic_fav);
    }
    /**
     * Sets the icon for the current index from the table, as the arrow setup and onItemSelected
     * also do.
     */
    public void FirstFav() {
        String Image_id = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else if (pojolist.get(0).getTitle().equals(Image_id)) {
            img_fav.setImageResource(R.drawable.ic_fav_hover);

        }
    }
}
