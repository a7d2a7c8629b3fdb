/*
 * Adds item click and long-click callbacks to a RecyclerView. One instance is stored in the view's
 * tag, so get returns the same instance for the same RecyclerView. Each child gets the click
 * handlers when it attaches, but only if the matching listener field is already set by then.
 */
package com.pelvera.coolwallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squarenotch.animalwallpapers.backgrounds.photos.R;

public final class ItemClickSupport {

    /**
     * Set these before children attach: the handlers are installed in onChildViewAttachedToWindow,
     * so views already on screen get none.
     */
    public ItemClickListener itemClickListener;
    ItemLongClickListener itemLongClickListener;

    final RecyclerView recyclerView;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (itemClickListener != null) {
                // Resolves the clicked view to its holder's adapter position, which can be
                // NO_POSITION (-1) while an adapter update is pending.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                itemClickListener.onItemClicked(holder.getAdapterPosition(), view);
            }
        }
    };

    View.OnLongClickListener longClickListener;

    {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                if (itemLongClickListener != null) {
                    // The listener's result decides whether the long press is consumed.
                    return itemLongClickListener.onItemLongClicked();
                }
                return false;
            }
        };
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Stores this instance in the view's tag so that get finds it next time, then hooks child
        // attachment.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport get(RecyclerView view) {

        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            // The new instance registers itself in its constructor, so the caller need not store
            // it.
            return new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Interface definition for a callback to be invoked when an item in the
     * RecyclerView has been clicked.
     */
    public interface ItemClickListener {
        void onItemClicked(int position, View v);

    }

    public interface ItemLongClickListener {
        boolean onItemLongClicked();
    }
    /**
     * Field initializers run before the constructor body, so this listener is non-null when the
     * constructor adds it.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {

        }
    };
}
