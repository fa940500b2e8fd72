/*
 * Binds the item_popwindtext layout to a single String so that its TextView shows that text.
 * setItem stores the string, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets
 * 0x2. executeBindings takes and clears the bits under the lock and pushes the text whenever
 * either bit is set. There is no click handling; the static inflate and bind factories create
 * instances, and bind rejects views not tagged for this layout.
 */
package com.mall.view.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.view.R;

public class ItemPopwindtextBinding extends ViewDataBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // variables
    @Nullable
    private String mItem;

    /**
     * Bit 0x1 marks the item and 0x2 a full invalidation; the initial -1 sets every bit until the
     * constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemPopwindtextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: slot 0 is the root layout and slot 1 the TextView that shows the item.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops a pending 0x1, which is enough because 0x2 alone passes the 0x3 mask
            // in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable; any other id returns false, and a non-String value throws
        // ClassCastException.
        if (4 == variableId) {
            setItem((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable String Item) {
        this.mItem = Item;
        // The bit is set under the lock so it cannot interleave with executeBindings copying and
        // clearing the flags.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public String getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setItem during this bind sets its bit for the
        // next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemStr = null;
        String item = mItem;

        // The mask 0x3 lets either an item change or a full invalidation through; a null item
        // reaches setText as null.
        if ((dirtyFlags & 0x3L) != 0) {



                // read item
                itemStr = item;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The text is written only when a bit was set, so a rebind with no pending change
            // leaves the TextView alone.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemStr);
        }
    }
    @NonNull
    public static ItemPopwindtextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPopwindtextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemPopwindtextBinding>inflate(inflater, R.layout.item_popwindtext, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemPopwindtextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPopwindtextBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the layout tag
        // check applies.
        return bind(inflater.inflate(R.layout.item_popwindtext, null, false), bindingComponent);
    }
    @NonNull
    public static ItemPopwindtextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPopwindtextBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is used to decide which XML layout the view is being bound for.
        if (!("layout/item_popwindtext_0".equals(view.getTag()))) {
            // Any view whose tag is not this layout's tag, including a null tag, ends here.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPopwindtextBinding(bindingComponent, view);
    }
}
