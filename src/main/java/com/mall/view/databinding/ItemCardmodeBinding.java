/*
 * Binds the item_cardmode row layout to a CarModeBean item, a CarModeAdapter and a row position.
 * The single TextView shows the item's string, and the item's selected state chooses its
 * background drawable and text colour. A click forwards the view and position to the adapter's
 * onItemClick. Setters store a variable, set its dirty bit and request a rebind; executeBindings
 * takes and clears the bits under the lock, derives the drawable and colour, and writes them
 * through MvvmUtlis. Only an item change or a full invalidation touches the view, since the
 * adapter and position are read when a click happens.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.view.R;
import com.mall.view.carMall.CarModeAdapter;
import com.mall.view.carMall.CarModeBean;

public class ItemCardmodeBinding extends ViewDataBinding implements OnClickListener.Listener {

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
    private CarModeAdapter mAdapter;
    @Nullable
    private CarModeBean mItem;
    @Nullable
    private int mPosition;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * Bit 0x1 marks the item, 0x2 the adapter, 0x4 the position and 0x8 a full invalidation; 0x10
     * to 0x80 are only set on the local copy in executeBindings to record which drawable branch is
     * needed.
     */
    private long mDirtyFlags = -1L;

    public ItemCardmodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: slot 0 is the root layout and slot 1 the TextView; with sViewsWithIds null no
        // views are found by id alone.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback18 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 alone sets the listener and, through the 0x9 mask, also refreshes the text,
            // background and colour.
            mDirtyFlags = 0x8L;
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
        // Id 4 selects the item, 3 the adapter and 7 the position; any other id returns false. A
        // null for id 7 throws on the unboxing cast, and a value of the wrong type throws
        // ClassCastException.
        if (4 == variableId) {
            setItem((CarModeBean) variable);
        }
        else if (3 == variableId) {
            setAdapter((CarModeAdapter) variable);
        }
        else if (7 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable CarModeBean Item) {
        this.mItem = Item;
        synchronized(this) {
            // Item changes use the 0x1 bit, which falls inside the 0x9 mask that executeBindings
            // tests before touching the view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public CarModeBean getItem() {
        return mItem;
    }
    public void setAdapter(@Nullable CarModeAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public CarModeAdapter getAdapter() {
        return mAdapter;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are copied and zeroed under the lock so a setter running during the bind sets
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String itemItemStr = null;
        android.graphics.drawable.Drawable itemSelectdr = null;
        android.graphics.drawable.Drawable itemSelectItemUnselectdr = null;
        boolean itemSelect = false;
        android.graphics.drawable.Drawable itemUnselectdr = null;
        int MboundView1AndroidColorWhiteMboundView1AndroidColorItemuncar = 0;
        CarModeBean item = mItem;
        CarModeAdapter adapter = mAdapter;
        int position = mPosition;

        // The mask 0x9 covers the item bit and the full invalidation bit, so either one re-reads
        // the item. With a null item the text stays null, itemSelect stays false and the
        // unselected branch is taken.
        if ((dirtyFlags & 0x9L) != 0) {



                if (item != null) {
                    // read item.getItemStr()
                    itemItemStr = item.getItemStr();
                    // read item.isSelect()
                    itemSelect = item.isSelect();
                }
            // A selected item sets 0x20 and 0x80, an unselected one 0x10 and 0x40; only 0x80 and
            // 0x40 are read below, and they decide which drawable getter runs.
            if((dirtyFlags & 0x9L) != 0) {
                if(itemSelect) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read item.isSelect() ? @color/white : @color/itemuncar
                MboundView1AndroidColorWhiteMboundView1AndroidColorItemuncar = ((itemSelect) ? (getColorFromResource(mboundView1, R.color.white)) : (getColorFromResource(mboundView1, R.color.itemuncar)));
        }
        // Example: on the first bind invalidateAll gives 0x8 and setItem adds 0x1, so flags are
        // 0x9; a selected item makes them 0xA9, only getSelectdr runs and itemUnselectdr stays
        // null.
        if((dirtyFlags & 0x80L) != 0) {

                if (item != null) {
                    // read item.selectdr
                    itemSelectdr = item.getSelectdr();
                }
        }
        if((dirtyFlags & 0x40L) != 0) {

                if (item != null) {
                    // read item.unselectdr
                    itemUnselectdr = item.getUnselectdr();
                }
        }
        // The conditional picks the drawable fetched just above; the other local is still null, so
        // this choice and the fetch both depend on the same itemSelect value.
        if ((dirtyFlags & 0x9L) != 0) {
            // read item.isSelect() ? item.selectdr : item.unselectdr
            itemSelectItemUnselectdr = ((itemSelect) ? (itemSelectdr) : (itemUnselectdr));
        }
        // Only a full invalidation reattaches the listener; adapter and position changes need no
        // view work.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView1.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Text, background and colour are written together; the colour was resolved from
            // R.color.white when selected and R.color.itemuncar otherwise.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemItemStr);
            com.mall.util.MvvmUtlis.setBackGround(this.mboundView1, itemSelectItemUnselectdr);
            com.mall.util.MvvmUtlis.setTextColor(this.mboundView1, MboundView1AndroidColorWhiteMboundView1AndroidColorItemuncar);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // localize variables for thread safety
        // position
        int position = mPosition;
        // adapter
        CarModeAdapter adapter = mAdapter;
        // The adapter was copied into a local, so the null test and the call see the same
        // reference; with no adapter a click does nothing.
        boolean adapterJavaLangObjectNull = false;
        // adapter != null
        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            // adapter.onItemClick(view, position)
            adapter.onItemClick(view, position);
        }
    }
    @NonNull
    public static ItemCardmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCardmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemCardmodeBinding>inflate(inflater, com.mall.view.R.layout.item_cardmode, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCardmodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCardmodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the layout tag
        // check applies.
        return bind(inflater.inflate(com.mall.view.R.layout.item_cardmode, null, false), bindingComponent);
    }
    @NonNull
    public static ItemCardmodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCardmodeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is used to decide which XML layout the view is being bound for.
        if (!("layout/item_cardmode_0".equals(view.getTag()))) {
            // Any view whose tag is not this layout's tag, including a null tag, ends here.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCardmodeBinding(bindingComponent, view);
    }
}
