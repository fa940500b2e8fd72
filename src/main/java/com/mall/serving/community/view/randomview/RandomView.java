/*
 * A LinearLayout that inflates a single image and slides itself in when it is built. Tapping the
 * image plays a grow animation, then calls AnimeUtil.CCPCall. Its visibility follows whether
 * setListView is given a ListView.
 */
package com.mall.serving.community.view.randomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.view.R;

/** 摇一摇布局
 */
public class RandomView extends LinearLayout {

    /**
     * Assigned only in the two-argument constructor, and setListener needs it non-null.
     */
    private View iv_random;

    // 上出下进
    private Animation mHiddenAction;
    private Animation mShowAction;
    private int _start_index;
    private int _end_index;

    public RandomView(Context context) {
        super(context);
    }

    public RandomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with a null parent, so layout attributes on the XML root are not applied before
        // addView.
        View view = LayoutInflater.from(context).inflate(
                R.layout.community_custom_randomview, null);
        iv_random = view.findViewById(R.id.iv_random);
        addView(view);

        mHiddenAction = AnimationUtils.loadAnimation(context,
                R.anim.below_close);
        mShowAction = AnimationUtils.loadAnimation(context,
                R.anim.in_translate_top);

        // The listener can only be attached after iv_random is found, and the slide-in starts as
        // soon as the view is built.
        setListener();
        this.startAnimation(mShowAction);
    }

    public void setListener() {
        iv_random.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                // The tap's real action sits in end(), so it runs only after the small_2_big
                // animation finishes.
                AnimeUtil.startAnimation(getContext(), arg0, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
                    @Override
                    public void start() {
                        //start动画，空方法 可以为空 不可以删除
                    }

                    @Override
                    public void end() {
                        AnimeUtil.CCPCall(getContext(), null, true);
                    }

                    @Override
                    public void repeat() {
                        //repeat动画，空方法 可以为空 不可以删除
                    }
                });
            }
        });
    }

    /** 设置列表
     * @param lv
     * @return
     */
    public RandomView setListView(ListView lv) {
        // The list is not stored. Only whether it is null decides GONE or VISIBLE, and this is
        // returned so calls can be chained.
        if(lv == null){
            this.setVisibility(View.GONE);
        } else{
            this.setVisibility(View.VISIBLE);
        }
        return this;
    }

}
