/*
 * Hosts the community section's four tabs as fragments in one container and switches between them
 * by hiding every fragment and showing one as the radio group changes. onCreate builds the
 * fragment list, adds each fragment under tags "index0" to "index3", shows tab 0 and only then
 * wires the radio listener; the list and fragmentIndex are shared by every switching path, so
 * buidData must run before any of them. It also shows a profile-supplement banner driven by the
 * "supple" extra, re-initialises the CCP voice device on resume when it is missing or offline, and
 * opens a share dialog on the INDEX_SHARE broadcast. It publishes itself and the user id into
 * static Configs fields.
 */
package com.mall.serving.community.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.hisun.phone.core.voice.Device;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.activity.set.SetInformationActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.fragment.BaseReceiverFragment;
import com.mall.serving.community.fragment.CallFragment;
import com.mall.serving.community.fragment.FindFragment;
import com.mall.serving.community.fragment.FriendsFragment;
import com.mall.serving.community.fragment.MineFragment;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.util.WebUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.dialog.CustomShareDialog;
import com.mall.util.UserData;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.community_index_activity)
public class IndexActivity extends FragmentActivity {

    /**
     * Position in list of the visible tab; it is also used as the child index in rg_main_index, so
     * the radio buttons must be laid out in the same order as list.
     */
    private int fragmentIndex;
    private FragmentTransaction ftd;
    /**
     * Tab fragments in index order 0 CallFragment, 1 FindFragment, 2 FriendsFragment, 3
     * MineFragment; null until buidData runs.
     */
    private List<BaseReceiverFragment> list;

    @ViewInject(R.id.rg_index)
    private RadioGroup rg_main_index;
    @ViewInject(R.id.ll_supplement)
    private View ll_supplement;

