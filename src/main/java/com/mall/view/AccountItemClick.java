/*
 * Click handler for account menu entries. It reads the clicked TextView's trimmed text and chooses
 * a target screen from the keyword the text contains. It then starts that screen with parentName
 * and userKey extras, which come from the constructor except for withdrawal-detail entries. The
 * keyword checks run in a fixed order and the first match wins, so text matching none of them
 * starts nothing. The AccountListFrame passed in serves as the Context for the Intent and as the
 * starter of the activity.
 */
package com.mall.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.util.UserData;
import com.mall.util.Util;

class AccountItemClick implements View.OnClickListener {
	private AccountListFrame frame;
	private String parentName;
	private String type;
	
	public AccountItemClick(AccountListFrame frame,String parentName,String type) {
   		this.frame=frame;
   		this.parentName=parentName;
   		this.type=type;
   	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a TextView, because the cast throws for any other view.
		TextView tv = (TextView) v;
		String childrenName = tv.getText().toString().trim();
		Intent intent = new Intent();
		String newType = type;
		String newParentName = parentName;
		Class<?> forward = null;
								
		// "明细" is tested first, so a label such as "转账明细" opens the details screen rather than a
		// transfer screen.
		if (childrenName.contains("明细")) {
			forward = AccountDetailsFrame.class;
			if ("提现明细".equals(childrenName)){
				newParentName="提现";
				newType="tixian";
			}
			// For type "cp" the withdrawal-detail entry goes to TXDetailsFrame instead, with
			// userKey "cptixian" replacing "tixian".
			if("cp".equals(type) && "提现明细".equals(childrenName)){
				forward =TXDetailsFrame.class;
				newParentName="提现";
				newType="cptixian";
			}
			
		} else if (childrenName.contains("转账")) {
			forward = MoneyToMoneyFrame.class;
			if ("sb".equals(type) && "账户转账".equals(childrenName)){
				forward =SBMoneyToMoneyFrame.class;
			}
		} else if (childrenName.contains("登录密码")) {
			forward = UsermodpassFrame.class;
			
		} else if (childrenName.contains("交易密码")) {
			// A second password that is empty or equal to "0" counts as not set, so the user is
			// sent to NewInfoFrame to fill it in.
			if(!(TextUtils.isEmpty(UserData.getUser().getSecondPwd())) && !(UserData.getUser().getSecondPwd().equals("0"))){
				forward = UpdateTwoPwdFrame.class;				
			}else {
				forward = NewInfoFrame.class;
			}
		} else if (childrenName.contains("账户提现")) {
			forward = RequestTX.class;
			
		} else if (childrenName.contains("彩票提现")) {
			forward = RequestCPTX.class;
			
		} else if (childrenName.contains("账户充值")) {
			// The choice here depends on the parent menu name, not the entry text.
			if (parentName.contains("话费账户")) {
				forward = VoipMoreFavorableActivity.class;
			}else {
				
				forward = AccountRecharge.class;
			}
			
		} else if (childrenName.contains("商币充值")) {
			forward = SBChongzhiFrame.class;
		} else if (childrenName.contains("现金追加")) {
			forward = MoneyAppendFrame.class;
		} else if (childrenName.contains("手机号码")) {
			forward = UpdatePhoneFrame.class;
		}

		// Text that matched no keyword leaves forward null, and nothing happens.
		if (forward != null) {
			intent.setClass(frame, forward);
			intent.putExtra("parentName", newParentName);
			intent.putExtra("userKey", newType);
			
			// For type "sto", every transfer entry shows a notice instead of starting the Intent
			// built above.
			if ("sto".equals(type) && childrenName.contains("转账")){
				Util.show("购物卡转帐功能，暂时关闭！",frame);
			}else {
				
				frame.startActivity(intent);
			}
		}
	}
	
}
