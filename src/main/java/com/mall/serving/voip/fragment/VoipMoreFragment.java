/*
 * Builds the "more" page of the VoIP section, which shows the signed-in user's avatar, name, phone
 * number, signature and call balance, and sends taps on its entries to other screens. The work
 * happens in fragementOnResume, not in view creation. It rereads the user from UserData, sets
 * visibility from the stored sign-in flag and the user's level, and starts two background loads
 * for the signature and the balance. The stored sign-in flag is shared state: resume reads it to
 * show or hide the hint, and tapping either sign-in entry writes 1 to it. Avatar and name or
 * signature edits open the base class's options dialog or a separate activity.
 */
package com.mall.serving.voip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.NewWebAPI;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.acticity.more.VoipMoreInvitationActivity;
import com.mall.serving.voip.acticity.more.VoipMoreSetActivity;
import com.mall.serving.voip.acticity.more.VoipMoreShareActivity;
import com.mall.serving.voip.acticity.more.VoipMoreSignInActivity;
import com.mall.serving.voip.acticity.more.VoipSetNameAndSignActivity;
import com.mall.serving.voip.acticity.phone.VoipPhoneAccountActivity;
import com.mall.serving.voip.model.PhoneAccountInfo;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.popupwindow.VoipSignInHintPopupwindow;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;
import com.mall.view.StoreMainFrame;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below are filled by ViewUtils.inject in onCreateView, so they are null until that
 * call has run.
 */
public class VoipMoreFragment extends BaseUpImageFragment {

    @ViewInject(R.id.tv_voip_user_money)
    private TextView tv_voip_user_money;
    @ViewInject(R.id.tv_voip_user_name)
    private TextView tv_voip_user_name;
    @ViewInject(R.id.tv_voip_user_phonenumber)
    private TextView tv_voip_user_phonenumber;
    @ViewInject(R.id.tv_voip_user_sign)
    private TextView tv_voip_user_sign;

    @ViewInject(R.id.iv_voip_user_head)
    private ImageView iv_voip_user_head;
    @ViewInject(R.id.voip_more_invitation)
    private View voip_more_invitation;
    @ViewInject(R.id.voip_more_share)
    private View voip_more_share;
    @ViewInject(R.id.voip_hint)
    private View voip_hint;
    @ViewInject(R.id.tv_voip_more_sign_in)
    private View tv_voip_more_sign_in;

    /**
     * Handles messages on the thread that created the fragment; only what == 0 does anything,
     * opening the sign-in popup anchored to the sign-in text view.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                /* 显示签到的弹窗 */
                new VoipSignInHintPopupwindow(context, tv_voip_more_sign_in);
                break;

