/*
 * Shows a city picker. It binds to LocationService to learn the current city, falling back to 成都市.
 * It then fills the list from CityInfo rows cached in the local database, or, when none are cached
 * or the read fails, fetches the area list from the server, keeps level "2" entries, sorts them by
 * pinyin and caches them. Either path builds the same order: the current city (type 0), the hot
 * cities (type 1), then the sorted cities (type 2), passed to LocationCityAdapter together with
 * the alphabet bar. Nothing loads until the service connection fires, and onDestroy unbinds
 * through the same application context used to bind.
 */
package com.mall.serving.community.activity.set;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.Web;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.LocationCityAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CityInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.voip.util.ToPinYin;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.view.App;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@ContentView(R.layout.community_location_city_activity)
public class SetLocationCityActivity extends BaseActivity {
    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_right)
    private TextView top_right;

    @ViewInject(R.id.lv_voip_contact)
    private ListView listview;

    @ViewInject(R.id.indexScrollerBar)
    private QuickAlphabeticBar mQuickAlphabeticBar;

    @ViewInject(R.id.iv_center)
    private ImageView iv_center;

    /**
     * Raw list shared by the service callback, getCities and its updateUI. It holds CityInfo
     * entries in the order current city, hot cities, sorted cities.
     */
    private List list;

    private LocationCityAdapter adapter;
    /**
     * Set in onServiceConnected before either build path runs; both paths put it at index 0 as a
     * type 0 entry.
     */
    private String cityName;
    private LocationService locationService;
    /**
     * Thirteen names, each turned into a type 1 entry by getHotCityList.
     */
    private String[] hotCity = {"北京市", "上海市", "广州市", "深圳市", "武汉市", "天津市",
            "重庆市", "成都市", "厦门市", "昆明市", "杭州市", "西安市", "三亚市",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(context);
        setView();

        // Must exist before the service connection fires, because onServiceConnected and getCities
        // add to it.
        list = new ArrayList<>();
        mQuickAlphabeticBar.init(context);
        mQuickAlphabeticBar.setListView(listview);
        // Before the first layout pass getHeight normally returns 0; setListener sets the measured
        // height again once layout has run.
        mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());
        mQuickAlphabeticBar.setVisibility(View.VISIBLE);
        setListener();
        listview.setBackgroundResource(R.color.main_deep_bg);
        // Bound through the application context, so unbindService in onDestroy must use that same
        // context. All loading starts from onServiceConnected.
        context.getApplicationContext().bindService(new Intent(context, LocationService.class), locationServiceConnection, BIND_AUTO_CREATE);
    }

    private void setView() {
        top_center.setText("选择城市");
        top_left.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        ViewTreeObserver vto = mQuickAlphabeticBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on the first layout, so the bar's height is taken once, from the
                // measured view.
                mQuickAlphabeticBar.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());

            }
        });
    }

    private void getCities() {
        // The spinner is hidden in updateUI whether the fetch succeeded or not.
        AnimeUtil.startImageAnimation(iv_center);
        Util.asynTask(new IAsynTask() {
            @Override
            public void updateUI(Serializable runData) {
                iv_center.setVisibility(View.GONE);
                ArrayList<CityInfo> theList = (ArrayList<CityInfo>) runData;
                // An empty result is what run returns when the response was empty, so it is
                // reported as a network failure and the list stays as it was.
                if (theList == null || theList.size() == 0) {
                    Util.show("网络连接失败...");
                } else {
                    // The insertion order matters: sorted cities go in first, the hot cities are
                    // pushed in front of them, then the current city goes in front of all. With 13
                    // hot cities and N fetched ones, index 0 is the current city, 1–13 the hot
                    // cities, and 14 onward the sorted list.
                    list.addAll(theList);
                    list.addAll(0, getHotCityList());
                    //添加定位城市，并存到最前边
                    CityInfo thisCityInfo = new CityInfo();
                    thisCityInfo.setAreaName(cityName);
                    thisCityInfo.setCity_type(0);
                    list.add(0, thisCityInfo);
                    adapter = new LocationCityAdapter(context, list, mQuickAlphabeticBar);
                    listview.setAdapter(adapter);
                }
            }

            @Override
            public Serializable run() {
                // Requests the area list from the convenience service with gb2312 encoding.
                Web web = new Web(Web.convience_service, "/Film_getAreaList", "", "gb2312");
                String result = web.getPlanGb2312();
                ArrayList<CityInfo> theList = new ArrayList<>();
                if (!TextUtils.isEmpty(result)) {
                    List<CityInfo> mlist = JsonUtil.getPersons(result, new TypeToken<List<CityInfo>>() {
                    });
                    // Cleared only when a response arrived; updateUI then refills it, so the
                    // entries are not duplicated.
                    list.clear();
                    for (int i = 0; i < mlist.size(); i++) {
                        CityInfo theCityInfo = mlist.get(i);
                        // Only area level "2" entries are kept, each marked type 2 with a pinyin
                        // key for sorting and indexing.
                        if (theCityInfo.getAreaLevel().equals("2")) {
                            theCityInfo.setCity_type(2);
                            String pinyin = "";
                            try {
                                // 重庆市 gets a hard-coded upper-case key; every other name goes
                                // through ToPinYin.
                                if (theCityInfo.getAreaName().equals("重庆市")) {
                                    pinyin = "chongqingshi".toUpperCase();
                                } else {

                                    pinyin = ToPinYin.getPinYin(theCityInfo.getAreaName());
                                }

                            } catch (BadHanyuPinyinOutputFormatCombination e) {
                                // On a conversion error the key stays "", so that city sorts
                                // before all others.
                                e.printStackTrace();
                            }
                            theCityInfo.setPinyin(pinyin);
                            theList.add(theCityInfo);
                        }
                    }
                    // Plain string order on the pinyin key, e.g. "BEIJINGSHI" before "CHENGDUSHI".
                    Collections.sort(theList, new Comparator<CityInfo>() {
                        @Override
                        public int compare(CityInfo lhs, CityInfo rhs) {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        }
                    });

                    try {
                        // Caches the sorted list so the next visit can build from the database in
                        // onServiceConnected. A failure is only logged.
                        DbUtils.create(App.getContext()).saveBindingIdAll(theList);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Empty when the response was empty; updateUI treats that as a network failure.
                return theList;
            }
        });
    }

    /**
     * Builds new type 1 objects on every call, so each list build gets its own hot-city entries.
     */
    private List getHotCityList() {
        List mlist = new ArrayList();
        for (int i = 0; i < hotCity.length; i++) {
            CityInfo theCityInfo = new CityInfo();
            theCityInfo.setAreaName(hotCity[i]);
            theCityInfo.setCity_type(1);
            mlist.add(theCityInfo);
        }
        return mlist;

    }

    private ServiceConnection locationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LocationBinder locationBinder = (LocationService.LocationBinder) service;
            locationService = locationBinder.getService();
            // Prefers the city reported by the service; if neither that nor an earlier value is
            // set, it defaults to 成都市. The result is also published in Configs.city.
            if (!Util.isNull(LocationService.getCity())) {
                cityName = LocationService.getCity();
            }
            if (Util.isNull(cityName)) {
                cityName = "成都市";
            }
            Configs.city = cityName;

            DbUtils db = null;
            try {
                db = DbUtils.create(App.getContext());
                // Cached rows are used as they are read, without re-sorting or recomputing pinyin.
                List<CityInfo> theList = db.findAll(CityInfo.class);
                if (theList != null && theList.size() > 0) {
                    list.addAll(theList);
                    list.addAll(0, getHotCityList());
                    //添加定位城市，并存到最前边
                    CityInfo thisCityInfo = new CityInfo();
                    thisCityInfo.setAreaName(cityName);
                    thisCityInfo.setCity_type(0);
                    list.add(0, thisCityInfo);
                    adapter = new LocationCityAdapter(context, list, mQuickAlphabeticBar);
                    listview.setAdapter(adapter);
                } else {
                    // No cached cities, so they are fetched from the server, which also fills the
                    // cache.
                    getCities();
                }
            } catch (DbException e) {
                e.printStackTrace();
                // A failed database read falls back to the network fetch as well.
                getCities();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Uses the application context because the service was bound through it.
        context.getApplicationContext().unbindService(locationServiceConnection);
        super.onDestroy();
    }
}
