/*
 * Fills the rows of a payment confirmation list from ShopCarItem entries. getView reuses recycled
 * rows through the PayCommitItem kept in each row's tag. It then sets the image, name, amount,
 * unit price, color, size and postage. delete empties the backing list.
 */
package com.mall.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.model.ShopCarItem;
import com.mall.net.Web;
import com.mall.util.Util;

import java.io.IOException;
import java.util.List;

class PayListAdapter extends BaseAdapter {

	private List<ShopCarItem> list = null;
	private Activity frame = null;
	private LayoutInflater inflater;

	public PayListAdapter(Activity frame, List<ShopCarItem> list) {
		this.frame = frame;
		this.list = list;
		inflater = LayoutInflater.from(frame);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return list.get(position).hashCode();
	};

	public void delete() {
		list.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PayCommitItem payItem = null;
		if (convertView == null) {
			payItem = new PayCommitItem();
			convertView = inflater.inflate(R.layout.pay_commit_frame_item, null);
			payItem.img = (ImageView) convertView
					.findViewById(R.id.pay_commit_frame_item_img);

			payItem.name = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_name);

			payItem.amount = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_amount);
			payItem.price = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_money);

			payItem.color = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_color);
			payItem.size = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_size);
			payItem.youfei = (TextView) convertView
					.findViewById(R.id.pay_commit_frame_item_youfei);
			payItem.message = (EditText) convertView
					.findViewById(R.id.pay_commit_frame_item_message);

			// The holder is stored on the row so that recycled rows skip the findViewById lookups.
			convertView.setTag(payItem);
		} else {
			payItem = (PayCommitItem) convertView.getTag();
		}
		ShopCarItem s = list.get(position);
		String href = null;

		// An image value containing a dot has its two fixed image hosts swapped for Web.imgServer.
		// It is then cached under the product id with the same extension; for example, pid 7 and a
		// .jpg link give /sdcard/mallapp/prod/7.jpg. A value without a dot shows the placeholder
		// drawable.
		if (s.getImg().contains(".")) {
			href = s.getImg() + "";
			href = href.replaceFirst("img.shop-one.example", Web.imgServer)
					.replaceFirst("img.shop-two.example", Web.imgServer);

			String path = "/sdcard/mallapp/prod/" + s.getPid()
					+ href.substring(href.lastIndexOf("."));

			try {
				Util.downLoad(href, path);
				payItem.img.setImageBitmap(Util.getLocalBitmap(path));
			} catch (IOException e) {
				// If the direct download or the file read throws IOException, the image is loaded
				// asynchronously into the same view instead.
				Util.asynDownLoadImage(href, payItem.img);
			}
		} else {
			payItem.img.setImageResource(R.drawable.zw174);
		}

		payItem.name.setText(s.getName());
		payItem.amount.setText("数量：" + s.getAmount());

		String price = s.getPrice();
		// A price ending in two zeros loses its last two characters; for example, "1500" shows as
		// "15".
		if (price.endsWith("00")) {
			price = price.substring(0, price.length() - 2);
		}
		// Items whose pfrom is "11" show the sb value as the price and, further down, zero
		// postage.
		if ("11".equals(s.getPfrom())) {
			price = Util.getDouble(s.getSb()) + "";
		}
		payItem.price.setText("单价：" + price);

		String colorAndSize[] = (s.getColorAndSize() + "").split("\\|");

		// The field splits on "|" into color and then size. A single part goes to the color slot
		// only if it carries the color label, and to size otherwise. "|" alone yields no parts, so
		// both slots get bare labels, and any parts past the second are ignored.
		if (2 != colorAndSize.length) {
			if (colorAndSize.length == 0) {
				colorAndSize = new String[] { "颜色：", "尺码：" };
			} else if (1 == colorAndSize.length) {

				if (colorAndSize[0].contains("颜色：")) {

					String colorStr = colorAndSize[0];

					colorAndSize = new String[] { colorStr, "尺码：" };
				} else {
					String sizeStr = colorAndSize[0];
					colorAndSize = new String[] { "颜色：", sizeStr };
				}
			}
		}

		// The label is stripped before it is added back, so a value shows it once whether or not
		// it already had the prefix.
		payItem.color.setText("颜色："
				+ (colorAndSize[0] + "").replaceFirst("颜色：", ""));
		payItem.size.setText("尺码："
				+ (colorAndSize[1] + "").replaceFirst("尺码：", ""));

		String youfei = list.get(position).getYoufei();
		if ("11".equals(s.getPfrom())) {
			youfei = "0.00";
		}

		payItem.youfei.setText("邮费：" + youfei);

		return convertView;
	}
}