            default:
                break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voip_more_fragment, container, false);
        // Must run before anything touches the annotated fields or the OnClick handlers are bound;
        // later methods dereference those fields without null checks.
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * 签到提示
     * @param v
     */
    @OnClick(2131430727)
    public void hintClick(View v) {
    }

    @OnClick({ R.id.voip_more_gsc, R.id.voip_more_sign_in, R.id.voip_more_cost, R.id.voip_more_invitation,
            R.id.voip_more_share, R.id.voip_more_favorable, R.id.voip_more_set, R.id.voip_more_sign_in_hint })
    public void ClickToOther(View v) {
        // One intent serves every entry; the switch only picks its target class, and startActivity
        // runs after the switch for every id.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.voip_more_sign_in_hint:
        // Both the sign-in entry and its hint lead here, so tapping either one writes the flag to
        // 1 before opening the sign-in screen. On the next resume the flag is no longer 0, so the
        // hint stays hidden.
        case R.id.voip_more_sign_in:
            /* 点击跳转后去掉签到提示 */
            SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isSignIn, 1);
            intent.setClass(context, VoipMoreSignInActivity.class);
            break;
        case R.id.voip_more_gsc:
            intent.setClass(context, StoreMainFrame.class);
            break;
        case R.id.voip_more_cost:
            intent.setClass(context, VoipPhoneAccountActivity.class);
            break;
        case R.id.voip_more_invitation:
            intent.setClass(context, VoipMoreInvitationActivity.class);
            break;
        case R.id.voip_more_share:
            intent.setClass(context, VoipMoreShareActivity.class);
            break;
        case R.id.voip_more_favorable:
            intent.setClass(context, VoipMoreFavorableActivity.class);
            break;
        case R.id.voip_more_set:
            intent.setClass(context, VoipMoreSetActivity.class);
            break;
        default:
            break;
        }
        startActivity(intent);
    }

    // ----------------------------
    /**
     * 修改个人信息
     * @param v：
     */
    // ----------------------------
    @OnClick({ R.id.tv_voip_user_name, R.id.tv_voip_user_sign, R.id.iv_voip_user_head })
    public void setUser(View v) {
        // The name and signature rows open the same editor and differ only in the "from" extra, 0
        // for name and 1 for signature. The avatar uses the options dialog inherited from the base
        // class.
        switch (v.getId()) {
        case R.id.iv_voip_user_head:
            showOptionsDialog();
            break;
        case R.id.tv_voip_user_name:
            Intent intent = new Intent(context, VoipSetNameAndSignActivity.class);
            intent.putExtra("from", 0);
            startActivity(intent);
            break;
        case R.id.tv_voip_user_sign:
            Intent intent1 = new Intent(context, VoipSetNameAndSignActivity.class);
            intent1.putExtra("from", 1);
            startActivity(intent1);
            break;
        default:
            break;
        }
    }

    @Override
    public void upLoadPic() {
        // The base class's upload step runs first; the avatar is then reloaded from whatever user
        // UserData holds at that moment.
        super.upLoadPic();
        User user = UserData.getUser();
        AnimeUtil.getImageLoad().displayImage(user.getUserFace(), iv_voip_user_head, AnimeUtil.getImageRectOption());
    }

    @Override
    public void fragementOnResume() {
        // 0 means the sign-in entry has not been tapped yet, so the hint is shown; any other
        // value, such as the 1 written in ClickToOther, hides it.
        int preferencesInt = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSignIn);
        if (preferencesInt == 0) {
            voip_hint.setVisibility(View.VISIBLE);
        } else {
            voip_hint.setVisibility(View.GONE);
        }
        introductionSetVisible();
        User user = UserData.getUser();
        // The avatar is loaded only when there is a network, a user and a non-empty face URL;
        // otherwise the view keeps its previous image.
        if (Util.isNetworkConnected(context) && user != null && (!Util.isNull(user.getUserFace()))) {
            AnimeUtil.getImageLoad().displayImage(user.getUserFace(), iv_voip_user_head, AnimeUtil.getImageRectOption());
        }
        if (user != null) {
            String name = user.getName();
            // Empty name or mobile values leave the text views unchanged rather than blanking
            // them.
            if (!Util.isNull(name)) {
                this.tv_voip_user_name.setText(name);
            }
            String mobile = user.getMobilePhone();
            if (!Util.isNull(mobile)) {
                this.tv_voip_user_phonenumber.setText(mobile);
            }
            // Both loads are started only inside the user null check. getPhoneAccount reads
            // UserData.getUser() again without checking it, so it relies on this guard.
            getNewSignature();
            getPhoneAccount();
        }

    }

    // ---------------------------
    /**
     * 判断招商介绍和分享赚是否显示
     */
    // ---------------------------
    private void introductionSetVisible() {
        User user = UserData.getUser();
        if (user != null && (!Util.isNull(user.getLevelId()))) {

            // The check compares strings character by character, not as numbers. For example, "2"
            // and "3" show the invitation and share entries, and "1" hides them. A missing user or
            // an empty level also hides both entries.
            if (user.getLevelId().compareTo("2") >= 0) {
                voip_more_invitation.setVisibility(View.VISIBLE);
                voip_more_share.setVisibility(View.VISIBLE);
            } else {
                voip_more_invitation.setVisibility(View.GONE);
                voip_more_share.setVisibility(View.GONE);
            }
        } else {
            voip_more_invitation.setVisibility(View.GONE);
            voip_more_share.setVisibility(View.GONE);
        }
    }

    // ---------------------------
    /**
     * 获取电话余额
     */
    // ---------------------------
    private void getPhoneAccount() {
        if (Util.isNetworkConnected(context)) {
            Util.asynTask(new IAsynTask() {

                @Override
                public Serializable run() {
                    // Asks for one page holding a single record, so at most the first record's
                    // balance is used below.
                    Web myWeb = new Web(Web.getPhoneAccount, "userId=" + UserData.getUser().getUserId() + "&md5Pwd="
                            + UserData.getUser().getMd5Pwd() + "&pageSize=1&page=1&enumType=" + -1);
                    List<PhoneAccountInfo> list = myWeb.getList(PhoneAccountInfo.class);

                    // run must return a Serializable, so the list is wrapped in a HashMap under
                    // the key "list" and unpacked with the same key in updateUI.
                    HashMap<String, List<PhoneAccountInfo>> map = new HashMap<String, List<PhoneAccountInfo>>();
                    map.put("list", list);
                    return map;
                }

                @Override
                public void updateUI(Serializable runData) {
                    if (runData != null) {
                        List<PhoneAccountInfo> list = (List<PhoneAccountInfo>) ((HashMap) runData).get("list");
                        // A null result or an empty list leaves the balance text as it was.
                        if (list != null && list.size() > 0) {
                            PhoneAccountInfo phoneAccountInfo = list.get(0);

                            // For a balance of 12.5 this renders a white "话费余额：" label followed by
                            // "12.5元" in red.
                            Spanned spanned = Html.fromHtml("<font color=\"#ffffff\">话费余额：</font>"
                                    + "<font color=\"#ff0000\">" + phoneAccountInfo.getBalance() + "元" + "</font>");
                            tv_voip_user_money.setText(spanned);
                        }

                    }

                }

            });
        }
    }

    // ---------------------------
    /**
     * 获取最新签名
     */
    // ---------------------------
    private void getNewSignature() {
        final User user = UserData.getUser();
        if (user != null) {
            // This user reference is captured as final so the callback uses the user seen at
            // resume time, even if UserData changes before the reply arrives.
            Util.asynTask(new IAsynTask() {

                @Override
                public Serializable run() {

                    // run only starts the request and returns null, so updateUI gets nothing; the
                    // view is updated from the success callback instead.
                    NewWebAPI.getNewInstance().getNewSignature(user.getUserId(), user.getMd5Pwd(),
                            new WebRequestCallBack() {
                                @Override
                                public void success(Object result) {
                                    super.success(result);
                                    Map<String, String> resultMap = VoipPhoneUtils.getNewApiJson(result.toString());
                                    if (resultMap != null) {
                                        String code = resultMap.get("code");
                                        String message = resultMap.get("message");
                                        // A code of "200" means success, and the message field
                                        // carries the signature text. An empty signature is
                                        // replaced by a prompt asking the user to enter one.
                                        if (!Util.isNull(code) && code.equals("200")) {
                                            if (Util.isNull(message)) {
                                                message = "请输入您的个性签名";
                                            }
                                            tv_voip_user_sign.setText(message);
                                        } else {
                                            // On any other code, the server's message is shown as
                                            // a notice if it is present, and the signature view is
                                            // left unchanged.
                                            if (!Util.isNull(message)) {
                                                Util.show(message, context);
                                            }
                                        }
                                    }
                                }
                            });

                    return null;
                }

                @Override
                public void updateUI(Serializable runData) {

                }

            });
        }
    }
}
