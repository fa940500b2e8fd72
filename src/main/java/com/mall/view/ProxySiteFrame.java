package com.mall.view;

/** The user's proxy site, shown after an accepted proxy application (plain form). */
public class ProxySiteFrame extends PlainFrame {

	public ProxySiteFrame() {
		super("代理站点");
	}
}
