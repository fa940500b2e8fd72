/*
 * Lets the user pick entries from one hobby category and returns the result through static Configs
 * fields. The "hobby" int extra picks the options array and the title, and the "select" extra
 * carries earlier choices joined by "，". On create, earlier choices that match an option are
 * pre-checked and the rest go into the free-text field. Confirming joins the checked options and
 * the text into Configs.hobby, stores the category in Configs.hobby_type, and finishes, unless
 * both are empty.
 */
package com.mall.serving.community.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.SetHobbyAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.util.Util;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.community_set_hobby_activity) public class SetHobbyActivity extends BaseActivity {
    @ViewInject(R.id.top_right) private TextView top_right;
    @ViewInject(R.id.top_left) private TextView top_left;
    @ViewInject(R.id.top_center) private TextView top_center;
    @ViewInject(R.id.listview) private ListView listview;
    private String[] strs;
    /**
     * Category index from the Intent, 0 by default. Values 0 to 5 choose an options array. Any
     * other value leaves strs null, and arrayToList turns that into an empty list.
     */
    int hobby;

    private List<String> selectList;
    /**
     * Checked options. This same list instance is given to SetHobbyAdapter and read again on
     * confirm.
     */
    private List<String> selectList2;
    @ViewInject(R.id.iv_center) private ImageView iv_center;
    @ViewInject(R.id.et_report) private EditText et_report;

    @Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ViewUtils.inject(context);
	selectList = new ArrayList<String>();
	selectList2 = new ArrayList<String>();
	getIntentData();

	switch (hobby) {
	case 0:
	    strs = Configs.hobby_0;
	    break;
	case 1:
	    strs = Configs.hobby_1;
	    break;
	case 2:
	    strs = Configs.hobby_2;
	    break;
	case 3:
	    strs = Configs.hobby_3;
	    break;
	case 4:
	    strs = Configs.hobby_4;
	    break;
	case 5:
	    strs = Configs.hobby_5;
	    break;
	}
	setView();

	List<String> list = arrayToList(strs);
	// Previous entries found in the option list are pre-checked. The rest are joined with "，"
	// into the free-text field. For example, "A，B，X" with options [A, B] checks A and B
	// and puts "X" in the field.
	for (String str : selectList) {
	    if (list.contains(str)) {
		selectList2.add(str);
	    } else {
		other += TextUtils.isEmpty(other) ? str : "，" + str;
	    }
	}
	et_report.setText(other);

	SetHobbyAdapter adapter = new SetHobbyAdapter(context, list, selectList2);
	listview.setAdapter(adapter);
    }

    /**
     * Set to "" when the object is constructed, so onCreate can append to it even though it is
     * declared later.
     */
    private String other = "";

    @OnClick(2131428779) public void click(View v) {
	switch (v.getId()) {
	case R.id.top_right:
	    // Cleared before validation, so an empty confirmation leaves it as "" rather than keeping
	    // an older value.
	    Configs.hobby = "";

	    String hobby = "";
	    // Joins the checked options with "，" and puts no separator after the last one, so [A, B]
	    // gives "A，B".
	    for (int i = 0; i < selectList2.size(); i++) {
		String str = selectList2.get(i);
		if (i == selectList2.size() - 1) {
		    hobby += str;
		} else {
		    hobby += str + "，";
		}
	    }

	    String report = et_report.getText().toString();
	   
	    // The free text is appended after a "，" only when options were checked. "A，B" plus "X"
	    // gives "A，B，X", and with no options it gives just "X".
	    if (!TextUtils.isEmpty(report)) {
		if (selectList2.size() == 0) {
		    hobby += report;
		} else {
		    hobby += "，" + report;
		}
	    }
	    // If nothing is checked and the text is empty, a toast is shown and the screen stays open.
	    if (TextUtils.isEmpty(hobby)) {
		Util.show("请至少选择一项！");
		break;
	    }
	    Configs.hobby = hobby;
	    // this.hobby is the int category. The local hobby above shadows it with the joined string.
	    Configs.hobby_type = this.hobby;
	    finish();
	    break;

	}
    }

    private void setView() {
	top_left.setVisibility(View.VISIBLE);
	top_right.setVisibility(View.VISIBLE);

	top_center.setText(Configs.hobby_title[hobby]);
	top_right.setText("确定");
    }

    private void getIntentData() {
	Intent intent = getIntent();
	if (intent.hasExtra("hobby")) {
	    hobby = intent.getIntExtra("hobby", 0);
	}

	if (intent.hasExtra("select")) {

	    String hobby = intent.getStringExtra("select");

	    // "不公开，" is removed first so its separator goes with it, then any bare "不公开". For example,
	    // "A，不公开，B" becomes "A，B" and "不公开" becomes "".
	    if (hobby.contains("不公开，")) {
		hobby = hobby.replace("不公开，", "");
	    }
	    if (hobby.contains("不公开")) {
		hobby = hobby.replace("不公开", "");
	    }
	    // If only the marker was present, nothing is pre-selected.
	    if (TextUtils.isEmpty(hobby)) {
		return;
	    }
	    String[] hobbys = hobby.split("，");
	    List<String> list = arrayToList(hobbys);
	    selectList.addAll(list);
	}
    }

    /**
     * Returns a new, growable ArrayList and treats null as empty.
     */
    private List<String> arrayToList(String[] strs) {
	List<String> list = new ArrayList<String>();
	if (strs != null) {
	    for (int i = 0; i < strs.length; i++) {
		list.add(strs[i]);
	    }
	}
	return list;
    }

}
