/*
 * Shows the categories as tiles that the user subscribes to by tapping either the tile image or
 * its star. A subscribed tile has a visible star and its image drawn at 0.6 alpha; an unsubscribed
 * one hides the star and draws the image fully opaque. Both tap listeners run the same toggle: log
 * an event, animate the star in or out, then flip the model, write it through DatabaseHelper and
 * notify the host. Unlike the category list, there is no check here that keeps the last
 * subscription. The expand and shrink animations are loaded once and reused for every row.
 */
package com.pelvera.coolwallpapers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.model.Category;
import com.crash.reporting.EventLogger;
import com.crash.reporting.CustomEvent;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.List;

public final class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    /**
     * Static, so each new adapter overwrites the array for every instance.
     */
    private static int[] colours;
    /**
     * These two Animation objects are shared by every row's star rather than created per tap.
     */
    Animation expandAnimation;
    Animation shrinkAnimation;
    Context context;
    /**
     * Held by reference, so the flags flipped on tap change the caller's Category objects.
     */
    List<Category> categories;
    DatabaseHelper subscriptions;
    SubscribeChangeCallback callback;
    private int lastPosition = 0;

    public SubscriptionAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;

        try {
            // The context must implement SubscribeChangeCallback; otherwise construction fails
            // with this message.
            callback = ((SubscribeChangeCallback) context);
        } catch (ClassCastException err) {
            throw new ClassCastException("Activity or Fragment must implement SubscribeChangeCallback.");

        }

        Resources resources = context.getResources();
        colours = resources.getIntArray(R.array.colourArray);

        subscriptions = new DatabaseHelper(context);


        // Loaded once here so each tap reuses the same instances.
        expandAnimation = AnimationUtils.loadAnimation(context, R.anim.expand_in);
        shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink_out);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.onboard_subscription_item, viewGroup, false);

        return new SubscriptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder viewHolder, final int position) {
        viewHolder.categoryName.setText(ApplicationBase.getInstance().getCategoryName(categories.get(position).title));
        // Unlike the category list, the image resource is set directly, not through Picasso.
        viewHolder.categoryImage.setImageResource(categories.get(position).getDrawableResId());
        viewHolder.detailLayout.setBackgroundColor(categories.get(position).getBackgroundColor());

        //Show the star for subscribed categories
        if (categories.get(position).subscribed) {
            viewHolder.star.setVisibility(View.VISIBLE);
            viewHolder.categoryImage.setAlpha(0.6f);
        } else {
            viewHolder.star.setVisibility(View.INVISIBLE);
            viewHolder.categoryImage.setAlpha(1f);
        }

        // Captures the bind-time position and holder; the category is read from the list only when
        // tapped.
        viewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Branches on the state before the flip, so a subscribed category is being
                // removed.
                if (categories.get(position).subscribed) {
                    // Events carry the same Method value as in the category list.
                    EventLogger.getInstance().logCustom(new CustomEvent("Category UnSubscribe")
                            .putCustomAttribute("Category", categories.get(position).id)
                            .putCustomAttribute("Method", "Category List Screen")
                    );
                    viewHolder.star.setVisibility(View.INVISIBLE);
                    // Visibility is set to its end value first, then the shrink animation is
                    // started on the star.
                    viewHolder.star.startAnimation(shrinkAnimation);
                    viewHolder.categoryImage.setAlpha(1f);

                } else {
                    EventLogger.getInstance().logCustom(new CustomEvent("Category Subscription")
                            .putCustomAttribute("Category", categories.get(position).id)
                            .putCustomAttribute("Method", "Category List Screen")
                    );
                    viewHolder.star.setVisibility(View.VISIBLE);
                    viewHolder.star.startAnimation(expandAnimation);
                    viewHolder.categoryImage.setAlpha(0.6f);
                }

                // The flip comes after the visual change; the write below stores the new value.
                categories.get(position).subscribed = !categories.get(position).subscribed;

                subscriptions.setSubscribed(categories.get(position).id, categories.get(position).subscribed);

                // The host is notified last, once model and database agree.
                callback.onSubscribeChanged();

            }
        });

        // Repeats the image listener step for step, so a tap on either view toggles alike; a
        // change to one should be matched in the other.
        viewHolder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same state check as the image tap: subscribed means this tap removes it.
                if (categories.get(position).subscribed) {
                    EventLogger.getInstance().logCustom(new CustomEvent("Category UnSubscribe")
                            .putCustomAttribute("Category", categories.get(position).id)
                            .putCustomAttribute("Method", "Category List Screen")
                    );
                    viewHolder.star.setVisibility(View.INVISIBLE);
                    viewHolder.star.startAnimation(shrinkAnimation);
                    viewHolder.categoryImage.setAlpha(1f);

                } else {
                    EventLogger.getInstance().logCustom(new CustomEvent("Category Subscription")
                            .putCustomAttribute("Category", categories.get(position).id)
                            .putCustomAttribute("Method", "Category List Screen")
                    );
                    viewHolder.star.setVisibility(View.VISIBLE);
                    viewHolder.star.startAnimation(expandAnimation);
                    viewHolder.categoryImage.setAlpha(0.6f);
                }

                // Flip, store and notify in the same order as the image listener.
                categories.get(position).subscribed = !categories.get(position).subscribed;

                subscriptions.setSubscribed(categories.get(position).id, categories.get(position).subscribed);

                callback.onSubscribeChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per category.
        return categories.size();
    }

    /**
     * Holds the four views a tile binds; the star also takes taps.
     */
    public static final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public ImageView categoryImage;
        public RelativeLayout detailLayout;
        public ImageView star;


        SubscriptionViewHolder(View itemView) {
            super(itemView);

            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            categoryImage = (ImageView) itemView.findViewById(R.id.categoryImage);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.cardDetailLayout);
            star = (ImageView) itemView.findViewById(R.id.star);
        }
    }

}
