/*
 * Notification settings screen. Each checkbox mirrors an int preference, and for most keys 0 means
 * on and 1 means off; do-not-disturb is the reverse, with 1 meaning on. setView reads the
 * preferences into the boxes, and onCheckedChanged writes user changes back. The master message
 * switch enables or greys out the other five boxes. Turning on do-not-disturb goes through
 * CustomNoRemindDialog, whose two buttons decide what is stored.
 */
package com.mall.serving.community.activity.set;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.serving.community.view.dialog.CustomNoRemindDialog;
import com.mall.view.R;

@ContentView(R.layout.community_set_message_activity)
public class SetMassageActivity extends BaseActivity {
    @ViewInject(R.id.top_center)
    private TextView top_center;

    @ViewInject(R.id.top_left)
    private TextView top_left;

    @ViewInject(R.id.top_right)
    private TextView top_right;

    @ViewInject(R.id.cb_message)
    private CheckBox cb_message;

    @ViewInject(R.id.cb_voice)
    private CheckBox cb_voice;

    @ViewInject(R.id.cb_shake)
    private CheckBox cb_shake;

    @ViewInject(R.id.cb_no_disturbing)
    private CheckBox cb_no_disturbing;

    @ViewInject(R.id.tv_disturbing_time)
    private TextView tv_disturbing_time;

    @ViewInject(R.id.cb_stranger)
    private CheckBox cb_stranger;

    @ViewInject(R.id.cb_dynamic)
    private CheckBox cb_dynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The checked-change listeners are attached here, before setView. Any setChecked that
        // changes a box in setView therefore also runs onCheckedChanged.
        ViewUtils.inject(context);
        setView();
    }

    private void setView() {
        top_left.setVisibility(View.VISIBLE);
        top_center.setText("消息提醒");

        int isRemind = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRemind);
        int soundInt = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSound);
        int vibrateInt = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isVibrate);
        int isDisturbing = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isDisturbing);
        int isStranger = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isStranger);
        int isDynamic = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isDynamic);


        // 0 means reminders on. setChecked(true) also reaches onCheckedChanged, which calls
        // openRemind again and writes 0 back.
        if (isRemind == 0) {
            cb_message.setChecked(true);
            openRemind();
        } else {
            cb_message.setChecked(false);
            closeRemind();
        }
        // Only the on state (0) needs handling, because the boxes start unchecked.
        if (soundInt == 0) cb_voice.setChecked(true);
        if (vibrateInt == 0) {
            cb_shake.setChecked(true);

        }
        // Here 1 means on. The setChecked(true) call reaches onCheckedChanged while the tag is
        // still null, so that callback only sets the tag and returns, and no dialog appears at
        // startup.
        if (isDisturbing == 1) {
            cb_no_disturbing.setChecked(true);
            int start_time = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.start_time);
            int end_time = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.end_time);
            tv_disturbing_time.setVisibility(View.VISIBLE);
            // Shows hours, e.g. start 22 and end 7 give "22点—7点".
            tv_disturbing_time.setText(start_time + "点—" + end_time + "点");
        } else {
            // The box stays unchecked, so no callback fires to set the tag. Setting it here keeps
            // the user's first real check from being swallowed by the null-tag guard.
            cb_no_disturbing.setTag("");
            tv_disturbing_time.setVisibility(View.GONE);
        }

        if (isStranger == 0) cb_stranger.setChecked(true);
        if (isDynamic == 0) cb_dynamic.setChecked(true);

    }


    @OnCompoundButtonCheckedChange({R.id.cb_message, R.id.cb_voice, R.id.cb_shake, R.id.cb_no_disturbing,
            R.id.cb_stranger, R.id.cb_dynamic})
    public void onCheckedChanged(CompoundButton v, boolean flag) {
        String key = "";
        switch (v.getId()) {
            case R.id.cb_message:
                // Besides storing the value, the master switch greys out and disables the other
                // five boxes, or turns them back on.
                key = SharedPreferencesUtils.isRemind;
                if (flag) {
                    openRemind();
                } else {
                    closeRemind();
                }
                break;
            case R.id.cb_voice:
                key = SharedPreferencesUtils.isSound;
                break;
            case R.id.cb_shake:
                key = SharedPreferencesUtils.isVibrate;
                break;
            case R.id.cb_no_disturbing:
                // A null tag means this call comes from the initial setChecked in setView. It
                // marks the tag and returns without writing or showing the dialog.
                if (v.getTag() == null) {
                    v.setTag("");
                    return;
                }
                if (flag) {
                    // The first listener confirms: it keeps the box checked, stores 1 and shows
                    // the saved hour range. The second unchecks the box; that triggers this method
                    // again with flag false, which stores 0 and hides the range.
                    new CustomNoRemindDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb_no_disturbing.setChecked(true);
                            SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isDisturbing, 1);
                            int start_time = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.start_time);
                            int end_time = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.end_time);
                            tv_disturbing_time.setVisibility(View.VISIBLE);
                            tv_disturbing_time.setText(start_time + "点—" + end_time + "点");
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cb_no_disturbing.setChecked(false);
                            SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isDisturbing, 0);
                            tv_disturbing_time.setVisibility(View.GONE);
                        }
                    }).show();
                } else {
                    // Unchecking needs no confirmation: it stores 0 directly and hides the range.
                    SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isDisturbing, 0);
                    tv_disturbing_time.setVisibility(View.GONE);
                }
                // Set so the shared write below skips this key, since the branch above already
                // handled its storage.
                key = SharedPreferencesUtils.isDisturbing;
                break;
            case R.id.cb_stranger:
                key = SharedPreferencesUtils.isStranger;
                break;
            case R.id.cb_dynamic:
                key = SharedPreferencesUtils.isDynamic;
                break;

        }
        //免打扰要弹出对话框，单独处理
        if (!key.equals(SharedPreferencesUtils.isDisturbing)) {
            // Inverted mapping: a checked box stores 0 and an unchecked box stores 1.
            if (flag) {
                SharedPreferencesUtils.setSharedPreferencesInt(key, 0);
            } else {
                SharedPreferencesUtils.setSharedPreferencesInt(key, 1);
            }
        }

    }


    /**
     * Only greys out and disables the five dependent boxes; their checked state and stored values
     * stay unchanged.
     */
    private void closeRemind() {
        cb_dynamic.setTextColor(Color.GRAY);
        cb_no_disturbing.setTextColor(Color.GRAY);
        cb_shake.setTextColor(Color.GRAY);
        cb_stranger.setTextColor(Color.GRAY);
        cb_voice.setTextColor(Color.GRAY);


        cb_dynamic.setEnabled(false);
        cb_no_disturbing.setEnabled(false);
        cb_shake.setEnabled(false);
        cb_stranger.setEnabled(false);
        cb_voice.setEnabled(false);


    }

    /**
     * Restores black text and enables the five dependent boxes; their stored values are not
     * touched.
     */
    private void openRemind() {
        cb_dynamic.setTextColor(Color.BLACK);
        cb_no_disturbing.setTextColor(Color.BLACK);
        cb_shake.setTextColor(Color.BLACK);
        cb_stranger.setTextColor(Color.BLACK);
        cb_voice.setTextColor(Color.BLACK);


        cb_dynamic.setEnabled(true);
        cb_no_disturbing.setEnabled(true);
        cb_shake.setEnabled(true);
        cb_stranger.setEnabled(true);
        cb_voice.setEnabled(true);


    }
}
