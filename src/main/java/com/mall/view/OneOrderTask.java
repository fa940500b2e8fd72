/*
 * Background task that appends one more page of orders, ten per page, to a list and map owned by
 * the caller.
 */
package com.mall.view;

import android.os.AsyncTask;

import com.mall.model.Order;
import com.mall.model.OrderItem;
import com.mall.net.Web;
import com.mall.util.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OneOrderTask extends AsyncTask {

	private List<Order> oneOrder = null;// 订单list
	private Map<Integer, List<OrderItem>> twoOrder = null;
	private int page = 0;
	
	/**
	 * Keeps references to the caller's list and map, so entries added in doInBackground show up
	 * there directly.
	 */
	public OneOrderTask(List<Order> oneOrder, Map<Integer,List<OrderItem>> twoOrder,int page,OrderFrame order)
	{
		this.oneOrder = oneOrder;
		this.twoOrder = twoOrder;
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// No request is made unless more than ten orders are already loaded.
		if(oneOrder.size()>10){
			
			Web web = new Web("/getAllOrder", "userId="
					+ UserData.getUser().getUserId() + "&md5Pwd="
					+ UserData.getUser().getMd5Pwd() + "&pageSize=" + 10
					+ "&page=" + page);
			int i=0;
			try {
				List<Order> resultOne = web
						.getList(Order.class);
				if(resultOne!=null&&resultOne.size()!=0){
					for (Order o : resultOne) {
			
						oneOrder.add(o);
				
						// Each added order gets an empty item list, keyed by its position in the
						// whole order list.
						twoOrder.put(oneOrder.size() - 1, new ArrayList<OrderItem>());
						i++;
					}
				}
				
			} catch (Exception e) {
				// A failure part way through keeps the orders already appended.
				e.printStackTrace();
			}
			
		}
		
		return null;
	}
	
	
}
