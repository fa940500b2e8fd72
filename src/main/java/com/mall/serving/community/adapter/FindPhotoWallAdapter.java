package com.mall.serving.community.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mall.net.Web;
import com.mall.serving.community.activity.set.SetPhotoDetailActivity;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.view.R;

/**
 * Square pictures, four a row. type 0: the photo wall, a tap shows the pictures full screen; type 1: a user's albums,
 * a tap opens the album when its mode lets the viewer (0 all, 1 friends, 2 only the owner).
 */
public class FindPhotoWallAdapter extends NewBaseAdapter<AlbumsInfo> {

	private final int type;
	private boolean isMyFriend;

	public FindPhotoWallAdapter(Context context, List list, int type) {
		super(context, list);
		this.type = type;
	}

	public void setMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	/** The picture's address: the server's path under the picture host, or a full URL. */
	private static String url(String picture) {
		if (picture == null)
			return "";
		return picture.startsWith("http") ? picture : "http://" + Web.imgServer + picture.replace("fm_", "");
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.community_find_imagview_item, null);
			int width = (Util.getScreenWidth() - Util.dpToPx(25)) / 4;
			v.findViewById(R.id.iv_image).setLayoutParams(new FrameLayout.LayoutParams(width, width));
		}
		final AlbumsInfo info = list.get(position);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_image);
		AnimeUtil.getImageLoad().displayImage(url(info.getPicture()), iv, AnimeUtil.getImageOption());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (type == 0) {
					List<String> urls = new ArrayList<String>();
					for (AlbumsInfo a : list)
						urls.add(url(a.getPicture()));
					new PicViewpagerPopup(context, urls, position, true, null);
				} else if ("0".equals(info.getMode()) || "1".equals(info.getMode()) && isMyFriend) {
					Util.showIntent(context, SetPhotoDetailActivity.class, new String[] { "info", "isMyself" },
							new Serializable[] { info, false });
				} else if ("1".equals(info.getMode())) {
					Util.show("还未加对方为好友！");
				} else {
					Util.show("此相册不对外公开！");
				}
			}
		});
		return v;
	}
}
