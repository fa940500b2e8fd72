/*
 * Drives a dialer screen in which a custom keypad types into a number field and each key press
 * plays a DTMF tone on a worker thread. While the field holds digits, the call-history list is
 * swapped for a contact filter list that an asynchronous lookup fills. The call history is loaded
 * asynchronously into recordList, sorted newest first by BY_INDATE, and reloaded whenever the
 * system call log changes, through a registered ContentObserver. The keypad's visibility is held
 * in isKeyBoardVisibility and toggled by the host's first radio button, whose listeners are
 * reattached on each onResume. onCreate must run before onCreateView because it builds the
 * adapters and animations that onCreateView binds; onDestroy unregisters the observer and releases
 * the tone generator.
 */
package com.mall.serving.voip.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.acticity.more.VoipMoreSetActivity;
import com.mall.serving.voip.adapter.PhoneAdapter;
import com.mall.serving.voip.adapter.PhoneFilterAdapter;
import com.mall.serving.voip.model.CallPhoneListInfo;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.CallLogUtil;
import com.mall.serving.voip.util.ContactUtil;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 拨号界面的fragment
 */
@SuppressLint("NewApi")
public class VoipPhoneFragment extends BaseFragment {

  /**
   * Backing list for adapter. It is cleared and refilled in place, never reassigned, so the
   * adapter, which was given this same reference, sees every change after notifyDataSetChanged.
   */
  private List<PhoneRecordInfo> recordList;
  /**
   * Backing list for filterAdapter, refreshed in place the same way as recordList.
   */
  private List<ContactData> filterList;
  //切换键盘动画
  private Animation mHiddenAction;
  /**
   * Loaded once in onCreate and replayed each time keyBoardShow runs, as mHiddenAction is by
   * keyBoardHide.
   */
  private Animation mShowAction;

  /**
   * Single record of keypad state: keyBoardHide and keyBoardShow write it, and the radio
   * listeners, the scroll listener and onCreateView read it to pick icons and initial visibility.
   */
  public boolean isKeyBoardVisibility = true;//默认键盘可见

  private PhoneAdapter adapter;
  private PhoneFilterAdapter filterAdapter;
  @ViewInject(R.id.lv_voip_filter)
  private ListView lv_voip_filter;

  @ViewInject(R.id.voip_no_network)
  private View voip_no_network;
  @ViewInject(R.id.voip_phone_empty)
  private View voip_phone_empty;

  @ViewInject(R.id.top_center)
  private TextView top_center;
  @ViewInject(R.id.top_left)
  private TextView top_left;

  @ViewInject(R.id.top_right)
  private TextView top_right;

  @ViewInject(R.id.keyboard)
  private View keyboard;

  @ViewInject(R.id.voip_number_0)
  private View voip_number_0;

  @ViewInject(R.id.et_voip_keyboard_number)
  private EditText et_voip_keyboard_number;

  /*******底部按钮**********/
  private RadioButton rbPhone;//第一个按钮

  /**
   * Set true by the checked-change listener so that the click which selects the radio button does
   * not also toggle the keypad; the click listener resets it to false afterwards.
   */
  private boolean isFirstClick = false;//防止第一次进来

  //下拉刷新
  @ViewInject(R.id.refreshListView)
  private PullToRefreshListView refreshListView;

  private ListView lv_voip_phone;
  /**
   * True means the first page: getNetPhoneList then sends an empty loadMore value, and
   * getHistoryCallLog replaces recordList instead of appending to it.
   */
  private boolean mIsStart = true;

  /**
   * Created lazily by the first ThreadPlayTone and shared by every later key press until onDestroy
   * releases it.
   */
  private ToneGenerator mToneGenerator;

  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private CallLogContentObserver callLogObserver;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The lists are created before the adapters below because each adapter receives these exact
    // references.
    recordList = new ArrayList<PhoneRecordInfo>();
    filterList = new ArrayList<ContactData>();

    mHiddenAction = AnimationUtils.loadAnimation(context, R.anim.below_close);
    mShowAction = AnimationUtils.loadAnimation(context, R.anim.below_open);

