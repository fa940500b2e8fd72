/*
 * Looks up Android data-binding objects by layout resource ID and by view tag. getLayoutId turns a
 * root tag such as "layout/shopitem_0" into an R.layout constant by switching on the string's hash
 * and then confirming with equals. getDataBinder switches on that same kind of constant and calls
 * the matching binding class's static bind with the view and the component. convertBrIdToString
 * maps a small numeric index to a property name through a fixed array held in a nested class. No
 * method keeps state between calls, so each lookup can be made on its own and in any order.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Gets its result from one switch: each case calls the static bind of the binding class for that
   * layout, passing the view and component through unchanged, and returns what bind returns. Java
   * requires case labels to be constant expressions, so each R.layout field used here must be a
   * compile-time constant. An ID with no case falls out of the switch to the null at the end.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
                // Each case pairs one layout with its binding class. A layout added here is
                // reachable from a tag only if getLayoutId also has a case for its
                // "layout/<name>_0" tag, since that method returns 0 for any tag it does not list.
                case com.mall.view.R.layout.accountmanager:
                    return com.mall.view.databinding.AccountmanagerBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_car_list:
                    return com.mall.view.databinding.ActivityCarListBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_car_right:
                    return com.mall.view.databinding.ActivityCarRightBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop:
                    return com.mall.view.databinding.ActivityCarshopBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop_one:
                    return com.mall.view.databinding.ActivityCarshopOneBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop_placard:
                    return com.mall.view.databinding.ActivityCarshopPlacardBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop_show:
                    return com.mall.view.databinding.ActivityCarshopShowBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop_topbanner:
                    return com.mall.view.databinding.ActivityCarshopTopbannerBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_carshop_two:
                    return com.mall.view.databinding.ActivityCarshopTwoBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_customer_service:
                    return com.mall.view.databinding.ActivityCustomerServiceBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_evaluation_orders:
                    return com.mall.view.databinding.ActivityEvaluationOrdersBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_health_shop:
                    return com.mall.view.databinding.ActivityHealthShopBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_my_collection:
                    return com.mall.view.databinding.ActivityMyCollectionBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_my_health:
                    return com.mall.view.databinding.ActivityMyHealthBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_new_product_comment_list:
                    return com.mall.view.databinding.ActivityNewProductCommentListBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_recharge_result:
                    return com.mall.view.databinding.ActivityRechargeResultBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_recy:
                    return com.mall.view.databinding.ActivityRecyBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.activity_select_car_norm:
                    return com.mall.view.databinding.ActivitySelectCarNormBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.appraiseitem:
                    return com.mall.view.databinding.AppraiseitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.collect_product_frame_list_item:
                    return com.mall.view.databinding.CollectProductFrameListItemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.commodityitem:
                    return com.mall.view.databinding.CommodityitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.commonproblemitem:
                    return com.mall.view.databinding.CommonproblemitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.header_layout:
                    return com.mall.view.databinding.HeaderLayoutBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.imageitem1:
                    return com.mall.view.databinding.Imageitem1Binding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_account_manager_view:
                    return com.mall.view.databinding.ItemAccountManagerViewBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_application:
                    return com.mall.view.databinding.ItemApplicationBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_cardmode:
                    return com.mall.view.databinding.ItemCardmodeBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_header_layout:
                    return com.mall.view.databinding.ItemHeaderLayoutBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_health_title:
                    return com.mall.view.databinding.ItemHealthTitleBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_popwindtext:
                    return com.mall.view.databinding.ItemPopwindtextBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.item_text_flipper:
                    return com.mall.view.databinding.ItemTextFlipperBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.itemtext:
                    return com.mall.view.databinding.ItemtextBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_businessdetails:
                    return com.mall.view.databinding.LayoutBusinessdetailsBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_carshopmore:
                    return com.mall.view.databinding.LayoutCarshopmoreBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_column:
                    return com.mall.view.databinding.LayoutColumnBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_healthsort:
                    return com.mall.view.databinding.LayoutHealthsortBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_image:
                    return com.mall.view.databinding.LayoutImageBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.layout_imageitem:
                    return com.mall.view.databinding.LayoutImageitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.moreproblemitem:
                    return com.mall.view.databinding.MoreproblemitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.myshopitem:
                    return com.mall.view.databinding.MyshopitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.popwindowrecycle:
                    return com.mall.view.databinding.PopwindowrecycleBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.popwindtext:
                    return com.mall.view.databinding.PopwindtextBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.r10item:
                    return com.mall.view.databinding.R10itemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.r11item:
                    return com.mall.view.databinding.R11itemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.r12item:
                    return com.mall.view.databinding.R12itemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.r14item:
                    return com.mall.view.databinding.R14itemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.r15item:
                    return com.mall.view.databinding.R15itemBinding.bind(view, bindingComponent);
                // r9item comes after r15item because the cases are ordered by comparing names as
                // text, where '1' sorts before '9'. The order has no effect on which case matches,
                // because switch jumps straight to the equal label.
                case com.mall.view.R.layout.r9item:
                    return com.mall.view.databinding.R9itemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.recommenditem:
                    return com.mall.view.databinding.RecommenditemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.shopitem:
                    return com.mall.view.databinding.ShopitemBinding.bind(view, bindingComponent);
                case com.mall.view.R.layout.withdrawal_business:
                    return com.mall.view.databinding.WithdrawalBusinessBinding.bind(view, bindingComponent);
        }
        // Reached for any ID without a case, including 0, which getLayoutId returns for a null or
        // unknown tag. Callers therefore get null rather than an exception and must check for it.
        return null;
  }
  /**
   * The multi-view overload has no cases for any layout, so every call returns null, whatever
   * views or ID are passed.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Expects tags of the form "layout/<name>_0" and returns the R.layout constant for that name, or
   * 0 when the tag is null or not listed. For example, "layout/itemtext_0" returns
   * R.layout.itemtext, while "layout/itemtext_1" matches no equals test and returns 0.
   */
  int getLayoutId(String tag) {
    // The guard comes before hashCode, which would throw NullPointerException on a null tag. A
    // null tag gets the same 0 that an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // The algorithm behind String.hashCode is fixed by the Java specification, so the case
    // constants give the same result on every run and JVM. The switch jumps to at most one
    // candidate, and a single equals call then confirms it.
    final int code = tag.hashCode();
    switch(code) {
      // Java forbids duplicate case labels, so if two tags ever shared a hash, both equals tests
      // would have to sit inside one case block rather than in two separate cases.
      case -2031584119: {
        if(tag.equals("layout/moreproblemitem_0")) {
          return com.mall.view.R.layout.moreproblemitem;
        }
        // Using break rather than return lets a string that only shares this hash, without being
        // equal to the tag, reach the final return 0 instead of being mapped to the wrong layout.
        break;
      }
      case -1897204585: {
        if(tag.equals("layout/activity_my_collection_0")) {
          return com.mall.view.R.layout.activity_my_collection;
        }
        break;
      }
      case -1845050373: {
        if(tag.equals("layout/activity_recharge_result_0")) {
          return com.mall.view.R.layout.activity_recharge_result;
        }
        break;
      }
      case -1737638698: {
        if(tag.equals("layout/accountmanager_0")) {
          return com.mall.view.R.layout.accountmanager;
        }
        break;
      }
      case -1733005388: {
        if(tag.equals("layout/r14item_0")) {
          return com.mall.view.R.layout.r14item;
        }
        break;
      }
      case -1658338085: {
        if(tag.equals("layout/recommenditem_0")) {
          return com.mall.view.R.layout.recommenditem;
        }
        break;
      }
      case -1642958721: {
        // Only the "_0" suffix is recognised. A tag such as "layout/shopitem_1" either hashes to
        // no case or fails the equals check, and ends at 0 either way.
        if(tag.equals("layout/shopitem_0")) {
          return com.mall.view.R.layout.shopitem;
        }
        break;
      }
      case -1609015111: {
        if(tag.equals("layout/imageitem1_0")) {
          return com.mall.view.R.layout.imageitem1;
        }
        break;
      }
      case -1541588338: {
        if(tag.equals("layout/activity_evaluation_orders_0")) {
          return com.mall.view.R.layout.activity_evaluation_orders;
        }
        break;
      }
      case -1530383568: {
        if(tag.equals("layout/activity_select_car_norm_0")) {
          return com.mall.view.R.layout.activity_select_car_norm;
        }
        break;
      }
      case -1502579499: {
        if(tag.equals("layout/activity_my_health_0")) {
          return com.mall.view.R.layout.activity_my_health;
        }
        break;
      }
      case -1459210352: {
        if(tag.equals("layout/item_popwindtext_0")) {
          return com.mall.view.R.layout.item_popwindtext;
        }
        break;
      }
      case -1433221389: {
        if(tag.equals("layout/commonproblemitem_0")) {
          return com.mall.view.R.layout.commonproblemitem;
        }
        break;
      }
      case -1270443898: {
        if(tag.equals("layout/activity_carshop_placard_0")) {
          return com.mall.view.R.layout.activity_carshop_placard;
        }
        break;
      }
      case -988052816: {
        if(tag.equals("layout/r10item_0")) {
          return com.mall.view.R.layout.r10item;
        }
        break;
      }
      case -954847300: {
        if(tag.equals("layout/layout_image_0")) {
          return com.mall.view.R.layout.layout_image;
        }
        break;
      }
      case -845501707: {
        if(tag.equals("layout/r15item_0")) {
          return com.mall.view.R.layout.r15item;
        }
        break;
      }
      case -698670130: {
        if(tag.equals("layout/activity_carshop_show_0")) {
          return com.mall.view.R.layout.activity_carshop_show;
        }
        break;
      }
      case -636968346: {
        if(tag.equals("layout/item_header_layout_0")) {
          return com.mall.view.R.layout.item_header_layout;
        }
        break;
      }
      case -531093631: {
        if(tag.equals("layout/item_account_manager_view_0")) {
          return com.mall.view.R.layout.item_account_manager_view;
        }
        break;
      }
      case -366450197: {
        if(tag.equals("layout/myshopitem_0")) {
          return com.mall.view.R.layout.myshopitem;
        }
        break;
      }
      case -100549135: {
        if(tag.equals("layout/r11item_0")) {
          return com.mall.view.R.layout.r11item;
        }
        break;
      }
      case 29242511: {
        if(tag.equals("layout/layout_imageitem_0")) {
          return com.mall.view.R.layout.layout_imageitem;
        }
        break;
      }
      case 97817079: {
        if(tag.equals("layout/activity_car_right_0")) {
          return com.mall.view.R.layout.activity_car_right;
        }
        break;
      }
      case 191478006: {
        if(tag.equals("layout/item_text_flipper_0")) {
          return com.mall.view.R.layout.item_text_flipper;
        }
        break;
      }
      case 385289168: {
        if(tag.equals("layout/activity_customer_service_0")) {
          return com.mall.view.R.layout.activity_customer_service;
        }
        break;
      }
      case 403571785: {
        if(tag.equals("layout/activity_new_product_comment_list_0")) {
          return com.mall.view.R.layout.activity_new_product_comment_list;
        }
        break;
      }
      case 404845196: {
        if(tag.equals("layout/commodityitem_0")) {
          return com.mall.view.R.layout.commodityitem;
        }
        break;
      }
      case 413350952: {
        if(tag.equals("layout/popwindowrecycle_0")) {
          return com.mall.view.R.layout.popwindowrecycle;
        }
        break;
      }
      case 424030866: {
        if(tag.equals("layout/popwindtext_0")) {
          return com.mall.view.R.layout.popwindtext;
        }
        break;
      }
      case 570424741: {
        if(tag.equals("layout/activity_recy_0")) {
          return com.mall.view.R.layout.activity_recy;
        }
        break;
      }
      case 582430682: {
        if(tag.equals("layout/item_application_0")) {
          return com.mall.view.R.layout.item_application;
        }
        break;
      }
      case 598850411: {
        if(tag.equals("layout/item_cardmode_0")) {
          return com.mall.view.R.layout.item_cardmode;
        }
        break;
      }
      case 700688919: {
        if(tag.equals("layout/layout_column_0")) {
          return com.mall.view.R.layout.layout_column;
        }
        break;
      }
      case 733299734: {
        if(tag.equals("layout/withdrawal_business_0")) {
          return com.mall.view.R.layout.withdrawal_business;
        }
        break;
      }
      case 786954546: {
        if(tag.equals("layout/r12item_0")) {
          return com.mall.view.R.layout.r12item;
        }
        break;
      }
      case 791822290: {
        if(tag.equals("layout/activity_carshop_topbanner_0")) {
          return com.mall.view.R.layout.activity_carshop_topbanner;
        }
        break;
      }
      case 801580133: {
        if(tag.equals("layout/activity_car_list_0")) {
          return com.mall.view.R.layout.activity_car_list;
        }
        break;
      }
      case 976610536: {
        if(tag.equals("layout/header_layout_0")) {
          return com.mall.view.R.layout.header_layout;
        }
        break;
      }
      case 1127656813: {
        if(tag.equals("layout/item_health_title_0")) {
          return com.mall.view.R.layout.item_health_title;
        }
        break;
      }
      case 1228181520: {
        if(tag.equals("layout/r9item_0")) {
          return com.mall.view.R.layout.r9item;
        }
        break;
      }
      case 1286430651: {
        if(tag.equals("layout/layout_healthsort_0")) {
          return com.mall.view.R.layout.layout_healthsort;
        }
        break;
      }
      case 1418094720: {
        if(tag.equals("layout/layout_carshopmore_0")) {
          return com.mall.view.R.layout.layout_carshopmore;
        }
        break;
      }
      case 1429453236: {
        if(tag.equals("layout/appraiseitem_0")) {
          return com.mall.view.R.layout.appraiseitem;
        }
        break;
      }
      case 1471003945: {
        if(tag.equals("layout/collect_product_frame_list_item_0")) {
          return com.mall.view.R.layout.collect_product_frame_list_item;
        }
        break;
      }
      case 1517474751: {
        if(tag.equals("layout/activity_health_shop_0")) {
          return com.mall.view.R.layout.activity_health_shop;
        }
        break;
      }
      case 1564752848: {
        if(tag.equals("layout/activity_carshop_0")) {
          return com.mall.view.R.layout.activity_carshop;
        }
        break;
      }
      case 1775051831: {
        if(tag.equals("layout/activity_carshop_one_0")) {
          return com.mall.view.R.layout.activity_carshop_one;
        }
        break;
      }
      case 1779947165: {
        if(tag.equals("layout/activity_carshop_two_0")) {
          return com.mall.view.R.layout.activity_carshop_two;
        }
        break;
      }
      case 1793421942: {
        if(tag.equals("layout/itemtext_0")) {
          return com.mall.view.R.layout.itemtext;
        }
        break;
      }
      case 1970325283: {
        if(tag.equals("layout/layout_businessdetails_0")) {
          return com.mall.view.R.layout.layout_businessdetails;
        }
        break;
      }
    }
    // 0 serves as "not found" because Android never assigns 0 as a resource ID. Passing this
    // result to getDataBinder reaches its default return of null.
    return 0;
  }
  /**
   * Returns the name stored at index id, or null when id is outside the array. With the nine
   * entries below, valid ids run from 0 to 8: id 0 gives "_all", id 8 gives "shopinfo", and id 9
   * or -1 gives null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked so that a negative or too-large id returns null instead of throwing
    // ArrayIndexOutOfBoundsException. The upper bound is read from the array length, so adding or
    // removing names needs no change here.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
    /**
     * The array lives in a static nested class, which Java initialises on first access to one of
     * its static fields. The array is therefore built on the first in-range call to
     * convertBrIdToString and not when DataBinderMapper itself is loaded.
     */
    private static class InnerBrLookup {
        /**
         * Each array index is the numeric id for the name stored there, so the order is the
         * mapping itself. Names are sorted by character code, which puts "_all" (underscore, 95)
         * before "accountType" (a, 97). Inserting a name in the middle shifts every later index by
         * one, so the ids used elsewhere would no longer line up with their names.
         */
        static String[] sKeys = new String[]{
            "_all",
            "accountType",
            "activity",
            "adapter",
            "item",
            "item1",
            "item2",
            "position",
            "shopinfo"};
    }
}
