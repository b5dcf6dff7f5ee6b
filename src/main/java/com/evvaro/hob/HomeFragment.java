/*
 * Shows the image files in the assets "wallpaper" folder as a strip of thumbnails above a fading
 * full-size view, and lets the user mark each image as a favorite. Any gallery selection, by touch
 * or by the previous/next buttons calling setSelection, runs onItemSelected. That method loads the
 * full image, stores its index in imageposition and refreshes the favorite icon from
 * FavDatabaseHandler. All listeners share arrImagesStrings, imageposition and Image_Url; favorites
 * are keyed by asset file name. Tapping the large image opens ActivityDetail with the current
 * index.
 */
package com.evvaro.hob;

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

public class HomeFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
    private ImageSwitcher mSwitcher;
    /**
     * Set only by the ImageAdapter constructor and read by onItemSelected, so the adapter must
     * exist before any selection arrives.
     */
    private Context mContext;
    ImageView img_previous;
    ImageView img_next, img_fav;
    ImageView imageView;
    ImageView customimage;
    String Image_Url;
    String Image_catName;
    /**
     * Index into arrImagesStrings of the image on show; starts at 0 and is changed only by
     * onItemSelected.
     */
    int imageposition;
    Gallery gallery;
    FavDatabaseHandler db;
    /**
     * Asset file names under wallpaper; gallery position i shows entry i.
     */
    private String[] arrImagesStrings;

    /**
     * Last valid index, length minus one: five files give 4. It is static, so each onCreateView
     * overwrites it for every instance.
     */
    private static int TOTAL_IMAGES;

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        db = new FavDatabaseHandler(getActivity());
        img_next = (ImageView) rootView.findViewById(R.id.imageview_next);
        img_previous = (ImageView) rootView.findViewById(R.id.imageview_pre);
        img_fav = (ImageView) rootView.findViewById(R.id.image_fav);
        arrImagesStrings = listAssetFiles("wallpaper");
        // Both wrap-around checks in previous() and next() compare against this last index.
        TOTAL_IMAGES = arrImagesStrings.length - 1;
        mSwitcher = (ImageSwitcher) rootView.findViewById(R.id.imageswitcher);
        // The switcher calls makeView to build its child views, so the factory must be set before
        // any setImageDrawable call.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        mSwitcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopUpAds.ShowInterstitialAds(getActivity());
                Intent i = new Intent(getActivity(), ActivityDetail.class);
                // Passes the index, not the file name.
                i.putExtra("id", imageposition);
                startActivity(i);
            }
        });
        gallery = (Gallery) rootView.findViewById(R.id.gallery);
        // Constructing the adapter is what sets mContext for onItemSelected.
        gallery.setAdapter(new ImageAdapter(getActivity()));
        gallery.setOnItemSelectedListener(this);

        // These attach the button listeners; each also refreshes the favorite icon for the current
        // index.
        previous();
        next();

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        // An empty result means not a favorite; a row whose title equals the file name means
        // favorite; any other row leaves the icon unchanged.
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);

        } else {
            if (pojolist.get(0).getTitle().equals(Image_Url))
                img_fav.setImageResource(R.drawable.ic_fav_hover);
        }
        img_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read again at click time, because imageposition may have changed since
                // onCreateView ran.
                Image_Url = arrImagesStrings[imageposition];
                List<List_Item> pojolist = db.getFavRow(Image_Url);
                // Toggles: adds when no row exists, removes when the stored title matches the file
                // name.
                if (pojolist.size() == 0) {
                    AddtoFav(imageposition);
                } else {
                    if (pojolist.get(0).getTitle().equals(Image_Url))
                        RemoveFav(imageposition);
                }

            }
        });
        FirstFav();
        return rootView;
    }

    /**
     * Lists names directly inside the given assets folder and prints their count. It returns null
     * both when the folder is empty and when listing throws IOException.
     */
    private String[] listAssetFiles(String path) {
        String[] fileNames;
        try {
            fileNames = getActivity().getAssets().list(path);
            if (fileNames.length > 0) {
                System.out.println(fileNames.length);
                return fileNames;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * ViewFactory callback. Each child fills its parent and is stretched with FIT_XY, ignoring
     * aspect ratio.
     */
    public View makeView() {
        customimage = new ImageView(getActivity());
        customimage.setBackgroundColor(Color.TRANSPARENT);
        customimage.setScaleType(ImageView.ScaleType.FIT_XY);
        customimage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return customimage;

    }

    /**
     * Runs for every gallery selection, including those made by setSelection from the
     * previous/next buttons. If opening the asset fails, ims stays null and the stack trace is
     * printed. The stream is closed right after decoding, since the Drawable is built by then.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        InputStream ims = null;
        try {
            ims = mContext.getAssets().open("wallpaper/" + arrImagesStrings[position]);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(ims, null);
        try {
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSwitcher.setImageDrawable(d);
        // Set after the image so the favorite check below uses the newly shown file.
        imageposition = position;

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (pojolist.get(0).getTitle().equals(Image_Url))
                img_fav.setImageResource(R.drawable.ic_fav_hover);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Feeds the gallery one thumbnail per asset file; item and id are both just the position.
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
            // A new ImageView is built and the asset decoded on every call; convertView is not
            // reused.
            imageView = new ImageView(mContext);
            InputStream ims = null;
            try {
                ims = mContext.getAssets().open("wallpaper/" + arrImagesStrings[position]);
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
            imageView.setImageDrawable(d);
            imageView.setAdjustViewBounds(true);
            // Fixed 250 by 250 pixel cells, stretched to fill.
            imageView.setLayoutParams(new Gallery.LayoutParams(250, 250));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }


    }


    public void previous() {
        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionToMoveTo = imageposition - 1;
                // Wraps to the end. With five images (TOTAL_IMAGES 4), pressing at index 0 moves
                // to 4; at 3 it moves to 2.
                positionToMoveTo = positionToMoveTo < 0 ? TOTAL_IMAGES : positionToMoveTo;
                // The selection change calls onItemSelected, which swaps the image and updates
                // imageposition.
                gallery.setSelection(positionToMoveTo);
            }
        });

        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (pojolist.get(0).getTitle().equals(Image_Url))
                img_fav.setImageResource(R.drawable.ic_fav_hover);
        }
    }

    /**
     * Function to navigate to the next image.
     */
    public void next() {
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionToMoveTo = imageposition + 1;
                // Wraps to the start. With TOTAL_IMAGES 4, index 4 goes to 0 and index 2 goes to
                // 3.
                positionToMoveTo = imageposition == TOTAL_IMAGES ? 0 : positionToMoveTo;

                gallery.setSelection(positionToMoveTo);
            }
        });
        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> pojolist = db.getFavRow(Image_Url);
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (pojolist.get(0).getTitle().equals(Image_Url))
                img_fav.setImageResource(R.drawable.ic_fav_hover);
        }
    }

    /**
     * Stores the file name as a favorite row, confirms with a toast and sets the filled icon
     * without querying again.
     */
    public void AddtoFav(int position) {
        Image_Url = arrImagesStrings[position];
        db.AddtoFavoritevideo(new List_Item(Image_Url));

        Toast.makeText(getActivity(), "اضافة صفحة الى المفضلة", Toast.LENGTH_SHORT).show();
        img_fav.setImageResource(R.drawable.ic_fav_hover);
    }

    /**
     * Deletes the row keyed by the file name, confirms with a toast and sets the empty icon.
     */
    public void RemoveFav(int position) {
        Image_Url = arrImagesStrings[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getActivity(), "تمت الإزالة من المفضلة", Toast.LENGTH_SHORT).show();

        img_fav.setImageResource(R.drawable.ic_fav);
    }

    /**
     * Runs the same check as the other copies, once after the listeners are set, so the icon
     * matches the state of imageposition.
     */
    public void FirstFav() {
        // check favorite
        String Image_id;
        Image_id = arrImagesStrings[imageposition];

        List<List_Item> pojolist = db.getFavRow(Image_id);
        if (pojolist.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (pojolist.get(0).getTitle().equals(Image_id))
                img_fav.setImageResource(R.drawable.ic_fav_hover);
        }

    }

}