    filterAdapter = new PhoneFilterAdapter(context, filterList);
    filterAdapter.setContact(false);
    filterAdapter.setNumeric(true);
    adapter = new PhoneAdapter(context, recordList);
    //设置通话记录的监听
    callLogObserver = new CallLogContentObserver(new Handler());
    // notifyForDescendants is true, so a change to any row under the calls URI triggers a reload,
    // not only a change to the URI itself.
    this.getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
        callLogObserver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Without this, the resolver keeps a reference to the inner observer, and through it to the
    // fragment, and call-log changes would keep reloading after destruction.
    this.getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
    if (mToneGenerator != null) {
      mToneGenerator.release();
      // Nulled after release so that the next ThreadPlayTone builds a fresh generator instead of
      // using the released one.
      mToneGenerator = null;
    }
  }

  //获取自定义键盘输入的号码
  public EditText getEdittext() {

    // Returns the same field as getKeyboardNumber.
    return et_voip_keyboard_number;
  }

  //第一个单选按钮的监听事件
  private void setRaidoPhoneListener() {
    // CompoundButton.performClick toggles the checked state, firing onCheckedChanged, before
    // calling this click listener, so the click that first checks the button arrives with
    // isFirstClick already true and is skipped; only a click on an already checked button toggles
    // the keypad.
    rbPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (rbPhone.isChecked() && !isFirstClick) {
          //是否可见
          if (isKeyBoardVisibility) {
            setUncheckedDrawable();
            keyBoardHide();
          } else {
            setCheckedDrawable();
            keyBoardShow();
          }
        }
        isFirstClick = false;
      }

    });
    rbPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When unchecked, the plain icon is shown; when checked, the filter list and empty view
        // are hidden and the icon reflects the current keypad state.
        if (!isChecked) {
          Drawable nav_up =
              context.getResources().getDrawable(R.drawable.voip_phone);
          nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
          rbPhone.setCompoundDrawables(null, nav_up, null, null);
        } else {

          isNoNetwork();
          lv_voip_filter.setVisibility(View.GONE);
          voip_phone_empty.setVisibility(View.GONE);
          // Read and reset by the click listener that follows this callback within the same click.
          isFirstClick = true;
          if (isKeyBoardVisibility) {
            setCheckedDrawable();
          } else {
            setUncheckedDrawable();
          }
        }
      }
    });

  }

  @Override
  @SuppressLint("NewApi")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.voip_phone_fragment, container, false);

    //xutils框架里的，将所有的view都通过findViewById()进行注入处理
    ViewUtils.inject(this, v);
    // setView needs the injected header views, so it must follow ViewUtils.inject.
    setView();

    et_voip_keyboard_number.setFocusable(true);

    // The pull-to-refresh wrapper exposes its inner ListView; both pull gestures are disabled here
    // and re-enabled only by the server-list callback.
    lv_voip_phone = refreshListView.getRefreshableView();
    refreshListView.setPullLoadEnabled(false);
    refreshListView.setPullRefreshEnabled(false);
    // A BitmapDrawable with no bitmap draws nothing, so the 2-pixel divider shows as a gap.
    lv_voip_phone.setDivider(new BitmapDrawable());//设置间隔线的颜色
    lv_voip_phone.setDividerHeight(2);//设置间隔线的高度

    // isKeyBoardVisibility survives view recreation while the fragment instance lives, so a
    // rebuilt view keeps the keypad state it had before.
    if (isKeyBoardVisibility) {
      keyboard.setVisibility(View.VISIBLE);
    } else {
      keyboard.setVisibility(View.GONE);
    }
    lv_voip_phone.setAdapter(adapter);
    // The empty view appears only while the filter adapter has no rows.
    lv_voip_filter.setEmptyView(voip_phone_empty);
    lv_voip_filter.setAdapter(filterAdapter);

    //列表为空时显示的ui
    AnimeUtil.setAnimationEmptyView(context, lv_voip_phone, true);

    // After the listeners are attached, fragementOnResume starts the first call-history load.
    setListener();

    //获取手机通话列表
    this.fragementOnResume();

    return v;
  }

  private void setListener() {
    et_voip_keyboard_number.setCursorVisible(true);
    et_voip_keyboard_number.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the field, and likewise any focus change below, hides the system soft keyboard,
        // so digits enter only through the custom keypad.
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    });
    et_voip_keyboard_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
            0);
      }
    });
    et_voip_keyboard_number.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Spaces are stripped before filtering, so "138 0013" is looked up as "1380013".
        final String string = s.toString().replace(" ", "");
        // Non-empty input shows the bottom bar and the filter list, hides the history list, and
        // starts a lookup for this keystroke.
        if (!string.equals("")) {// 不为空
          if (!context.isBottomVisible()) {
            context.setBottomVisible();
          }

          //设置显示列表
          if (lv_voip_filter.getVisibility() == View.GONE) {
            lv_voip_filter.setVisibility(View.VISIBLE);
          }
          if (lv_voip_phone.getVisibility() == View.VISIBLE) {
            lv_voip_phone.setVisibility(View.GONE);
          }

          // The adapter receives the current digits before the lookup results arrive.
          filterAdapter.setNumeric(true);
          filterAdapter.setFilterString(string);
          Util.asynTask(new IAsynTask() {
            @SuppressWarnings("unchecked")
            @Override
            public void updateUI(Serializable runData) {
              // The live text is read again here: if the field was cleared before the lookup
              // finished, the results are dropped and the history list is restored, so a stale
              // result cannot reopen the filter list.
              String text = et_voip_keyboard_number.getText().toString();

              List<ContactData> list =
                  ((HashMap<String, List<ContactData>>) runData)
                      .get("data");
              System.out.println("list********************" + (list == null ? 0 : list.size()));

              if (!TextUtils.isEmpty(text)) {// 不为空
                // A null result leaves the previous filter rows in place.
                if (list != null) {
                  filterList.clear();
                  filterList.addAll(list);
                  filterAdapter.notifyDataSetChanged();
                }
              } else {
                voip_phone_empty.setVisibility(View.GONE);
                lv_voip_filter.setVisibility(View.GONE);
                lv_voip_phone.setVisibility(View.VISIBLE);
              }

            }

            @Override
            public Serializable run() {
              // Uses the string captured for this keystroke; every keystroke starts its own
              // lookup.
              List<ContactData> data = ContactUtil.getPhoneData(true, string);
              HashMap<String, List<ContactData>> map =
                  new HashMap<String, List<ContactData>>();
              map.put("data", data);
              return map;
            }
          });
        } else {
          // Empty input hides the bottom bar and brings back the call-history list.
          if (context.isBottomVisible()) {
            context.setBottomGone();
          }
          voip_phone_empty.setVisibility(View.GONE);
          lv_voip_filter.setVisibility(View.GONE);
          lv_voip_phone.setVisibility(View.VISIBLE);
        }

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {}
    });
    lv_voip_phone.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll-state change, including the start of a drag, collapses an open keypad and
        // switches the radio icon to its hidden state.
        if (isKeyBoardVisibility) {
          setUncheckedDrawable();
          keyBoardHide();
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {}
    });
    voip_number_0.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes the long press, so releasing the 0 key does not also run
        // KeyBoardClick and append a "0" after the "+".
        et_voip_keyboard_number.append("+");
        return true;
      }
    });

  }

  /**
   * setCompoundDrawables uses the drawable's own bounds, so setBounds must run first or the icon
   * draws with empty bounds; this is the icon for the keypad being shown.
   */
  private void setCheckedDrawable() {
    Drawable nav_up =
        context.getResources().getDrawable(R.drawable.voip_phone_checked);
    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    rbPhone.setCompoundDrawables(null, nav_up, null, null);
  }

  /**
   * Icon for the keypad being hidden, built the same way as setCheckedDrawable.
   */
  private void setUncheckedDrawable() {
    Drawable nav_up =
        context.getResources().getDrawable(R.drawable.voip_phone_hide_checked);
    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
    rbPhone.setCompoundDrawables(null, nav_up, null, null);
  }

  /**
   * 判断是否可以上网
   */
  private void isNoNetwork() {
    // The banner is visible only while there is no connection; it is checked on resume and
    // whenever the radio button becomes checked.
    if (!Util.isNetworkConnected(context)) {
      voip_no_network.setVisibility(View.VISIBLE);
    } else {
      voip_no_network.setVisibility(View.GONE);
    }
  }

  //没有网络的时候，打开设置
  @OnClick(R.id.voip_no_network)
  public void network(View v) {
    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    // NEW_TASK lets the settings screen start in its own task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  //新建联系人或者添加到已有联系人
  @OnClick({R.id.voip_phone_add, R.id.voip_phone_add_exist })
  public void addContext(View v) {
    // Both branches prefill the phone extra with the number currently typed; other ids fall to
    // default and do nothing.
    switch (v.getId()) {
      case R.id.voip_phone_add:
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(
            android.provider.ContactsContract.Intents.Insert.PHONE, et_voip_keyboard_number
                .getText()
                .toString());
        startActivity(intent);
        break;
      case R.id.voip_phone_add_exist:
        Intent intentExist = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intentExist.setType("vnd.android.cursor.item/person");
        intentExist
            .putExtra(
                android.provider.ContactsContract.Intents.Insert.PHONE, et_voip_keyboard_number
                    .getText()
                    .toString());
        startActivity(intentExist);
        break;
      default:
        break;
    }
  }

  /**
   * The constructor runs on the caller's thread and creates the shared generator only once; run
   * plays the tone on the new thread.
   */
  class ThreadPlayTone extends Thread {
    int tone = -1;

    public ThreadPlayTone(int t) {
      tone = t;
      if (mToneGenerator == null) {
        synchronized (this) {
          if (mToneGenerator == null) {
            mToneGenerator =
                new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
          }
        }
      }
    }

    @Override
    public void run() {
      // Code -1, from an unmatched view id, plays nothing, and silent or vibrate ringer modes
      // suppress the tone; otherwise it plays for 100 ms.
      if (tone >= 0) {
        AudioManager am =
            (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int rm = am.getRingerMode();
        if (rm != AudioManager.RINGER_MODE_SILENT
            && rm != AudioManager.RINGER_MODE_VIBRATE) {
          mToneGenerator.startTone(tone, 100);
        }

      }
    }

  }

  //输入内容
  @OnClick({R.id.voip_number_1, R.id.voip_number_2, R.id.voip_number_3,
      R.id.voip_number_4, R.id.voip_number_5, R.id.voip_number_6, R.id.voip_number_7,
      R.id.voip_number_8, R.id.voip_number_9, R.id.voip_number_10, R.id.voip_number_0,
      R.id.voip_number_11 })
  public void KeyBoardClick(View v) {
    // num and code stay paired; the codes match ToneGenerator's DTMF constants, 0 to 9 for digits,
    // 10 for star and 11 for pound. For example, voip_number_10 appends "*" and plays tone 10.
    String num = "";
    int code = -1;
    switch (v.getId()) {
      case R.id.voip_number_1:
        num = "1";
        code = 1;
        break;
      case R.id.voip_number_2:
        num = "2";
        code = 2;
        break;
      case R.id.voip_number_3:
        num = "3";
        code = 3;
        break;
      case R.id.voip_number_4:
        num = "4";
        code = 4;
        break;
      case R.id.voip_number_5:
        num = "5";
        code = 5;
        break;
      case R.id.voip_number_6:
        num = "6";
        code = 6;
        break;
      case R.id.voip_number_7:
        num = "7";
        code = 7;
        break;
      case R.id.voip_number_8:
        num = "8";
        code = 8;
        break;
      case R.id.voip_number_9:
        num = "9";
        code = 9;
        break;
      case R.id.voip_number_10:
        num = "*";
        code = 10;
        break;
      case R.id.voip_number_0:
        num = "0";
        code = 0;
        break;
      case R.id.voip_number_11:
        num = "#";
        code = 11;
        break;
    }
    // Appending fires the TextWatcher, which drives the filter lookup.
    et_voip_keyboard_number.append(num);

    new ThreadPlayTone(code).start();

  }

  //删除内容或隐藏键盘
  @OnClick({2131430670, 2131430668, 2131430667 })
  public void keyboardIcon(View v) {
    // Backspace drops the last character, so "135" becomes "13"; on an empty field it does
    // nothing. Ids matching neither branch are ignored.
    if (v.getId() == R.id.iv_voip_keyboard_back) {//删除
      String string = et_voip_keyboard_number.getText().toString();
      if (!string.equals("")) {
        et_voip_keyboard_number.setText(string.substring(0, string.length() - 1));
      }
    } else if (v.getId() == R.id.iv_voip_keyboard_hide) {//隐藏键盘
      keyBoardHide();
      // The bottom arrow icon is raised only when digits are present.
      if (!et_voip_keyboard_number.getText().toString().equals("")) {//不为空
        context.setBottomImageUp();
      }
      setUncheckedDrawable();
    }
  }

  @OnLongClick(R.id.iv_voip_keyboard_back)
  public boolean onLongClick(View view) {//删除全部
    et_voip_keyboard_number.setText("");
    // Returning false leaves the long press unconsumed, so the normal click also runs on release;
    // it finds the field empty and deletes nothing.
    return false;
  }

  /**
   * 隐藏键盘
   */
  private void keyBoardHide() {
    // The flag is updated together with the view so that every listener reads the same state.
    keyboard.startAnimation(mHiddenAction);
    keyboard.setVisibility(View.GONE);
    isKeyBoardVisibility = false;
  }

  /**
   * 显示键盘
   */
  public void keyBoardShow() {
    keyboard.startAnimation(mShowAction);
    keyboard.setVisibility(View.VISIBLE);
    isKeyBoardVisibility = true;
  }

  // 设置界面左上右用到的icon和顶部显示
  private void setView() {

    top_center.setText("通话记录");
    top_left.setVisibility(View.VISIBLE);
    top_right.setVisibility(View.VISIBLE);
    top_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voip_set, 0, 0, 0);
    top_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voip_money, 0, 0, 0);
  }

  /**
   * Setting empty text runs the TextWatcher's empty branch, which hides the bottom bar and
   * restores the history list.
   */
  public void clearText() {
    et_voip_keyboard_number.setText("");
  }

  public EditText getKeyboardNumber() {
    return et_voip_keyboard_number;
  }

  @OnClick({R.id.top_left, R.id.top_right })
  public void topClick(View v) {

    // The left icon opens the recharge screen and the right icon opens the settings screen; other
    // ids do nothing.
    if (v.getId() == R.id.top_left) {
      //优惠充值
      Intent intent = new Intent(context, VoipMoreFavorableActivity.class);
      startActivity(intent);
    } else if (v.getId() == R.id.top_right) {
      //更多按钮
      Intent intent = new Intent(context, VoipMoreSetActivity.class);
      startActivity(intent);
    }
  }

  //获取最近的通话记录,并且按照时间进行排序
  private void getCallHistory() {

    // run reads the device call log through CallLogUtil; updateUI reads it back under the same
    // "list" key, replaces recordList, sorts it, refreshes the adapter and installs the empty
    // view.
    Util.asynTask(new IAsynTask() {

      @Override
      public Serializable run() {
        HashMap<String, List<PhoneRecordInfo>> map =
            new HashMap<String, List<PhoneRecordInfo>>();
        List<PhoneRecordInfo> locationList = CallLogUtil.getCallLog();
        map.put("list", locationList);
        return map;
      }

      @SuppressWarnings("unchecked")
      @Override
      public void updateUI(Serializable runData) {
        List<PhoneRecordInfo> list =
            ((HashMap<String, List<PhoneRecordInfo>>) runData)
                .get("list");
        // A null result keeps the existing rows, but they are still sorted and refreshed.
        if (list != null) {
          recordList.clear();
          recordList.addAll(list);
        }
        //按照时间顺序进行排序,由近至远
        Collections.sort(recordList, BY_INDATE);
        adapter.notifyDataSetChanged();
        //空view
        AnimeUtil.setNoDataEmptyView("通话记录为空，快去通话吧！",
            R.drawable.community_dynamic_empty, context, lv_voip_phone, true, null);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.e("onResume");
    // The radio button is fetched again on each resume and its listeners reattached, replacing the
    // earlier ones.
    rbPhone = context.getRadio(0);
    setRaidoPhoneListener();
    isNoNetwork();
    // Clearing the text runs the watcher's empty branch before the views below are reset.
    clearText();
    filterAdapter.notifyDataSetChanged();
    lv_voip_filter.setVisibility(View.GONE);
    voip_phone_empty.setVisibility(View.GONE);
    lv_voip_phone.setVisibility(View.VISIBLE);
  }

  @Override
  public void fragementOnResume() {
    // Exceptions thrown while starting the load are printed, not rethrown.
    try {
      //获取手机通话列表
      getCallHistory();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when offline; otherwise it requests the server call list with the user id,
   * password hash and loadMore flag.
   */
  private void getNetPhoneList() {
    if (Util.isNetworkConnected(context)) {
      Util.asynTask(new IAsynTask() {

        @Override
        public Serializable run() {
          // Empty on the first page and "loadMore" on later pages.
          String loadMore = "";
          if (!mIsStart) {
            loadMore = "loadMore";
          }
          Web web =
              new Web(
                  Web.convience_service,
                  Web.getCallPhoneList,
                  "userid="
                      + UserData.getUser().getUserId()
                      + "&md5pwd="
                      + UserData.getUser().getMd5Pwd()
                      + "&loadMore="
                      + loadMore);
          List<CallPhoneListInfo> list = web.getList(CallPhoneListInfo.class);
          HashMap<String, List<CallPhoneListInfo>> map =
              new HashMap<String, List<CallPhoneListInfo>>();
          map.put("list", list);
          return map;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void updateUI(Serializable runData) {
          List<CallPhoneListInfo> list =
              ((HashMap<String, List<CallPhoneListInfo>>) runData)
                  .get("list");
          // A non-null list is converted; a null list ends the refresh, re-enabling loading more
          // after the first page and disabling it after a later page.
          if (list != null) {
            getHistoryCallLog(list);
          } else {
            if (mIsStart) {
              refreshListView.onPullDownRefreshComplete();
              refreshListView.onPullUpRefreshComplete();
              refreshListView.setPullLoadEnabled(true);
              refreshListView.setHasMoreData(true);
            } else {
              refreshListView.onPullDownRefreshComplete();
              refreshListView.onPullUpRefreshComplete();
              refreshListView.setHasMoreData(false);
              refreshListView.setPullLoadEnabled(false);
            }
          }

        }
      });
    }

  }

  //得到通话记录,并且转换成界面需要显示的通话记录
  private void getHistoryCallLog(List<CallPhoneListInfo> callList) {
    // Converts each server row into a PhoneRecordInfo of type 2.
    ArrayList<PhoneRecordInfo> tempList = new ArrayList<PhoneRecordInfo>();
    for (int i = 0; i < callList.size(); i++) {
      CallPhoneListInfo callInfo = callList.get(i);
      PhoneRecordInfo rInfo = new PhoneRecordInfo();
      String name = callInfo.getName();
      String phone = callInfo.getPhone();
      //优先显示本地该号码的联系人名称，没有则使用返回的名称
      String pname = VoipPhoneUtils.getPhoneName(context, phone);
      if (Util.isNull(pname)) {
        pname = name;
      }

      rInfo.setType(2);
      rInfo.setName(pname);
      rInfo.setPhoneNumber(phone);
      rInfo.setDate(callInfo.getTime());
      rInfo.setUserId(callInfo.getUserid());
      // Integer.parseInt throws NumberFormatException if the amount is null or not numeric, which
      // aborts the whole conversion.
      rInfo.setNumber(Integer.parseInt(callInfo.getAmount()));
      tempList.add(rInfo);
    }
    // The first page replaces the list and then reloads local history, which sorts and refreshes
    // it; a later page closes paging, appends, sorts and refreshes.
    if (mIsStart) {
      recordList.clear();
      recordList.addAll(tempList);
      getCallHistory();
    } else {
      refreshListView.onPullDownRefreshComplete();
      refreshListView.onPullUpRefreshComplete();
      refreshListView.setHasMoreData(false);
      refreshListView.setPullLoadEnabled(false);
      recordList.addAll(tempList);
      //按照时间顺序进行排序,由近至远
      Collections.sort(recordList, BY_INDATE);
      adapter.notifyDataSetChanged();
    }
  }

  //按照通话时间进行排序
  public Comparator<PhoneRecordInfo> BY_INDATE = new Comparator<PhoneRecordInfo>() {

    @Override
    public int compare(PhoneRecordInfo o1, PhoneRecordInfo o2) {
      // A date that fails to parse sorts after every valid date.
      int compareTo = 0;
      // A new formatter is built for each comparison, so no formatter state is shared between
      // calls.
      try {
        SimpleDateFormat df =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d1 = parseOrNull(df, o1.getDate());
        Date d2 = parseOrNull(df, o2.getDate());
        // Newest first: if o1 is later than o2, d2.compareTo(d1) is negative and o1 sorts first.
        // If only o1 fails to parse, 1 - 0 = 1 puts it after o2; if both fail, the result is 0.
        compareTo = d1 == null || d2 == null
            ? (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0)
            : d2.compareTo(d1);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return compareTo;
    }
  };

  /**
   * Returns null on any parse failure, including a null date string, since DateFormat.parse throws
   * NullPointerException on null and the catch covers it.
   */
  private static Date parseOrNull(SimpleDateFormat df, String date) {
    try {
      return df.parse(date);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  //监听通话记录的变化
  private class CallLogContentObserver extends ContentObserver {
    /**
     * The Handler, created in onCreate on the main thread's looper, decides which thread onChange
     * is delivered on.
     */
    public CallLogContentObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      // Every change notification reloads the whole call log, not only the changed rows.
      getCallHistory();
      super.onChange(selfChange);
    }
  }
}
