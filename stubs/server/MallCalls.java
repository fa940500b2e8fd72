// Replacement of the app's backend server: mall orders, products, categories and proxies.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MallCalls {

	static void register(final MallServer s) {
		// the user's orders, newest first, a page at a time; each with its second-level orders (orderList)
		s.on("getAllOrder", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return "[]";
				List<JsonObject> orders = s.where("orders", "userId", MallServer.str(user, "userId"));
				Collections.sort(orders, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return MallServer.str(b, "date").compareTo(MallServer.str(a, "date"));
					}
				});
				return MallServer.array(page(orders, p.get("page"), p.get("pageSize"))).toString();
			}
		});
		s.on("getTwoOrderProduct", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject item = item(s, p, p.get("ids"));
				return item == null ? "[]" : item.get("products").toString();
			}
		});
		// cancels an unpaid second-level order
		s.on("quitOrder", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject item = item(s, p, p.get("tid"));
				if (item == null)
					return "订单不存在";
				if (!"等待付款".equals(MallServer.str(item, "orderStatus")))
					return "该订单不能取消";
				item.addProperty("orderStatus", "已取消");
				return "success";
			}
		});
		// confirms receipt of a sent second-level order of the first-level order oid
		s.on("endOrder", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject item = item(s, p, p.get("tid"));
				if (item == null || !p.get("oid").equals(MallServer.str(order(s, p, p.get("tid")), "orderId")))
					return "订单不存在";
				if (!MallServer.str(item, "orderStatus").contains("确认收货"))
					return "该订单不能确认收货";
				item.addProperty("orderStatus", "交易成功");
				return "success";
			}
		});
		// pays a first-level order: refused (unpaid) until its payment has arrived ("paid" set by the payment side)
		s.on("payOrder", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				JsonObject order = s.find("orders", "orderId", p.get("tid"));
				if (user == null || order == null || !MallServer.str(user, "userId").equals(MallServer.str(order, "userId")))
					return "订单不存在";
				if (!"true".equals(MallServer.str(order, "paid")))
					return "未收到付款，订单未支付";
				for (JsonElement e : order.getAsJsonArray("orderList"))
					if ("等待付款".equals(MallServer.str(e.getAsJsonObject(), "orderStatus")))
						e.getAsJsonObject().addProperty("orderStatus", "等待发货");
				order.addProperty("status", "已付款");
				return "success";
			}
		});
		// the categories whose parent is parentID (-1: the first-level ones)
		s.on("getAllClass", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				return MallServer.array(s.where("categories", "categoryParentID", p.get("parentID"))).toString();
			}
		});
		// products of a category (cateId -1: all) and of its second-level ones; tuijian "tj": the new
		// (recommended) ones, else the hot ones, best-selling first
		s.on("getPY", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject row : s.rows("products"))
					if (inCategory(s, MallServer.str(row, "cateId"), p.get("cateId"))
							&& (!"tj".equals(p.get("tuijian")) || row.get("tj").getAsBoolean()))
						found.add(row);
				if (!"tj".equals(p.get("tuijian")))
					Collections.sort(found, new Comparator<JsonObject>() {
						public int compare(JsonObject a, JsonObject b) {
							return b.get("sales").getAsInt() - a.get("sales").getAsInt();
						}
					});
				return MallServer.array(page(found, p.get("page"), p.get("size"))).toString();
			}
		});
		// exchange products of a category and its second-level ones; all when no such category
		s.on("getHuanGouProductByCateId", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				String cate = s.find("categories", "categoryId", p.get("categoryId")) == null ? "-1" : p.get("categoryId");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject row : s.rows("huanGouProducts"))
					if (inCategory(s, MallServer.str(row, "categoryId"), cate))
						found.add(row);
				return MallServer.array(page(found, p.get("page"), p.get("pageSize"))).toString();
			}
		});
		// the district (level 5) and city (level 6) of the user's zone that have no proxy yet
		s.on("getZoneIdProxy", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				List<JsonObject> free = new ArrayList<JsonObject>();
				if (s.user(p) == null)
					return "[]";
				JsonObject zone = s.find("zones", "zoneId", p.get("zoneId"));
				for (int i = 0; zone != null && i < 2; i++, zone = s.find("zones", "zoneId", MallServer.str(zone, "parentId")))
					if (s.where("proxies", "zoneId", MallServer.str(zone, "zoneId")).isEmpty())
						free.add(zone);
				return MallServer.array(free).toString();
			}
		});
		// an application to be the proxy of the zone of the given level: the user's district or its city
		s.on("upToProxy", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return "用户名或密码错误";
				if (MallServer.str(user, "idNo") == null || MallServer.str(user, "idNo").isEmpty())
					return "您好，申请【渠道代理】需要完善您的个人信息!";
				String level = p.get("level");
				JsonObject zone = s.find("zones", "zoneId", p.get("zoneId"));
				if (zone != null && !MallServer.str(zone, "level").equals(level))
					zone = s.find("zones", "zoneId", MallServer.str(zone, "parentId"));
				if (zone == null || !MallServer.str(zone, "level").equals(level))
					return "所在区域不存在";
				if (!s.where("proxies", "zoneId", MallServer.str(zone, "zoneId")).isEmpty())
					return "该区域已存在代理";
				for (String key : new String[] { "zsdw", "copyName", "copyAddress", "copyPhone", "idCard" })
					if (p.get(key) == null || p.get(key).trim().isEmpty())
						return "请填写完整的申请信息";
				if (!p.get("copyPhone").matches("1[0-9]{10}"))
					return "手机号码格式不正确";
				JsonObject row = new JsonObject();
				row.addProperty("userId", MallServer.str(user, "userId"));
				row.addProperty("zoneId", MallServer.str(zone, "zoneId"));
				row.addProperty("level", level);
				for (String key : new String[] { "zsdw", "copyName", "copyAddress", "copyPhone", "idCard" })
					row.addProperty(key, p.get(key));
				s.add("proxies", "id", row);
				return "success";
			}
		});
	}

	/** The page (from 1) of the rows, size a page. */
	static List<JsonObject> page(List<JsonObject> rows, String page, String size) {
		int n = Integer.parseInt(size), from = (Integer.parseInt(page) - 1) * n;
		return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(rows.size(), from + n));
	}

	/** Whether the category cate is wanted: "-1" (all), the same one, or a second-level one of it. */
	static boolean inCategory(MallServer s, String cate, String wanted) {
		JsonObject c = s.find("categories", "categoryId", cate);
		return "-1".equals(wanted) || wanted != null
				&& (wanted.equals(cate) || c != null && wanted.equals(MallServer.str(c, "categoryParentID")));
	}

	/** The user's first-level order holding the second-level order secondOrderId. */
	static JsonObject order(MallServer s, Map<String, String> p, String secondOrderId) {
		JsonObject user = s.user(p);
		if (user != null)
			for (JsonObject order : s.where("orders", "userId", MallServer.str(user, "userId")))
				for (JsonElement e : order.getAsJsonArray("orderList"))
					if (MallServer.str(e.getAsJsonObject(), "secondOrderId").equals(secondOrderId))
						return order;
		return null;
	}

	static JsonObject item(MallServer s, Map<String, String> p, String secondOrderId) {
		JsonObject order = order(s, p, secondOrderId);
		if (order != null)
			for (JsonElement e : order.getAsJsonArray("orderList"))
				if (MallServer.str(e.getAsJsonObject(), "secondOrderId").equals(secondOrderId))
					return e.getAsJsonObject();
		return null;
	}
}
