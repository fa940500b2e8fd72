/*
 * Shows a dialog with a grid of hobby tags, one cell per entry of Configs.tagTitle, and lets the
 * user pick up to 7. The constructor splits the incoming info string into titles and records the
 * index of each matching title in listOld; the grid adapter's constructor copies these into
 * listSelect, so earlier choices start ticked. Tapping a cell plays an animation and toggles
 * selection when it ends. The left button hands the selected index set to ChangeListener.finish
 * and closes, but only if at least one tag is selected; the right button closes without a
 * callback.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mall.serving.community.config.Configs;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 爱好特长
 *
 */
public class TagDialog extends Dialog{
	private ChangeListener listener;
	/**
	 * listSelect holds the grid positions selected right now; listOld holds only the positions
	 * parsed from the constructor's info string.
	 */
	private Set<Integer> listSelect;
	private Set<Integer> listOld;
	private String str;
	/**
	 * Background shapes for the cells, reused by position modulo 6.
	 */
	private int[] colors = {R.drawable.community_tag1_circle_shape,R.drawable.community_tag2_circle_shape,R.drawable.community_tag3_circle_shape,R.drawable.community_tag4_circle_shape,R.drawable.community_tag5_circle_shape,R.drawable.community_tag6_circle_shape};

	public TagDialog(Context context, String info, ChangeListener listener) {
		super(context, R.style.CustomDialog);
		this.listener = listener;
		str = info;
		listSelect = new HashSet<Integer>();
		listOld = new HashSet<Integer>();
		
		if(!TextUtils.isEmpty(info)){
			// Tags are separated by "|_|". A single tag with no separator is read as one
			// title.
			if(info.length() > 0){
				// split takes a regex, so the pipes are escaped; "A|_|B" gives ["A","B"], each
				// title adds the index of its first equal entry in Configs.tagTitle, and titles
				// with no match are dropped.
				String[] split = info.split("\\|_\\|");
				for (int i = 0; i < split.length; i++) {
					for (int j = 0; j < Configs.tagTitle.length; j++) {
						if(split[i].equals(Configs.tagTitle[j])){
							listOld.add(j);
							break;
						}
					}
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_tag_dialog);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		
		GridView ncv_tags = (GridView) findViewById(R.id.ncv_tags);
		final TextView dialog_left = (TextView) findViewById(R.id.dialog_left);
		TextView dialog_right = (TextView) findViewById(R.id.dialog_right);
		
		GridAdapter adapter = new GridAdapter(getContext());
		ncv_tags.setAdapter(adapter);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The left button confirms; with no listener set it does nothing, not even close
				// the dialog. The set passed to finish is listSelect itself.
				if(v==dialog_left){
					if(listener!=null){
						int size = listSelect.size();
						if(size>0){
							listener.finish(listSelect);	
							dismiss();
						}else{
							Util.show("请选择爱好特长！");
						}
					}
				}else{
					dismiss();
				}
			}
		};
		dialog_left.setOnClickListener(clickListener);
		dialog_right.setOnClickListener(clickListener);
	}
	
	class GridAdapter extends BaseAdapter{
		private Context context;
		@Override
		public int getCount() {
			return Configs.tagTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public GridAdapter(Context context){
			this.context = context;
			// Seeding happens here, so listSelect gets the earlier choices when onCreate builds
			// the adapter.
			listSelect.addAll(listOld);
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Recycled cells reuse the ViewCache stored in the view's tag, so findViewById runs
			// only when a new cell is inflated.
			if(v==null){
				ViewCache cache = new ViewCache();
				v = LayoutInflater.from(context).inflate(R.layout.community_custom_tag_item, null);
				cache.tv_custom_tag = (TextView) v.findViewById(R.id.tv_custom_tag);
				cache.tv_tag_select = (TextView) v.findViewById(R.id.tv_tag_select);
				v.setTag(cache);
			}
			final ViewCache cache = (ViewCache) v.getTag();
			
			//设置宽与高
			int width = Util.dpToPx(260)/4;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
			cache.tv_custom_tag.setLayoutParams(params);
			cache.tv_tag_select.setLayoutParams(params);
			
			//设置背景/爱好
			cache.tv_custom_tag.setBackgroundResource(colors[position%6]);
			cache.tv_custom_tag.setText(Configs.tagTitle[position]);
			
			listSelect.iterator();
			if(listSelect.contains(position)){
				cache.tv_tag_select.setVisibility(View.VISIBLE);
				// The tag on tv_tag_select mirrors selection ("" for selected, null for not); it
				// is reset on every bind because cells are recycled, and the click handler reads
				// it.
				cache.tv_tag_select.setTag("");
			}else{
				cache.tv_tag_select.setVisibility(View.GONE);
				cache.tv_tag_select.setTag(null);
			}
			
			//选中/取消选中
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle is applied in end(), after the grow animation finishes, not at
					// tap time.
					AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
						@Override
						public void start() {}
						@Override
						public void repeat() {}
						@Override
						public void end() {
							if(cache.tv_tag_select.getTag()==null){
								// Adding is refused once 7 tags are selected; removing is always
								// allowed.
								if(listSelect.size()==7){
									Util.show("爱好特长数最多7个");
								}else{
									cache.tv_tag_select.setVisibility(View.VISIBLE);
									cache.tv_tag_select.setTag("");
									listSelect.add(position);
								}
							}else{
								cache.tv_tag_select.setVisibility(View.GONE);
								cache.tv_tag_select.setTag(null);
								// Set has only remove(Object), so position is boxed to Integer and
								// removed by value, not by index.
								listSelect.remove(position);
							}
						}
					});
				}
			});
			return v;
		}

		class ViewCache{
			private TextView tv_custom_tag;
			private TextView tv_tag_select;
		}
	}
	
	//====================================回调========================================
	public interface ChangeListener{
		/**
		 * Receives the selected grid positions, which index Configs.tagTitle.
		 */
		public void finish(Set<Integer> selected);
	}
}
