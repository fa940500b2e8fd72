/*
 * Builds the smiley keyboard: a ViewPager of grid pages and a RadioGroup of tabs, each kept in
 * step with the other. Every page also has a delete key that forwards a backspace to the EditText.
 * Smiley cells call back into insertEditText, which places the span from SmiliesUtilities at the
 * cursor. setWindowListener separately shows the send view only while the input holds text.
 */
package com.mall.serving.community.view.smilies;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**表情键盘布局生成规则
 * @see SmiliesInfo
 */
public class SmiliesWindowBuilder {

    /**
     * Tab and page listeners are attached before initViews fills the pager, so syncing works in
     * both directions from the first page.
     */
    public static void buidSmiliesWindow(Context context, final RadioGroup rg_smilies, final ViewPager vp_smilies, final EditText et) {

        // 按钮组合监听事件，切换表情工具栏
        rg_smilies.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                int id = 0;
                // Six tab ids map to page indexes 0 to 5; any other id falls through to page 0.
                switch (arg1) {
                    case R.id.radio_smilies1:
                        id = 0;
                        break;
                    case R.id.radio_smilies2:
                        id = 1;
                        break;
                    case R.id.radio_smilies3:
                        id = 2;
                        break;
                    case R.id.radio_smilies4:
                        id = 3;
                        break;
                    case R.id.radio_smilies5:
                        id = 4;
                        break;
                    case R.id.radio_smilies6:
                        id = 5;
                        break;
                    default:
                        break;
                }
                vp_smilies.setCurrentItem(id);
            }
        });

        // 表情工具栏滑动监听事件，用以改进界面圆点更新
        vp_smilies.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Expects the RadioGroup child at the page index to be a RadioButton, one per page.
            // Checking it fires onCheckedChanged, which selects the same page again.
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) rg_smilies.getChildAt(arg0)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initViews(context, et, vp_smilies);
    }

    /**插入表情到输入框中
     */
    static void insertEditText(Context context,SmiliesInfo info,EditText et){

        SpannableString emoticonsText = SmiliesUtilities.getInstance().faceReplace(info.getImgId(), info.getImgName());

        // 获取光标所在位置
        int index = et.getSelectionStart();
        Editable edit = et.getEditableText();
        // A negative index (no selection) or one at the end appends the span; otherwise it is
        // inserted at the cursor. For example, cursor 3 in "hello" puts it between "hel" and "lo".
        if (index<0||index>= edit.length()) {
            edit.append(emoticonsText);
        } else {
            edit.insert(index, emoticonsText);
        }
    }


    /** 初始化表情界面
     */
    private static void initViews(Context context,final EditText et,ViewPager vp_smilies){
        // Page count rounds up by adding 0.999: 45 smilies give 2.25+0.999, truncated to 3 pages;
        // 40 give 2.999, truncated to 2; none gives no pages.
        List<View> pageList = new ArrayList<View>();
        List<SmiliesInfo> smilieslist = SmiliesUtilities.getInstance().getSmiliesList();
        // Must equal SmiliesAdapter's page size, because this loop decides how many pages exist
        // while the adapter slices its page by its own constant.
        final int PAGE_SIZE = 20;
        // Pages are added to pageList after the adapter is made, and notifyDataSetChanged at the
        // end makes the pager show them.
        SmiliesPageAdapter pageAdapter = new SmiliesPageAdapter(context, pageList);
        vp_smilies.setAdapter(pageAdapter);

        // 压入View
        for (int i = 0; i < (int) ((double) smilieslist.size() / PAGE_SIZE + 0.999); i++) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.community_smilies_gridview_layout, null);

            GridView smiliesPage = (GridView) itemView
                    .findViewById(R.id.gv_smilies);
            // 删除键监听事件
            ImageView iv_smilies_delete = (ImageView) itemView.findViewById(R.id.iv_smilies_delete);

            iv_smilies_delete.setFocusable(true);
            // One DEL down event is created per page and reused on every click of that page's
            // delete image, so each click acts like a backspace key.
            final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL);

            iv_smilies_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    et.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                }
            });

            // gridView 初始化
            final SmiliesAdapter adapter = new SmiliesAdapter(context,
                    smilieslist, i, et);
            smiliesPage.setAdapter(adapter);

            pageList.add(itemView);
        }

        // Pager height is three cells of screen width / 8, e.g. 1080 px gives 405 px, matching the
        // square cells in SmiliesAdapter.
        int itemwidth =(int) (Util.getScreenWidth()/8.0*3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, itemwidth);
        vp_smilies.setLayoutParams(params);
        pageAdapter.notifyDataSetChanged();
    }

    /** 设置监听
     * @param context
     * @param et
     * @param tv_send
     */
    public static void setWindowListener(Context context,final EditText et,
                                         final TextView tv_send){
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checked on every change: the send view is hidden whenever the text becomes empty
                // and shown otherwise.
                if (s.toString().equals("")) {
                    tv_send.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
