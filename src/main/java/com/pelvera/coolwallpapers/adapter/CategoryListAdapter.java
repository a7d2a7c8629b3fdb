/*
 * Shows each category as a card with its name, image count, picture, colour and a star button that
 * toggles the subscription. A tap on a filled star is refused when ApplicationBase reports exactly
 * one subscribed category, so the last subscription cannot be removed. In that case a snackbar
 * appears and nothing else changes. Otherwise the tap logs an event and switches the star image
 * before the model and database are updated. The host context must implement
 * SubscribeChangeCallback, or construction fails.
 */
package com.pelvera.coolwallpapers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.model.Category;
import com.crash.reporting.EventLogger;
import com.crash.reporting.CustomEvent;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Category list with a star toggle per row. A tap flips the category's subscribed flag, writes it
 * through DatabaseHelper and then notifies the host.
 */
public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {
    /**
     * Static, so each new adapter overwrites the array for every instance; it is loaded from
     * colourArray in the constructor.
     */
    private static int[] colours;
    Context context;
    /**
     * Held by reference, not copied, so the subscribed flips made on tap change the same Category
     * objects the caller holds.
     */
    List<Category> categories;
    DatabaseHelper subscriptions;
    SubscribeChangeCallback callback;
    private int lastPosition = 0;

    public CategoryListAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;

        try {
            // The context doubles as the change listener; a context that does not implement
            // SubscribeChangeCallback fails here with a clearer message instead of later on a tap.
            callback = ((SubscribeChangeCallback) context);
        } catch (ClassCastException err) {
            throw new ClassCastException("Activity or Fragment must implement SubscribeChangeCallback.");

        }

        Resources resources = context.getResources();
        colours = resources.getIntArray(R.array.colourArray);

        // One helper per adapter, used for the database write on every accepted tap.
        subscriptions = new DatabaseHelper(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the list itself.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.category_item, viewGroup, false);

        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int position) {
        // The spinner is hidden on every bind, so a recycled holder never shows one.
        categoryViewHolder.spinner.setVisibility(View.GONE);
        // The shown name is looked up through ApplicationBase from the category's title, not taken
        // from the title directly.
        categoryViewHolder.categoryName.setText(ApplicationBase.getInstance().getCategoryName(categories.get(position).title));
        categoryViewHolder.imageCount.setText(Integer.toString(categories.get(position).imageCount));
        // The category picture is a drawable resource id, loaded through Picasso into the card
        // image.
        Picasso.with(context).load(categories.get(position).getDrawableResId()).into(categoryViewHolder.categoryImage);
        categoryViewHolder.detailLayout.setBackgroundColor(categories.get(position).getBackgroundColor());

        //Show the "new" badge for selected categories.
        if (categories.get(position).isNew) {
            categoryViewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.newBadge.setVisibility(View.INVISIBLE);
        }


        //Set subscribed button images
        if (categories.get(position).subscribed) {
            categoryViewHolder.subscribeButton.setImageResource(R.drawable.ic_star_white_24dp);
        } else {
            categoryViewHolder.subscribeButton.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        // The listener captures the bind-time position and holder, and reads
        // categories.get(position) only when tapped, so it acts on whatever category sits at that
        // index then.
        categoryViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // refused is set only when the tap is refused. The model flip, the database write and
                // the callback below are then skipped.
                Boolean refused = false;
                // The branch follows the state before the flip: a subscribed category is being
                // unsubscribed.
                if (categories.get(position).subscribed) {
                    // Example: if this is the only subscribed category the count is 1, so the tap
                    // only shows the snackbar and refused stays true.
                    if (ApplicationBase.getSubscribedCount() == 1) {
                        Snackbar snackbar = Snackbar.make(view, R.string.cannotremovesubscription, Snackbar.LENGTH_SHORT);
                        // Action colour and background come from the app's accent and primary
                        // colours.
                        snackbar.setActionTextColor(context.getResources().getColor(R.color.accent));
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        snackbar.show();
                        refused = true;
                    } else {
                        EventLogger.getInstance().logCustom(new CustomEvent("Category UnSubscribe")
                                .putCustomAttribute("Category", categories.get(position).id)
                                .putCustomAttribute("Method", "Category List Screen")
                        );
                        // The star image is switched at once. The model changes below, once refused
                        // is known to be false.
                        categoryViewHolder.subscribeButton.setImageResource(R.drawable.ic_star_border_white_24dp);
                    }
                } else {
                    EventLogger.getInstance().logCustom(new CustomEvent("Category Subscription")
                            .putCustomAttribute("Category", categories.get(position).id)
                            .putCustomAttribute("Method", "Category List Screen")
                    );
                    categoryViewHolder.subscribeButton.setImageResource(R.drawable.ic_star_white_24dp);
                }

                if (!refused) {
                    // The flip happens after the image switch, and the database write then stores
                    // the new value.
                    categories.get(position).subscribed = !categories.get(position).subscribed;
                    subscriptions.setSubscribed(categories.get(position).id, categories.get(position).subscribed);
                    // The host is notified last, after the model and database already agree.
                    callback.onSubscribeChanged();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list shows no rows.
        return categories.size();
    }

    /**
     * Caches the card's child views so binding avoids repeated lookups.
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView categoryName;
        public TextView imageCount;
        public ImageView categoryImage;
        public ProgressBar spinner;
        public ImageView newBadge;
        public RelativeLayout detailLayout;
        public ImageSwitcher subscribeButton;


        CategoryViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cardView);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            imageCount = (TextView) itemView.findViewById(R.id.categoryImageCount);
            newBadge = (ImageView) itemView.findViewById(R.id.categoryImageNew);
            categoryImage = (ImageView) itemView.findViewById(R.id.categoryImage);
            spinner = (ProgressBar) itemView.findViewById(R.id.spinner);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.cardDetailLayout);
            subscribeButton = (ImageSwitcher) itemView.findViewById(R.id.btnSubscribe);
            // An ImageSwitcher needs this factory to build its two child views before
            // setImageResource can be used on it.
            subscribeButton.setFactory(new ViewSwitcher.ViewFactory()

                                       {
                                           public View makeView() {
                                               // The children are plain ImageViews built with the
                                               // application instance as their context.
                                               return new ImageView(ApplicationBase.getInstance());
                                           }
                                       }

            );
        }
    }

}
