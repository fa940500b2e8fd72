/*
 * A single screen edits one short text, which is a signature, a friend's remark name or a topic,
 * depending on which extra started it. setView reads the launch intent into type, userId and
 * isNoSend, and sets the title and hint. The confirm click then dispatches on type to one of three
 * submit methods. Each submit method sends the text with the logged-in user's id and md5 password
 * through NewWebAPI, shows any server message, and closes the screen only when the returned code
 * is "200". In signature mode the text can instead be handed back to the caller without any
 * request.
 */
package com.mall.serving.community.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.Map;

/**
 * 设置签名页
 */
@ContentView(R.layout.community_friends_add_activity)
public class SetSignActivity extends BaseActivity {


    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.top_right)
    private TextView top_right;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.et_user)
    private EditText et_user;

    // 类型（签名，修改备注名,修改话题）
    private int type;
    // 联系人id
    private String userId;
    // 是否不请求网络，只返回结果
    private boolean isNoSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setView();
    }

    /**
     * 设置控件
     */
    private void setView() {
        // The field becomes multi-line, up to three lines, and loses any compound drawables that
        // the reused layout gives it.
        et_user.setSingleLine(false);
        et_user.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);// 左、上、右、下
        et_user.setMaxLines(3);
        top_left.setVisibility(View.VISIBLE);
        tv_search.setText("确定");
        Intent intent = getIntent();
        // The three extras are checked in the order sign, userId, topic, so if several are present
        // the last match sets type. With none of them present, type stays 0 and the screen acts as
        // the signature editor.
        if (intent.hasExtra("sign")) {
            type = 0;
            top_center.setText("签名");
            et_user.setHint("请输入签名");
            String sign = intent.getStringExtra("sign");
            if (!TextUtils.isEmpty(sign)) {
                // The current signature is shown only as a hint and not as text. Confirming
                // without typing therefore counts as empty and is rejected.
                et_user.setHint(sign);
            }
            // Only the presence of the isNoSend extra matters, and it is read only inside the sign
            // branch. It has no effect in remark or topic mode.
            if (intent.hasExtra("isNoSend")) {
                isNoSend = true;
            }
        }
        if (intent.hasExtra("userId")) {
            type = 1;
            top_center.setText("修改备注");
            et_user.setHint("请输入备注名");
            userId = intent.getStringExtra("userId");
        }

        // 话题
        if (intent.hasExtra("topic")) {
            type = 2;
            top_center.setText("修改话题");
            et_user.setHint("请输入话题");

        }
    }

    /**
     * 确定
     */
    @OnClick(R.id.tv_search)
    public void sure(final View v) {
        switch (type) {
            case 0:// 签名
                setSign(v);
                break;
            case 1:// 备注
                updateUserRemark(v);
                break;
            case 2:// 话题
                publishTopic();
                break;

            default:
                break;
        }
    }

    /**
     * 话题
     */
    private void publishTopic() {
        // Text is trimmed before the empty check, so input of only spaces is refused without a
        // request. The confirm button is not disabled here.
        String value = et_user.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            Util.show("话题不能为空");
        } else {

            NewWebAPI.getNewInstance().publishTopic(value,
                    UserData.getUser().getUserId(),
                    UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
                        @Override
                        public void success(Object v) {
                            super.success(v);
                            // The response is parsed into a string map. The message is shown
                            // whatever the code is, and a non-200 code leaves the screen open so
                            // the user can edit and retry.
                            Map<String, String> map = JsonUtil
                                    .getNewApiJson(v.toString());
                            String message = map.get("message");
                            if (!TextUtils.isEmpty(message)) {
                                Util.show(message);
                            }
                            if (map.get("code").equals("200")) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 签名
     */
    private void setSign(final View v) {
        // 没有网络时
        if (!isNoSend && !Util.isNetworkConnected()) {
            // The network check applies only when a request will be sent.
            Util.show("没有检测到网络，请检查您的网络连接...");
        } else {
            String value = et_user.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                Util.show("签名不能为空");
            } else {
                // Nothing is sent: the trimmed text goes back to the caller as the "sign" extra
                // with result code 0. The network check above is skipped in this mode.
                if (isNoSend) {// 不请求网络
                    Intent intent = new Intent();
                    intent.putExtra("sign", value);
                    setResult(0, intent);
                    finish();
                } else {
                    // If there is no logged-in user, nothing is sent or shown and the button stays
                    // enabled.
                    User user = UserData.getUser();
                    if (user != null) {
                        // The button stays disabled while the request is pending, which blocks
                        // duplicate submissions. It is re-enabled on a non-200 code or on failure,
                        // but not on success, because the screen closes then.
                        v.setEnabled(false);
                        NewWebAPI.getNewInstance().publishSignature(
                                user.getUserId(), user.getMd5Pwd(), value,
                                new WebRequestCallBack() {
                                    @Override
                                    public void success(Object result) {
                                        super.success(result);
                                        Map<String, String> map = JsonUtil
                                                .getNewApiJson(result.toString());
                                        String code = map.get("code");
                                        String message = map.get("message");
                                        if (!TextUtils.isEmpty(message))
                                            Util.show(message);
                                        if (code.equals("200")) {
                                            finish();
                                        } else {
                                            v.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void fail(Throwable e) {
                                        super.fail(e);
                                        v.setEnabled(true);
                                    }
                                });
                    }
                }
            }
        }
    }

    private void updateUserRemark(final View v) {
        // Every space is removed, not just the leading and trailing ones, so "Li Ming" is sent as
        // "LiMing". An empty remark is not checked for and is still sent.
        String remark = et_user.getText().toString().replace(" ", "");
        v.setEnabled(false);
        NewWebAPI.getNewInstance().updateUserRemark(userId, remark,
                UserData.getUser().getUserId(),
                UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
                    @Override
                    public void success(Object v) {
                        super.success(v);
                        Map<String, String> map = JsonUtil
                                .getNewApiJson(v.toString());
                        String message = map.get("message");
                        if (!TextUtils.isEmpty(message))
                            Util.show(message);
                        if (map.get("code").equals("200")) {
                            // On success this broadcast tells any registered listener that friend
                            // data changed, and then the screen closes.
                            context.sendBroadcast(new Intent(
                                    "com.yda.action.friend.change"));
                            finish();
                        }
                    }

                    @Override
                    public void requestEnd() {
                        // The success parameter named v only shadows inside success(). Here v is
                        // the outer confirm button, re-enabled from the callback's end hook
                        // instead of per outcome.
                        super.requestEnd();
                        v.setEnabled(true);
                    }
                });
    }
}
