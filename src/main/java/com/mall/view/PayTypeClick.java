/*
 * Click handler for the payment-method radio buttons of a PayMoneyFrame_back1. It checks only the
 * clicked radio, then recomputes the order total, the points deduction and the postage from the
 * frame's product list and stores them back on the frame. It then fills the balance and amount
 * labels according to the clicked radio's tag. Every click recomputes the totals from scratch, so
 * no earlier state carries over.
 */
package com.mall.view;

import android.text.Html;
import android.view.View;
import android.widget.RadioButton;

import com.mall.model.TwoOrderProduct;
import com.mall.util.UserData;
import com.mall.util.Util;

class PayTypeClick implements View.OnClickListener {
	private PayMoneyFrame_back1 frame = null;

	public PayTypeClick(PayMoneyFrame_back1 frame) {
		this.frame = frame;
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener must be a RadioButton with a non-null tag, or the cast
		// and the tag comparisons below throw.
		final RadioButton radio = (RadioButton) v;
		// Clearing all eight radios and then checking the clicked one leaves exactly one selected.
		frame.getRecConRadio().setChecked(false);
		frame.getRecRadio().setChecked(false);
		frame.getBusConRadio().setChecked(false);
		frame.getBusRadio().setChecked(false);
		frame.getAliRadio().setChecked(false);
		frame.getBanRadio().setChecked(false);
		frame.getStoRadio().setChecked(false);
		frame.getSbRadio().setChecked(false);

		radio.setChecked(true);
		if ((!radio.getTag().equals(frame.getAliRadio().getTag()))
				&& (!radio.getTag().equals(frame.getBanRadio().getTag()))) {
			frame.getTwoLine().setVisibility(View.VISIBLE);
		} else {
			frame.getTwoLine().setVisibility(View.GONE);
		}
		// sum is amount × price, con is amount × price − expPrice, and pos is postage, each summed
		// over all products. Example: amount "2", price "10.5", expPrice "15" gives sum 21.0 and
		// con 6.0. A non-numeric amount or price throws NumberFormatException.
		double sum = 0;
		double con = 0;
		double pos = 0;
		for (TwoOrderProduct top : frame.getList()) {
			sum += Integer.parseInt(top.getAmount())
					* Double.parseDouble(top.getPrice());
			con += (Double.parseDouble(top.getPrice())
					* Integer.parseInt(top.getAmount()) - Double.parseDouble(top
					.getExpPrice()));
			pos += Util.getDouble(top.getPostage());
		}
		frame.setSum(sum);
		frame.setCon(con);
		frame.setPos(pos);
		frame.getShowMoneyDes().setVisibility(View.VISIBLE);
		frame.getShowMoney().setVisibility(View.VISIBLE);
		// This is the default display; the busCon and recCon branches overwrite it with a cash and
		// points split.
		frame.getPayMoney().setText("￥" + sum);
		frame.getPostageMoney().setText("￥" + pos);
		if ("rec".equals("" + radio.getTag())) {
			frame.getShowMoneyDes().setText("您的充值账户余额：");
			frame.getShowMoney().setText("￥" + frame.getUser_2().getRecharge());
		} else if ("bus".equals("" + radio.getTag())) {
			frame.getShowMoneyDes().setText("您的业务账户余额：");
			frame.getShowMoney()
					.setText("￥" + frame.getUser_2().getCirculate());
		} else if ("sto".equals("" + radio.getTag())) {
			frame.getShowMoneyDes().setText("您的购物卡余额：");
			frame.getShowMoney().setText("￥" + frame.getUser_2().getStored());
		} else if ("busCon".equals("" + radio.getTag())) {
			frame.getShowMoneyDes().setText("您的业务+积分余额：");
			// The balance left after deducting con is cut to two decimals, not rounded. For
			// example, 100 − 6.123 prints as "93.877" and becomes "93.87". Strings with fewer than
			// three characters after the dot are kept whole.
			String sss = (Double.parseDouble(frame.getUser_2().getCirculate()) - con) + "";
			int index = sss.indexOf(".");
			if (-1 != index && index + 3 < sss.length()) {
				sss = sss.substring(0, index + 3);
			}
			frame.getShowMoney()
					.setText(
							Html.fromHtml("<html><body><font color='red'>"
									+ "业务￥" + sss
									+ "。</font><font color='#84cb52'>积分："
									+ UserData.getUser().getConsume()
									+ "</font></body></html>"));
			// The red part is the cash still due (sum − con) and the green part is the points used
			// (con).
			frame.getPayMoney().setText(
					Html.fromHtml("<html><body><font color='red'>" + "￥"
							+ (sum - con)
							+ "。</font><font color='#84cb52'>积分：" + con
							+ "</font></body></html>"));

		} else if ("recCon".equals("" + radio.getTag())) {
			frame.getShowMoneyDes().setText("您的充值+积分余额：");
			String sss = (Double.parseDouble(frame.getUser_2().getRecharge()) - con) + "";
			int index = sss.indexOf(".");
			if (-1 != index && index + 3 < sss.length()) {
				sss = sss.substring(0, index + 3);
			}
			frame.getShowMoney()
					.setText(
							Html.fromHtml("<html><body><font color='red'>"
									+ "充值￥" + sss
									+ "。</font><font color='#84cb52'>积分："
									+ UserData.getUser().getConsume()
									+ "</font></body></html>"));
			frame.getPayMoney().setText(
					Html.fromHtml("<html><body><font color='red'>" + "￥"
							+ (sum - con)
							+ "。</font><font color='#84cb52'>积分：" + con
							+ "</font></body></html>"));
		} else {
			// Any other tag hides both balance views, because that method has no balance to show.
			frame.getShowMoneyDes().setVisibility(View.GONE);
			frame.getShowMoney().setVisibility(View.GONE);
		}
	}
}
