/*
 * Shows a calendar of the user's past sign-in days and sends a daily sign-in request. On create it
 * draws an empty calendar and then fetches the sign-in date list. The reply decides whether the
 * button reads "签到" or "已签到", fills sList and redraws the calendar with those dates marked. A
 * click sends the request only while the button reads "签到". A successful reply sets the button to
 * "已签到" and fetches the list again, so the marks and the button state come from the server. Both
 * requests run through Util.asynTask. The isfinish flag stops their results from opening dialogs
 * once the activity is destroyed.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.model.UserRegistrationDate;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.calendar.CalendarLayout;
import com.mall.serving.voip.view.calendar.CalendarView;
import com.mall.serving.voip.view.calendar.Cell;
import com.mall.serving.voip.view.calendar.Tools;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;
import com.mall.view.UpdateBasicUserInfoFrame;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.voip_more_sign_in)
public class VoipMoreSignInActivity extends Activity implements CalendarView.OnMonthChangeListener,
        CalendarLayout.OnDayClickListener {
    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.top_right)
    private TextView top_right;
    @ViewInject(R.id.iv_center)
    private ImageView iv_center;
    @ViewInject(R.id.tv_voip_sign_in)
    private TextView tv_voip_sign_in;
    @ViewInject(R.id.time)
    TextView month;

    CalendarView caView;
    CalendarLayout layout;
    /**
     * Holds the date strings from the last fetched list. It is cleared and refilled on each fetch,
     * then passed to the calendar for marking.
     */
    private List<String> sList;//已签到的日期

    @ViewInject(R.id.layout_calender)
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setView();
        sList = new ArrayList<String>();
        updateCalendarView();
        getuserRegistrationStatus();
    }

    private void setView() {
        top_center.setText("签到送话费");
        top_left.setVisibility(View.VISIBLE);
    }

    /**
     * Set in onDestroy because an async result can arrive after the activity is gone. updateUI
     * checks it before each dialog, but the toast and the button update are not guarded.
     */
    private boolean isfinish = false;

    @Override
    protected void onDestroy() {
        isfinish = true;
        super.onDestroy();
    }

    /**
     * 显示日历
     */
    private void updateCalendarView() {
        // Each call builds a new CalendarLayout in place of the old one, which is why the
        // listeners and the caView reference are set again here.
        layout = new CalendarLayout(this);
        mainLayout.removeAllViews();
        //将CalendarLayout添加到主布局中
        mainLayout.addView(layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(lp);
        layout.addCalemdarView(this);
        //获取到日历
        caView = layout.getMainView();
        //设置月份变化监听
        caView.setMonthChangeListener(this);
        //设置点击某一天时的监听
        layout.setDayClickListener(this);
        month.setText(caView.getYear() + "年" + caView.getMonth() + "月");
        //标记已签到的日期
        caView.setHaveDate(sList, 0);
    }

    @Override
    public void onDayClick() {
        // Nothing happens when no cell was touched.
        Cell day = caView.getmTouchedCell();
        if (day != null) {
            String dateText = day.toString();
            try {
                // Parsing and then formatting with Tools.SD_YMD puts the cell text into the same
                // date form used for the lookup in sList. Text that fails to parse is only logged.
                Date date = Tools.SD_YMD.parse(dateText);
                dateText = Tools.SD_YMD.format(date);
                sList.contains(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onMonthChanged() {
        // Keeps the year-month header in step when the calendar is paged to another month.
        month.setText(caView.getYear() + "年" + caView.getMonth() + "月");
    }

    /**
     * 话费签到
     */
    private void voipSignIn() {
        // With no network the user gets a toast and no request is made.
        if (!Util.isNetworkConnected(this)) {
            Util.show("没有检测到网络，请检查您的网络连接...", this);
        } else {
            // A user with no mobile number is offered a jump to the basic-info screen instead of a
            // sign-in. Cancelling the prompt does nothing.
            if (Util.isNull(UserData.getUser().getMobilePhone())) {
                VoipPhoneUtils
                        .showIntent(
                                "亲，您还未完善基本信息，完善后就可获得话费赠送哦，是否立即去完善",
                                this,
                                "确定",
                                "取消",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Util.showIntent(VoipMoreSignInActivity.this, UpdateBasicUserInfoFrame.class);
                                    }
                                }, null);
            } else {
                // The spinner is started here and hidden at the top of updateUI, whatever the
                // outcome.
                AnimeUtil.startImageAnimation(iv_center);
                Util.asynTask(new IAsynTask() {

                    @Override
                    public Serializable run() {
                        Web myWeb = new Web(Web.convience_service, Web.userRegistration, "userId="
                                + UserData.getUser().getUserId() + "&md5Pwd="
                                + UserData.getUser().getMd5Pwd());
                        // The raw reply is returned as is; updateUI casts it to String.
                        return myWeb.getPlan();
                    }

                    @Override
                    public void updateUI(Serializable o) {
                        iv_center.setVisibility(View.GONE);
                        // A null reply is treated as a network failure.
                        if (o == null) {
                            if (!isfinish) {
                                try {
                                    showDialog("网络错误，请重试！");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            String str = (String) o;
                            if (!Util.isNull(str)) {
                                // A reply with a colon is read as a reward. For "ok:0.5", the
                                // split gives ["ok", "0.5"], so the dialog reports 0.5 yuan. Any
                                // other non-empty reply is shown as a toast.
                                if (str.contains(":")) {
                                    String competition[] = str.split(":");
                                    // The length check skips the dialog when nothing follows the
                                    // colon. For example, "ok:" splits to ["ok"] alone, but the
                                    // button is still marked as signed.
                                    if (competition.length >= 2) {
                                        try {
                                            if (!isfinish) {
                                                showDialog("签到成功，"+"获取签到奖励" + competition[1] + "元！");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Util.show(str, getApplicationContext());
                                }

                                tv_voip_sign_in.setText("已签到");
                                // Fetches the list again so the calendar marks and the button text
                                // follow the server after signing in.
                                getuserRegistrationStatus();
                            } else {
                                if (!isfinish) {
                                    try {
                                        // An empty reply string shows a sign-in failure dialog and
                                        // leaves the button unchanged.
                                        showDialog("签到失败，请重试！");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

    }

    @OnClick(R.id.tv_voip_sign_in)
    public void signIn(View view) {
        String str = tv_voip_sign_in.getText().toString();
        // The button's label doubles as its state: only "签到" sends a request, so a second click
        // after "已签到" does nothing.
        if (str.equals("签到")) {
            voipSignIn();
        }
    }

    private List<UserRegistrationDate> signList;

    private void getuserRegistrationStatus() {
        if (!Util.isNetworkConnected(this)) {
            Util.show("没有检测到网络，请检查您的网络连接...", this);
        } else {
            AnimeUtil.startImageAnimation(iv_center);
            Util.asynTask(new IAsynTask() {

                @Override
                public Serializable run() {
                    Web myWeb = new Web(Web.convience_service, Web.getuserRegistrationDateList,
                            "userId=" + UserData.getUser().getUserId() + "&md5Pwd="
                                    + UserData.getUser().getMd5Pwd());
                    List<UserRegistrationDate> rList = myWeb.getList(UserRegistrationDate.class);
                    // The list is wrapped in a HashMap because run must return a Serializable.
                    // updateUI unwraps it under the same "list" key.
                    HashMap<String, List<UserRegistrationDate>> resHashMap = new HashMap<String, List<UserRegistrationDate>>();
                    resHashMap.put("list", rList);
                    return resHashMap;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void updateUI(Serializable o) {
                    iv_center.setVisibility(View.GONE);
                    if (o != null) {
                        HashMap<String, List<UserRegistrationDate>> map = (HashMap<String, List<UserRegistrationDate>>) o;
                        signList = map.get("list");
                        // An empty list leaves the button text and the calendar as they were.
                        if (signList.size() > 0) {
                            UserRegistrationDate data = signList.get(0);// 取签到日期的第一个，用来判断今天是否已经签到
                            // Today is formatted as yyyy-MM-dd and compared to the first entry by
                            // exact string equality. Today therefore counts as signed only when
                            // the server lists it first, in that exact form.
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                            Date currentTime = new Date();
                            String dString = sf.format(currentTime);
                            if (dString.equals(data.getDate())) {
                                tv_voip_sign_in.setText("已签到");
                            } else {
                                tv_voip_sign_in.setText("签到");
                            }
                            // Clearing first keeps repeated fetches, such as the one after signing
                            // in, from duplicating dates.
                            sList.clear();
                            for (int i = 0; i < signList.size(); i++) {
                                String registrationDateString = signList.get(i).getDate();
                                sList.add(registrationDateString);
                            }
                            updateCalendarView();
                        }
                    }
                }
            });
        }

    }

    /**
     * 弹出提示窗口
     */
    private void showDialog(String result) throws Exception {
        // Opens a prompt with only a confirm button and no click handlers. Callers wrap the call
        // in try/catch because it is declared to throw Exception.
        VoipPhoneUtils
                .showIntent(
                        result,
                        this,
                        "确定",
                        null,
                        null, null);
    }
}
