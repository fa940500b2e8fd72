/*
 * Grid adapter that shows one page of up to twenty smilies taken from a larger list. Each smiley
 * is a square cell whose tap inserts it into the given EditText. SmiliesWindowBuilder creates one
 * adapter per pager page and passes the page index.
 */
package com.mall.serving.community.view.smilies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

public class SmiliesAdapter extends BaseAdapter {
    private Context context;
    private List gridList;
    /**每页表情个数*/
    private final int PAGE_SIZE = 20;
    /**输入框*/
    private EditText et;

    /**
     * Copies items from page*20 up to min(page*20+20, size) into gridList. For example, 45 items
     * on page 2 give start 40, end 45 and five cells. A page past the end makes end less than
     * start, so the grid is empty.
     */
    public SmiliesAdapter(Context context, List list, int page, EditText mEt) {
        this.context = context;
        this.et = mEt;
        gridList = new ArrayList();

        int start = page * PAGE_SIZE;
        int end;
        if (list.size() - start > PAGE_SIZE) {
            end = start + PAGE_SIZE;
        } else {
            end = list.size();
        }
        for (int i = start; i < end; i++) {
            gridList.add(list.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.community_smilie_imageview_layout, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_smilies);
        final SmiliesInfo info = (SmiliesInfo) gridList.get(position);

        // Cell side is an eighth of the screen width, e.g. 1080 px gives 135 px.
        // SmiliesWindowBuilder sizes the pager to three such rows.
        int itemwidth = Util.getScreenWidth() / 8;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemwidth, itemwidth);
        convertView.setLayoutParams(params);
        imageView.setImageResource(info.getImgId());
        // The listener is replaced on each bind, so a recycled convertView always inserts the
        // smiley of its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SmiliesWindowBuilder.insertEditText(context, info, et);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return gridList == null ? 0 : gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