    /**
     * Set to this in onCreate before registerReceiverAtBase, which uses it to register the
     * receiver that onDestroy unregisters.
     */
    public Activity context;
    /**
     * Stays 0 when the launching intent carries no "supple" extra.
     */
    private int supple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of rg_main_index or ll_supplement below.
        ViewUtils.inject(this);
        ShareSDK.initSDK(this);
        context = this;
        getIntentData();
        // On a parse failure the exception is swallowed and Configs.version keeps whatever value
        // it already had.
        try {
            Configs.version = Integer.parseInt(android.os.Build.VERSION.SDK); // 获取系统版本号
        } catch (Exception e) {
        }
        Configs.indexActivity = this;
        // With no logged-in user, Configs.userId is left at its previous value rather than
        // cleared.
        if (UserData.getUser() != null) {
            Configs.userId = UserData.getUser().getUserId();
        }
        // The list must exist before the add loop and setCurrentFragment, which both index into
        // it.
        buidData();
        ftd = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            // A screen the system made anew drops the fragments it restored, so only these show.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("index" + i);
            if (restored != null) {
                ftd.remove(restored);
            }
            // The tag "index" + i is what the lookup above finds when the activity is later
            // recreated.
            ftd.add(R.id.content_fragment, list.get(i), "index" + i);
        }
        ftd.commit();
        // Runs in a second transaction after the adds are committed, hiding every tab except 0;
        // the listener is not yet set, so checking the button here does not re-enter this method.
        setCurrentFragment(0);
        setListener();
        creatFile();
        // The supplement banner is shown only for supple 1 to 10, until 不再提示 stores isSupplement.
        // A value of 0 (extra missing or never computed) or 11 and above hides it.
        if (supple > 0 && supple < 11 && SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSupplement) != 1) {
            ll_supplement.setVisibility(View.VISIBLE);
        } else {
            ll_supplement.setVisibility(View.GONE);
        }
        // The receiver registered here is unregistered in onDestroy.
        registerReceiverAtBase(new String[] { INDEX_SHARE });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Only overwrites supple when the extra is present, so a missing extra leaves it at 0.
        if (intent.hasExtra("supple")) {
            supple = intent.getIntExtra("supple", 0);
        }
    }

    @OnClick({ R.id.tv_sure, R.id.tv_set, R.id.tv_close })
    public void click(View v) {
        // tv_set and tv_sure both store isSupplement as 1, so the banner stays hidden on later
        // launches; tv_sure also opens SetInformationActivity, while tv_close hides it only for
        // this instance.
        switch (v.getId()) {
        case R.id.tv_set:
            SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isSupplement, 1);
            ll_supplement.setVisibility(View.GONE);
            break;
        case R.id.tv_sure:
            ll_supplement.setVisibility(View.GONE);
            SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isSupplement, 1);
            Util.showIntent(this, SetInformationActivity.class);
            break;
        case R.id.tv_close:
            ll_supplement.setVisibility(View.GONE);
            break;
        }
    }

    private void setListener() {
        rg_main_index.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id, such as -1 when the group is cleared, falls through with num 0
                // and shows the first tab.
                int num = 0;
                switch (checkedId) {
                case R.id.rb_nearby:
                    num = 0;
                    break;
                case R.id.rb_find:
                    num = 1;
                    break;
                case R.id.rb_friends:
                    num = 2;
                    break;
                case R.id.rb_mine:
                    num = 3;
                    break;
                }
                setCurrentFragment(num);
            }
        });
    }

    /**
     * Called with no argument it re-shows the current fragmentIndex; an index outside 0 to 3
     * throws from list.get. Checking the radio button at the end fires the listener when that
     * button was not already checked, which calls this method once more with the same index and
     * repeats the same hide and show.
     */
    public void setCurrentFragment(int... index) {
        AnimeUtil.reDoLogin();
        ftd = getSupportFragmentManager().beginTransaction();
        if (index.length > 0) {
            fragmentIndex = index[0];
        }
        for (int i = 0; i < list.size(); i++) {
            ftd.hide(list.get(i));
        }
        ftd.show(list.get(fragmentIndex));
        ftd.commit();
        ((RadioButton) rg_main_index.getChildAt(fragmentIndex)).setChecked(true);
    }

    private void buidData() {
        // The order of the adds fixes each tab's index used by the radio listener,
        // onActivityResult and the key handler.
        list = new ArrayList<BaseReceiverFragment>();
        list.add(new CallFragment());
        list.add(new FindFragment());
        list.add(new FriendsFragment());
        list.add(new MineFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNotify is false while this screen is in front and is set back to true by the back key.
        Configs.isNotify = false;
        // With no device, or a device whose state is not ONLINE, the helper is released before
        // WebUtil.initCCP runs again.
        if (CCPHelper.getInstance().getDevice() == null) {
            CCPHelper.getInstance().release();
            WebUtil.initCCP(this);
        } else {
            Device.State online = CCPHelper.getInstance().getDevice().isOnline();
            if (online != Device.State.ONLINE) {
                CCPHelper.getInstance().release();
                WebUtil.initCCP(this);
            }
        }
        // The static flag is consumed once: it is cleared and tab 0 is shown.
        if (Configs.isNearByFragement) {
            Configs.isNearByFragement = false;
            setCurrentFragment(0);
        }
        // Tab 0 never gets fragementOnResume from here; only the other tabs are notified.
        if (fragmentIndex != 0) {
            BaseReceiverFragment baseFragment = list.get(fragmentIndex);
            baseFragment.fragementOnResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The menu key goes to the current tab's onMenuClick and is consumed by returning
            // false... the value returned is false here, so the framework's own handling is not
            // skipped by a true result.
            if (keyCode == KeyEvent.KEYCODE_MENU) {// 实体菜单键
                BaseReceiverFragment fragment = list.get(fragmentIndex);
                fragment.onMenuClick();
                b = false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                Configs.isNotify = true;
                Util.showIntent(this, Lin_MainFrame.class);
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * mkdirs also creates the missing parent folders; its result is ignored, and folders that
     * already exist are left as they are.
     */
    private void creatFile() {
        // 创建录音保存路径
        File tempFileVoice = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/voice/");
        // 创建图片保存路径
        File tempFileImage = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/image/");

        File tempFile = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/file/");
        tempFileVoice.mkdirs();
        tempFileImage.mkdirs();
        tempFile.mkdirs();
    }

    public RadioButton getRadiaoButton(int index) {
        // Returns null for an index with no child, since ViewGroup.getChildAt does so.
        return (RadioButton) rg_main_index.getChildAt(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying a "wall" extra, whatever its request or result code, opens tab 1 and
        // moves its pager to page 1; the cast relies on list slot 1 holding a FindFragment.
        if (data != null && data.hasExtra("wall")) {
            setCurrentFragment(1);
            FindFragment fragment = (FindFragment) list.get(1);
            fragment.pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShareSDK.initSDK(this);
    }

    public static final String INDEX_SHARE = "com.mall.serving.community.activity.indexShare";

    /**
     * Drops null intents and intents with an empty action before dispatching.
     */
    class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                onReceiveBroadcast(intent);
            }
        }
    }

    /**
     * Created lazily once and reused by every registerReceiverAtBase call.
     */
    public InternalReceiver internalReceiver = null;

    /**
     * Each call registers the same receiver again with a new filter built from the given actions;
     * context must already be set.
     */
    public void registerReceiverAtBase(String[] actionArray) {
        final IntentFilter intentfilter = new IntentFilter();
        for (final String action : actionArray) {
            intentfilter.addAction(action);
        }
        if (null == internalReceiver)
            internalReceiver = new InternalReceiver();
        context.registerReceiver(internalReceiver, intentfilter);
    }

    private CustomShareDialog customShareDialog;

    public void onReceiveBroadcast(Intent intent) {

        if (intent.getAction().equals(INDEX_SHARE)) {
            // Any open share dialog is dismissed first, so at most one is shown at a time.
            if (customShareDialog != null) {
                customShareDialog.dismiss();
                customShareDialog = null;
            }
            if (intent.hasExtra("share")) {
                // The array must hold at least three ints; a dialog opens only when the first is
                // positive, and each int is passed as its decimal string, for example {12, 3, 4}
                // gives "12", "3" and "4".
                int[] extra = intent.getIntArrayExtra("share");
                if (extra[0] > 0) {
                    customShareDialog = new CustomShareDialog(context, new StringBuilder(String.valueOf(extra[0])).toString(), new StringBuilder(String.valueOf(extra[1]))
                            .toString(), new StringBuilder(String.valueOf(extra[2])).toString());
                    customShareDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Unregisters only when a receiver was created, which happens in onCreate.
        if (internalReceiver != null) {
            context.unregisterReceiver(internalReceiver);
        }
    }
}
