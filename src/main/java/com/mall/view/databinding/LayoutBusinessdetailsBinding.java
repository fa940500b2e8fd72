/*
 * Connects the business-details layout to a BusinessDetailsActivity and a ShopMInfo. The
 * constructor finds 35 views under the inflated root, keeps references to them, and wraps ten
 * numeric click ids in listener objects that all report back to one switch, which calls the
 * activity. Calling setActivity or setShopinfo sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock, then pushes the shop's
 * name, address and three selected/unselected drawables into the views, and attaches click
 * listeners only on the initial pass. The static inflate and bind helpers build instances, and
 * bind checks the root's layout tag first.
 */
package com.mall.view.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.mall.BusinessDetails.BusinessDetailsActivity;
import com.mall.model.ShopMInfo;
import com.mall.util.ListViewForScrollView;
import com.mall.view.MoreTextView;
import com.mall.view.R;
import com.stx.xhb.xbanner.XBanner;

/**
 * Implements the listener callback interface so that every one of the ten OnClickListener objects
 * forwards its source id to _internalCallbackOnClick, rather than each needing its own class.
 */
public class LayoutBusinessdetailsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 16);
        sViewsWithIds.put(R.id.back, 17);
        sViewsWithIds.put(R.id.center, 18);
        sViewsWithIds.put(R.id.topbanner, 19);
        sViewsWithIds.put(R.id.yinyesj, 20);
        sViewsWithIds.put(R.id.shoucll, 21);
        sViewsWithIds.put(R.id.tomap, 22);
        sViewsWithIds.put(R.id.juli, 23);
        sViewsWithIds.put(R.id.type_iv, 24);
        sViewsWithIds.put(R.id.type_tv, 25);
        sViewsWithIds.put(R.id.shop_re, 26);
        sViewsWithIds.put(R.id.pinglunumber, 27);
        sViewsWithIds.put(R.id.sor_rv, 28);
        sViewsWithIds.put(R.id.ratingbar, 29);
        sViewsWithIds.put(R.id.fen, 30);
        sViewsWithIds.put(R.id.iv1, 31);
        sViewsWithIds.put(R.id.jianje, 32);
        sViewsWithIds.put(R.id.main_layout4_lmsjList, 33);
        // Slot 34 is the highest index, which is why the constructor asks mapBindings for 35 slots
        // (0 to 34).
        sViewsWithIds.put(R.id.listcont, 34);
    }
    // views
    @NonNull
    public final ImageView back;
    @NonNull
    public final ImageView callphone;
    @NonNull
    public final TextView center;
    @NonNull
    public final TextView fen;
    @NonNull
    public final LinearLayout fenddianiv;
    @NonNull
    public final ImageView iv1;
    @NonNull
    public final TextView jianje;
    @NonNull
    public final TextView juli;
    @NonNull
    public final ListViewForScrollView listcont;
    @NonNull
    public final TextView lmsjProductNoData;
    @NonNull
    public final LinearLayout mainLayout4LmsjList;
    // variables
    @Nullable
    private BusinessDetailsActivity mActivity;
    /**
     * Root of the layout (slot 0). It only has its tag cleared and takes no bound value.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Slot 1. Its click is id 1, which calls the activity's share() with no view argument.
     */
    @NonNull
    private final ImageView mboundView1;
    /**
     * Shows the selected or unselected drawable depending on ShopMInfo.isIsstandbyred().
     */
    @NonNull
    private final ImageView standbyRedIv;
    @NonNull
    private final ImageView standbyExchangeIv;
    @NonNull
    private final ImageView standbyEsccIv;
    @NonNull
    private final LinearLayout moreLayout;
    @NonNull
    private final RelativeLayout commentLayout;
    @NonNull
    private final TextView shopName;
    @NonNull
    private final MoreTextView shopAddress;
    @NonNull
    private final LinearLayout customerLayout;
    @NonNull
    private final LinearLayout nearbyLayout;
    @NonNull
    private final ImageView moreShopIv;
    @NonNull
    public final TextView pinglunumber;
    @NonNull
    public final RatingBar ratingbar;
    @NonNull
    public final RecyclerView shopRe;
    @NonNull
    public final LinearLayout shoucll;
    @NonNull
    public final RecyclerView sorRv;
    @NonNull
    public final ImageView souchang;
    @NonNull
    public final RelativeLayout title;
    @NonNull
    public final LinearLayout tomap;
    @NonNull
    public final XBanner topbanner;
    @NonNull
    public final ImageView typeIv;
    @NonNull
    public final TextView typeTv;
    /**
     * Source of the name, address and three flags. When it is null, the name and address are set
     * to null and all three flag images get the unselected drawable.
     */
    @Nullable
    private ShopMInfo mShopinfo;
    @NonNull
    public final MoreTextView yinyesj;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback22;
    @Nullable
    private final View.OnClickListener mCallback24;
    @Nullable
    private final View.OnClickListener mCallback28;
    @Nullable
    private final View.OnClickListener mCallback27;
    @Nullable
    private final View.OnClickListener mCallback23;
    @Nullable
    private final View.OnClickListener mCallback25;
    @Nullable
    private final View.OnClickListener mCallback20;
    @Nullable
    private final View.OnClickListener mCallback21;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback26;
    // dirty flags: 0x1 activity, 0x2 shopinfo, 0x4 initial binding
    private long mDirtyFlags = -1L;

    public LayoutBusinessdetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree under root and returns an array of 35 slots, filled by tag for slots
        // 0 to 15 and by the sViewsWithIds id table for 16 to 34. The casts below must match each
        // slot's view type, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        this.back = (ImageView) bindings[17];
        this.callphone = (ImageView) bindings[6];
        // Clears the tag that mapBindings used to locate this view. Every view in slots 0 to 15
        // has its tag cleared this way, and views found by id do not.
        this.callphone.setTag(null);
        this.center = (TextView) bindings[18];
        this.fen = (TextView) bindings[30];
        this.fenddianiv = (LinearLayout) bindings[3];
        this.fenddianiv.setTag(null);
        this.iv1 = (ImageView) bindings[31];
        this.jianje = (TextView) bindings[32];
        this.juli = (TextView) bindings[23];
        this.listcont = (ListViewForScrollView) bindings[34];
        this.lmsjProductNoData = (TextView) bindings[10];
        this.lmsjProductNoData.setTag(null);
        this.mainLayout4LmsjList = (LinearLayout) bindings[33];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.standbyRedIv = (ImageView) bindings[11];
        this.standbyRedIv.setTag(null);
        this.standbyExchangeIv = (ImageView) bindings[12];
        this.standbyExchangeIv.setTag(null);
        this.standbyEsccIv = (ImageView) bindings[13];
        this.standbyEsccIv.setTag(null);
        this.moreLayout = (LinearLayout) bindings[14];
        this.moreLayout.setTag(null);
        this.commentLayout = (RelativeLayout) bindings[15];
        this.commentLayout.setTag(null);
        this.shopName = (TextView) bindings[2];
        this.shopName.setTag(null);
        this.shopAddress = (MoreTextView) bindings[5];
        this.shopAddress.setTag(null);
        this.customerLayout = (LinearLayout) bindings[7];
        this.customerLayout.setTag(null);
        this.nearbyLayout = (LinearLayout) bindings[8];
        this.nearbyLayout.setTag(null);
        this.moreShopIv = (ImageView) bindings[9];
        this.moreShopIv.setTag(null);
        this.pinglunumber = (TextView) bindings[27];
        this.ratingbar = (RatingBar) bindings[29];
        this.shopRe = (RecyclerView) bindings[26];
        this.shoucll = (LinearLayout) bindings[21];
        this.sorRv = (RecyclerView) bindings[28];
        this.souchang = (ImageView) bindings[4];
        this.souchang.setTag(null);
        this.title = (RelativeLayout) bindings[16];
        this.tomap = (LinearLayout) bindings[22];
        this.topbanner = (XBanner) bindings[19];
        this.typeIv = (ImageView) bindings[24];
        this.typeTv = (TextView) bindings[25];
        this.yinyesj = (MoreTextView) bindings[20];
        // Links this binding to the root view so that it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback24 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback28 = new android.databinding.generated.callback.OnClickListener(this, 10);
        mCallback27 = new android.databinding.generated.callback.OnClickListener(this, 9);
        mCallback23 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback25 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback20 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback21 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback19 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback26 = new android.databinding.generated.callback.OnClickListener(this, 8);
        // Schedules the first bind with the initial-binding bit, so listeners are attached and
        // shop values are applied on the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone is enough because the 0x6 mask in
                // executeBindings includes it, so a full invalidation both re-attaches listeners
                // and recomputes every shop-derived value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. A fresh instance reports true until its first
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the activity variable and id 8 is the shop info. These are the same ids passed
        // to notifyPropertyChanged in the setters.
        if (2 == variableId) {
            setActivity((BusinessDetailsActivity) variable);
        }
        else if (8 == variableId) {
            setShopinfo((ShopMInfo) variable);
        }
        else {
            // Returning false tells the caller that this layout declares no variable with that id.
            // A matching id with an object of the wrong type throws ClassCastException from the
            // cast instead.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * executeBindings has no branch for 0x1, so a new activity changes no view. It takes effect on
     * the next click, because each click reads mActivity fresh.
     */
    public void setActivity(@Nullable BusinessDetailsActivity Activity) {
        // The field is written outside the lock, and only the dirty bit is set under it.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public BusinessDetailsActivity getActivity() {
        return mActivity;
    }
    /**
     * Setting 0x2 makes the next executeBindings pass reread all five shop values and reset the
     * text and drawables, even if the same object is passed again.
     */
    public void setShopinfo(@Nullable ShopMInfo Shopinfo) {
        this.mShopinfo = Shopinfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public ShopMInfo getShopinfo() {
        return mShopinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A setter called during
        // binding then marks a new dirty bit, which the next pass picks up instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopinfoName = null;
        android.graphics.drawable.Drawable standbyExchangeIvAndroidDrawableMerchantselectedStandbyExchangeIvAndroidDrawableMerchantunselected = null;
        java.lang.String shopinfoAddress = null;
        android.graphics.drawable.Drawable standbyEsccIvAndroidDrawableMerchantselectedStandbyEsccIvAndroidDrawableMerchantunselected = null;
        boolean shopinfoIsstandbyexchange = false;
        android.graphics.drawable.Drawable standbyRedIvAndroidDrawableMerchantselectedStandbyRedIvAndroidDrawableMerchantunselected = null;
        boolean shopinfoIsstandescc = false;
        boolean shopinfoIsstandbyred = false;
        // Each variable is read once into a local, so one pass works from a single consistent pair
        // even if a setter runs meanwhile.
        BusinessDetailsActivity activity = mActivity;
        ShopMInfo shopinfo = mShopinfo;

        // Mask 0x6 covers both a shop info change (0x2) and the initial bind (0x4). An
        // activity-only change (0x1) skips the whole block.
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null shopinfo the locals keep their defaults (null strings, false flags). The
            // text is then cleared and all three images take merchantunselected.
            if (shopinfo != null) {
                // read shopinfo.isstandbyexchange
                shopinfoIsstandbyexchange = shopinfo.isIsstandbyexchange();
                // read shopinfo.name
                shopinfoName = shopinfo.getName();
                // read shopinfo.isstandbyred
                shopinfoIsstandbyred = shopinfo.isIsstandbyred();
                // read shopinfo.address
                shopinfoAddress = shopinfo.getAddress();
                // read shopinfo.isstandescc
                shopinfoIsstandescc = shopinfo.isIsstandescc();
            }
            // Records which drawable branch each flag took on the local copy: exchange true 0x40 /
            // false 0x20, red true 0x10 / false 0x8, escc true 0x100 / false 0x80. For example, a
            // shop with only isstandbyred true adds 0x10 | 0x20 | 0x80.
            if((dirtyFlags & 0x6L) != 0) {
                if(shopinfoIsstandbyexchange) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(shopinfoIsstandbyred) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(shopinfoIsstandescc) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read shopinfo.isstandbyexchange ? @drawable/merchantselected : @drawable/merchantunselected
                standbyExchangeIvAndroidDrawableMerchantselectedStandbyExchangeIvAndroidDrawableMerchantunselected = shopinfoIsstandbyexchange ? getDrawableFromResource(standbyExchangeIv, R.drawable.merchantselected) : getDrawableFromResource(standbyExchangeIv, R.drawable.merchantunselected);
                // read shopinfo.isstandescc ? @drawable/merchantselected : @drawable/merchantunselected
                standbyEsccIvAndroidDrawableMerchantselectedStandbyEsccIvAndroidDrawableMerchantunselected = shopinfoIsstandescc ? getDrawableFromResource(standbyEsccIv, R.drawable.merchantselected) : getDrawableFromResource(standbyEsccIv, R.drawable.merchantunselected);
                // read shopinfo.isstandbyred ? @drawable/merchantselected : @drawable/merchantunselected
                standbyRedIvAndroidDrawableMerchantselectedStandbyRedIvAndroidDrawableMerchantunselected = shopinfoIsstandbyred ? getDrawableFromResource(standbyRedIv, R.drawable.merchantselected) : getDrawableFromResource(standbyRedIv, R.drawable.merchantunselected);
        }
        // Only invalidateAll sets 0x4, so listeners are attached on the first pass and on later
        // full invalidations, never on plain setter-driven rebinds. This works because the
        // listener objects are final and never change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.callphone.setOnClickListener(mCallback22);
            this.fenddianiv.setOnClickListener(mCallback20);
            // This no-data text uses listener id 8, which calls callphone just like the callphone
            // view (id 4).
            this.lmsjProductNoData.setOnClickListener(mCallback26);
            this.mboundView1.setOnClickListener(mCallback19);
            this.moreLayout.setOnClickListener(mCallback27);
            this.commentLayout.setOnClickListener(mCallback28);
            this.customerLayout.setOnClickListener(mCallback23);
            this.nearbyLayout.setOnClickListener(mCallback24);
            this.moreShopIv.setOnClickListener(mCallback25);
            this.souchang.setOnClickListener(mCallback21);
        }
        // Applies the values computed in the first 0x6 block. The same mask guarantees those
        // locals were filled and not left at their null defaults.
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.standbyRedIv, standbyRedIvAndroidDrawableMerchantselectedStandbyRedIvAndroidDrawableMerchantunselected);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.standbyExchangeIv, standbyExchangeIvAndroidDrawableMerchantselectedStandbyExchangeIvAndroidDrawableMerchantunselected);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.standbyEsccIv, standbyEsccIvAndroidDrawableMerchantselectedStandbyEsccIvAndroidDrawableMerchantunselected);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopName, shopinfoName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopAddress, shopinfoAddress);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mActivity into a local before checking it for null. A concurrent
        // setActivity(null) between the check and the call therefore cannot cause a
        // NullPointerException. An id outside 1 to 10 matches no case and does nothing.
        switch(sourceId) {
            // Id 4 comes from the callphone image (slot 6).
            case 4: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.callphone(callbackArg_0);
                }
                break;
            }
            // Id 6 comes from nearbyLayout (slot 8).
            case 6: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.NearbyBusinesses(callbackArg_0);
                }
                break;
            }
            // Id 10 comes from commentLayout (slot 15).
            case 10: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.qupingjia(callbackArg_0);
                }
                break;
            }
            // Id 9 comes from moreLayout (slot 14).
            case 9: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.more(callbackArg_0);
                }
                break;
            }
            // Id 5 comes from customerLayout (slot 7).
            case 5: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.callCustomer(callbackArg_0);
                }
                break;
            }
            // Id 7 comes from moreShopIv (slot 9).
            case 7: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.moreshop(callbackArg_0);
                }
                break;
            }
            // Id 2 comes from the fenddianiv layout (slot 3).
            case 2: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.Branches(callbackArg_0);
                }
                break;
            }
            // Id 3 comes from the souchang image (slot 4).
            case 3: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.Collection(callbackArg_0);
                }
                break;
            }
            // Id 1 comes from the slot 1 image. Unlike every other case, the clicked view is not
            // passed on.
            case 1: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.share();
                }
                break;
            }
            // Id 8 comes from lmsjProductNoData (slot 10), so tapping the no-data text runs the
            // same activity method as the phone icon.
            case 8: {
                // localize variables for thread safety
                // activity
                BusinessDetailsActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.callphone(callbackArg_0);
                }
                break;
            }
        }
    }
    @NonNull
    public static LayoutBusinessdetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutBusinessdetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates layout_businessdetails under root, attaching it only if
        // attachToRoot is true, and returns the binding for that layout.
        return android.databinding.DataBindingUtil.<LayoutBusinessdetailsBinding>inflate(inflater, R.layout.layout_businessdetails, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutBusinessdetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates with the default DataBindingComponent, and with no parent.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutBusinessdetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, so no parent layout parameters are
        // applied. The detached root is then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.layout_businessdetails, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutBusinessdetailsBinding bind(@NonNull android.view.View view) {
        // Delegates with the default DataBindingComponent.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutBusinessdetailsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries the layout_businessdetails_0 tag. Any
        // other view, or one with a null tag, throws RuntimeException with the tag that was found
        // in the message.
        if (!"layout/layout_businessdetails_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, builds the listeners and schedules the first bind
        // through invalidateAll.
        return new LayoutBusinessdetailsBinding(bindingComponent, view);
    }
}
