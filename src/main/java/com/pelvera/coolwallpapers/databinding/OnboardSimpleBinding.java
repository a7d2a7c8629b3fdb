/*
 * Wraps an already inflated onboard_simple view tree and exposes its image view and two text views
 * as fields. The layout declares no variables, so setVariable rejects every id and executeBindings
 * only clears the dirty flag. invalidateAll marks the binding dirty and schedules a rebind.
 * Instances are made only through bind, which checks the root's layout tag first.
 */
package com.pelvera.coolwallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squarenotch.animalwallpapers.backgrounds.photos.R;

public final class OnboardSimpleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is left for the root,
     * which the constructor reads as the LinearLayout.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final ImageView imageView;
    public final TextView descriptionView;
    private long dirtyFlags;
    private final LinearLayout rootLayout;
    public final TextView titleView;

    // Index of each child view in the bindings array
    static {
        viewIdMap.put(R.id.mi_image, 1);
        viewIdMap.put(R.id.mi_title, 2);
        viewIdMap.put(R.id.mi_description, 3);
    }

    private OnboardSimpleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Starts with every bit set, so hasPendingBindings reports true until the first
        // executeBindings clears it.
        this.dirtyFlags = -1L;
        // Four slots: the root at 0 plus the three mapped children at 1 to 3. The casts below
        // depend on this numbering matching viewIdMap.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionView = (TextView) bindings[3];
        this.imageView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        // Stores this binding on the root; invalidateAll then sets the single dirty bit so the
        // first rebind runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static OnboardSimpleBinding bind(View view, DataBindingComponent bindingComponent) {
        // A tag that differs, including a null tag, throws instead of casting views from some
        // other layout.
        if ("layout/onboard_simple_0".equals(view.getTag())) {
            return new OnboardSimpleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
