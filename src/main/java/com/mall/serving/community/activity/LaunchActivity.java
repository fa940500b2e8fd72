/*
 * Splash screen that requests the user's community profile, animates its logo pieces in timed
 * steps and then forwards to IndexActivity with a "supple" count, either after 5 seconds or when
 * the jump text is tapped. The profile callback sets supple by counting filled profile fields; if
 * the response arrives after the forward, IndexActivity receives 0 and hides its banner. The unF
 * flag and isFinishing together keep the forward from happening twice and stop pending animation
 * steps after a tap.
 */
package com.mall.serving.community.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.Serializable;

@ContentView(R.layout.community_launch)
public class LaunchActivity extends BaseActivity {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.iv_launch_1)
    private ImageView iv_launch_1;
    @ViewInject(R.id.iv_launch_2)
    private ImageView iv_launch_2;
    @ViewInject(R.id.iv_launch_3)
    private ImageView iv_launch_3;
    @ViewInject(R.id.iv_launch_4)
    private ImageView iv_launch_4;
    @ViewInject(R.id.tv_yda)
    private TextView tv_yda;
    @ViewInject(R.id.tv_bottom_1)
    private TextView tv_bottom_1;
    @ViewInject(R.id.tv_bottom_2)
    private TextView tv_bottom_2;
    @ViewInject(R.id.tv_jump)
    private TextView tv_jump;

    /**
     * True until the jump tap forwards; clearing it makes the pending animation steps and the
     * 5-second timer do nothing.
     */
    private boolean unF = true;
    /**
     * 0 until a profile response with code "200" arrives; sent to IndexActivity as the "supple"
     * extra.
     */
    private int supple = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(context);
        // The request starts before any animation; its result matters only if it arrives before
        // the forward.
        getUserInfoDataByUserId();
        // The pieces start hidden so that startAnim can reveal them one by one.
        if (iv_launch_1 != null && iv_launch_2 != null && iv_launch_3 != null && iv_launch_4 != null) {
            iv_launch_1.setVisibility(View.INVISIBLE);
            iv_launch_2.setVisibility(View.INVISIBLE);
            iv_launch_3.setVisibility(View.INVISIBLE);
            iv_launch_4.setVisibility(View.INVISIBLE);
        }

        if (tv_bottom_1 != null && tv_bottom_2 != null && iv_head != null && tv_jump != null && tv_yda != null) {
            tv_bottom_1.setVisibility(View.INVISIBLE);
            tv_bottom_2.setVisibility(View.INVISIBLE);
            iv_head.setVisibility(View.INVISIBLE);
            // The jump text is visible from the start so the user can skip the wait.
            tv_jump.setVisibility(View.VISIBLE);
            tv_yda.setVisibility(View.INVISIBLE);
        }

        // UserData.getUser() must return a user here. With no face URL, iv_head keeps its layout
        // image; otherwise the face loads rounded, and a failed load falls back to the
        // community_launch drawable, each case ending in the same zoom-in.
        if (TextUtils.isEmpty(UserData.getUser().getUserFace())) {
            iv_head.setVisibility(View.VISIBLE);
            AnimeUtil.startAnimation(context, iv_head, R.anim.unzoom_in, null);
        } else {
            AnimeUtil.getImageLoad().displayImage(UserData.getUser().getUserFace(), iv_head, AnimeUtil.getImageRoundOption(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    iv_head.setVisibility(View.VISIBLE);
                    iv_head.setImageResource(R.drawable.community_launch);
                    AnimeUtil.startAnimation(context, iv_head, R.anim.unzoom_in, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv_head.setVisibility(View.VISIBLE);
                    AnimeUtil.startAnimation(context, iv_head, R.anim.unzoom_in, null);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        startAnim();
        // The timer checks isFinishing as well as unF, so it does nothing after a tap has already
        // forwarded and finished.
        iv_head.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unF && !isFinishing()) {
                    Util.showIntent(context, IndexActivity.class, new String[] { "supple" }, new Serializable[] { supple });
                    finish();
                }
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reveals tv_yda and iv_launch_1 at once, then iv_launch_2, 3 and 4 at 200, 400 and 600 ms;
     * the last step also fades in both bottom texts, and every delayed step is skipped once unF is
     * false.
     */
    private void startAnim() {
        AnimeUtil.startAnimation(context, tv_yda, R.anim.in_translate_top, null);
        tv_yda.setVisibility(View.VISIBLE);
        
        AnimeUtil.startAnimation(context, iv_launch_1, R.anim.push_up_in, null);
        iv_launch_1.setVisibility(View.VISIBLE);
        iv_launch_2.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (unF) {
                    AnimeUtil.startAnimation(context, iv_launch_2, R.anim.push_up_in, null);
                    iv_launch_2.setVisibility(View.VISIBLE);
                }
            }
        }, 200);
        iv_launch_3.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (unF) {
                    AnimeUtil.startAnimation(context, iv_launch_3, R.anim.push_up_in, null);
                    iv_launch_3.setVisibility(View.VISIBLE);
                }
            }
        }, 400);

        iv_launch_4.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (unF) {
                    AnimeUtil.startAnimation(context, iv_launch_4, R.anim.push_up_in, null);
                    AnimeUtil.startAnimation(context, tv_bottom_1, R.anim.alpha_in, null);
                    AnimeUtil.startAnimation(context, tv_bottom_2, R.anim.alpha_in, null);
                    tv_bottom_1.setVisibility(View.VISIBLE);
                    tv_bottom_2.setVisibility(View.VISIBLE);
                    iv_launch_4.setVisibility(View.VISIBLE);
                }
            }
        }, 600);
    }

    @OnClick({ R.id.tv_jump })
    public void click(View v) {
        // The forward waits for the tap animation to end; the check inside covers a timer that
        // already forwarded (isFinishing) and a second tap (unF already false).
        AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

            @Override
            public void start() {
            }

            @Override
            public void repeat() {
            }

            @Override
            public void end() {
                if (!unF || isFinishing()) {
                    return;
                }
                unF = false;
                Util.showIntent(context, IndexActivity.class, new String[] { "supple" }, new Serializable[] { supple });
                finish();
            }
        });
    }

    /**
     * 根据用户id获取用户信息
     */
    private void getUserInfoDataByUserId() {
        // The user id is sent twice along with the MD5 password; only success is handled, so a
        // failed request leaves supple at 0.
        NewWebAPI.getNewInstance().getUserInfoDataByUserId(UserData.getUser().getUserId(), UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
            @Override
            public void success(Object result) {
                super.success(result);
                if (!TextUtils.isEmpty(result.toString())) {
                    CommunityUserInfo userInfo = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
                    if (userInfo != null) {
                        String code = userInfo.getCode();
                        userInfo.getMessage();
                        // Any code other than "200" leaves supple at 0.
                        if (code.equals("200")) {
                            supple = computeSupplement(userInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * 计算补充信息
     */
    private int computeSupplement(CommunityUserInfo userInfo) {
        // Counts the non-empty fields among 14 profile values, so the result runs from 0 to 14.
        // With IndexActivity showing its banner only for 1 to 10, 6 filled fields show it and 12
        // hide it. The getters whose values are not stored do not affect the count.
        int num = 0;
        String birthday = userInfo.getBirthday(); // 生日
        String city = userInfo.getCity(); // 城市
        userInfo.getConstellation(); // 星座
        String doing = userInfo.getDoing(); // 现在干
        String emotion = userInfo.getEmotion(); // 情感
        String hasResources = userInfo.getHasResources(); // 有
        String needResources = userInfo.getNeedResources(); // 要
        String nickName = userInfo.getNickName(); // 昵称
        userInfo.getUserRemark();
        String sex = userInfo.getSex(); // 性别
        String sexuality = userInfo.getSexuality(); // 状态
        String signature = userInfo.getSignature(); // 签名
        String userFace = userInfo.getUserFace(); // 头像
        userInfo.getZodiac(); // 生肖
        userInfo.getFlowers(); // 当前鲜花数量
        userInfo.getUserNo(); // 用户账号
        userInfo.getUserLevel(); // 用户等级
        userInfo.getShowLevel(); // 是否显示用户等级
        String tag = userInfo.getTag(); // 标签
        String ihate = userInfo.getIhate(); // 讨厌
        String ilike = userInfo.getIlike(); // 喜欢
        // 筛选关键信息是否为空
        if (!(TextUtils.isEmpty(userFace) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(city) || TextUtils.isEmpty(birthday))) {
            Configs.isFilter = false;
        } else {
            Configs.isFilter = true;
        }
        if (!TextUtils.isEmpty(birthday)) {
            num++;
        }
        if (!TextUtils.isEmpty(city)) {
            num++;
        }
        if (!TextUtils.isEmpty(doing)) {
            num++;
        }
        if (!TextUtils.isEmpty(emotion)) {
            num++;
        }
        if (!TextUtils.isEmpty(hasResources)) {
            num++;
        }
        if (!TextUtils.isEmpty(needResources)) {
            num++;
        }
        if (!TextUtils.isEmpty(nickName)) {
            num++;
        }
        if (!TextUtils.isEmpty(sex)) {
            num++;
        }
        if (!TextUtils.isEmpty(sexuality)) {
            num++;
        }
        if (!TextUtils.isEmpty(signature)) {
            num++;
        }
        if (!TextUtils.isEmpty(userFace)) {
            num++;
        }
        if (!TextUtils.isEmpty(tag)) {
            num++;
        }
        if (!TextUtils.isEmpty(ihate)) {
            num++;
        }
        if (!TextUtils.isEmpty(ilike)) {
            num++;
        }
        return num;
    }

}
