/*
 * Binds the item_application row layout to a WithdrawalBusinessAdapter and a row position, so that
 * a click on the reviewTv view calls the adapter's openMenu with that position. The constructor
 * maps the inflated view tree into the view fields, creates the click callback and marks the
 * binding fully dirty. The setters store a variable, set its dirty bit and request a rebind.
 * executeBindings then reads and clears the bits under the object lock and attaches the listener
 * only on a full invalidation, while the static inflate and bind factories create instances and
 * reject views not tagged for this layout.
 */
package com.mall.view.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.view.R;
import com.mall.view.WithdrawalBusiness.WithdrawalBusinessAdapter;

public class ItemApplicationBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with no binding expression are found by id; each value is the slot in the bindings
        // array that the constructor reads, here slots 2 to 5.
        sViewsWithIds.put(R.id.face, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.price1, 4);
        sViewsWithIds.put(R.id.price2, 5);
    }
    // views
    @NonNull
    public final ImageView face;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView price1;
    @NonNull
    public final TextView price2;
    @NonNull
    public final TextView reviewTv;
    // variables
    @Nullable
    private WithdrawalBusinessAdapter mAdapter;
    @Nullable
    private int mPosition;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;

    /**
     * Bit 0x1 marks the adapter, 0x2 the position and 0x4 a full invalidation; starting at -1 sets
     * every bit until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemApplicationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 6 slots: slot 0 is the root layout, slot 1 the reviewTv view, and slots 2
        // to 5 come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.face = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags that marked bound views for mapBindings are cleared once the views are found.
        this.mboundView0.setTag(null);
        this.name = (TextView) bindings[3];
        this.price1 = (TextView) bindings[4];
        this.price2 = (TextView) bindings[5];
        this.reviewTv = (TextView) bindings[1];
        this.reviewTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops any pending variable bits, which is enough because executeBindings
            // acts only on bit 0x4.
            mDirtyFlags = 0x4L;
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
        // Id 3 selects the adapter and id 7 the position; any other id returns false so the caller
        // knows the variable is not part of this layout. A null passed for id 7 throws on the
        // unboxing cast.
        if (3 == variableId) {
            setAdapter((WithdrawalBusinessAdapter) variable);
        }
        else if (7 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable WithdrawalBusinessAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // The bit is set under the lock so it cannot interleave with executeBindings copying
            // and clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public WithdrawalBusinessAdapter getAdapter() {
        return mAdapter;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public int getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter that runs during this bind sets bits
        // for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WithdrawalBusinessAdapter adapter = mAdapter;
        int position = mPosition;
        // Setting the adapter or position changes nothing on screen, because the click handler
        // reads both fields when the click happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.reviewTv.setOnClickListener(mCallback15);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // position
        int position = mPosition;
        // adapter
        WithdrawalBusinessAdapter adapter = mAdapter;
        // The adapter was copied into a local, so the null test and the call see the same
        // reference; with no adapter a click does nothing.
        boolean adapterJavaLangObjectNull = false;
        // adapter != null
        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            // adapter.openMenu(position)
            adapter.openMenu(position);
        }
    }
    @NonNull
    public static ItemApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemApplicationBinding>inflate(inflater, com.mall.view.R.layout.item_application, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemApplicationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemApplicationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the layout tag
        // check applies.
        return bind(inflater.inflate(com.mall.view.R.layout.item_application, null, false), bindingComponent);
    }
    @NonNull
    public static ItemApplicationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemApplicationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is used to decide which XML layout the view is being bound for.
        if (!("layout/item_application_0".equals(view.getTag()))) {
            // Any view whose tag is not this layout's tag, including a null tag, ends here.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemApplicationBinding(bindingComponent, view);
    }
}
