/*
 * Fills a wallpaper grid with three kinds of rows, chosen by sentinel ids on the items: an ad
 * slot, a "what's new" image and normal thumbnails. A single native ad view is built, sized and
 * loaded in the constructor, and its holder is reused for every ad row. Each normal cell is made
 * square at the column width and filled with a random colour from colourArray as a placeholder,
 * and that colour is stored on the item. The thumbnail is then loaded through Picasso with
 * ThumbnailTransform. A label shows "today" for items added today or the download count otherwise;
 * it stays hidden until the thumbnail loads, and then appears only if animateImages is set.
 */
package com.pelvera.coolwallpapers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.pelvera.coolwallpapers.ui.ThumbnailTransform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public final class WallpaperAdapter extends RecyclerView.Adapter {
    /**
     * Static but set through the constructor, so the newest adapter's width applies to all
     * instances.
     */
    private static int columnWidth;
    private Context appContext;
    private NativeExpressAdView adView;
    /**
     * Groups digits with the locale's separator, for example 1234567 becomes "1,234,567".
     */
    private static DecimalFormat countFormat = new DecimalFormat("#,###,###");
    private static int[] colours;
    /**
     * Set true in the constructor; read only in the thumbnail load callback, where it decides
     * whether the count label appears.
     */
    boolean animateImages;
    private List<Wallpaper> items;
    /**
     * Overwritten on every bind; it only carries the colour picked for the current cell.
     */
    private int colour;
    private Wallpaper current;
    /**
     * Created once; onCreateViewHolder hands back this same holder for every ad row.
     */
    private WallpaperViewHolder adHolder;

    public WallpaperAdapter(List<Wallpaper> items, Context context, int columnwidth) {
        this.items = items;
        this.appContext = context;
        animateImages = true;
        // This assignment sets the static width shared by all instances.
        this.columnWidth = columnwidth;
        Resources resources = context.getResources();
        colours = resources.getIntArray(R.array.colourArray);

        adView = new NativeExpressAdView(appContext);
        adView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The ad view has none of the grid ids, so this holder's fields are all null.
        adHolder = new WallpaperViewHolder(adView);
        // The ad height is columnwidth divided by images per row, with a floor of 320. For
        // example, 540 / 2 = 270 gives 320, and 1080 / 2 = 540 gives 540.
        if (columnwidth / (ApplicationBase.getImagesPerRow()) < 320) {
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH,
                    320));
        } else {
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH,
                    columnwidth / (ApplicationBase.getImagesPerRow())));
        }
        // The ad unit id comes from string resources.
        adView.setAdUnitId(context.getString(R.string.admob_native_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The ad is requested at construction, before any row is bound.
        adView.loadAd(adRequest);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 2 for the ad, 3 for "what's new", 1 for
        // wallpapers.
        if (viewType == 2) {
            return adHolder;
        } else if (viewType == 3) {
            // The "what's new" row is a bare ImageView built in code, with no layout inflated.
            ImageView image = new ImageView(appContext);
            image.setImageResource(R.drawable.whatsnew);
            return new WallpaperViewHolder(image);
        } else {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.lsv_item_gridwallpaper, parent, false);
            return new WallpaperViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders for types 2 and 3 are WallpaperViewHolders too. The bare ImageView has no
        // matching ids, so its fields are null and it is left unbound.
        final WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
        // Kept in a field but only used within this call.
        current = items.get(position);
        // The ad slot (-999) and the "what's new" image (-888) are left unbound.
        if (current.id != -999 && current.id != -888) {

            // dateAdded is compared with the current day, so an item added today shows the "today"
            // string instead of its count.
            if (DateUtils.isToday(current.dateAdded)) {
                viewHolder.downloadCount.setText(appContext.getResources().getString(R.string.today));
            } else {
                viewHolder.downloadCount.setText(countFormat
                        .format(current.downloadCount));
            }
            // Hidden even after its text is set; the load callback below reveals it.
            viewHolder.downloadCount.setVisibility(View.GONE);


            ImageView cover = viewHolder.image;
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();

            // A fresh Random per bind means a rebound cell may get a different placeholder colour.
            Random random = new Random();
            // nextInt gives an index from 0 to length minus 1, for example 0 to 4 for five
            // colours; an empty array makes it throw.
            int colourIndex = random.nextInt(colours.length);
            colour = colours[colourIndex];
            // The item keeps the placeholder colour it was shown with
            current.swatchColour = colour;

            cover.setBackgroundColor(colour);

            viewHolder.imageBackground.setBackgroundColor(colour);
            viewHolder.downloadCount.setBackgroundColor(colour);


            // Both sides equal the column width, so every thumbnail cell is square.
            layoutParams.width = columnWidth;
            layoutParams.height = columnWidth;

            cover.setLayoutParams(layoutParams);

            // The thumbnail URL is the item's file name appended to a fixed path.
            Picasso.with(appContext)
                    .load("https://thumbnails.example/upload/thumb/" + current.fileName)
                    .transform(ThumbnailTransform.getInstance())
                    .into(cover, new com.squareup.picasso.Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // The count appears only after a successful load and only while
                            // animateImages is true.
                            if (animateImages) {
                                viewHolder.downloadCount.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transition names exist only from Lollipop onward; "cover" plus the position, for
                // example "cover7", names each cell differently.
                cover.setTransitionName("cover" + position);
            }
        }
    }

    public Wallpaper getItem(int position) {
        // Returns sentinel rows too, so callers may get an item with id -999 or -888.
        return items.get(position);
    }

    // -999 marks the ad slot, -888 the "what's new" image
    @Override
    public int getItemViewType(int position) {
        // Must agree with the numbers tested in onCreateViewHolder, or rows get the wrong holder.
        return items.get(position).id == -999 ? 2 : items.get(position).id == -888 ? 3 : 1;
    }

    @Override
    public int getItemCount() {
        // Counts sentinel rows along with wallpapers.
        return items.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView imageBackground;
        public TextView downloadCount;
        public ProgressBar spinner;

        /**
         * Any id missing from the given view leaves its field null.
         */
        public WallpaperViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            imageBackground = (ImageView) itemView.findViewById(R.id.imageBackground);
            downloadCount = (TextView) itemView.findViewById(R.id.txt_download_co);
            spinner = (ProgressBar) itemView.findViewById(R.id.spinner);
        }
    }


}
