/*
 * Lists the app's friends, the contacts stored locally as users, with an alphabetic index bar and
 * a search box. onCreate creates the lists and the filter adapter, then loads the rows from the
 * local database on a background task; updateUI then builds the main adapter and sets up the index
 * bar. Typing in the search box hides the main list, runs a second background query by phone
 * number or sort_key, and fills the filter list with the result.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.adapter.ContactAdapter;
import com.mall.serving.voip.adapter.PhoneFilterAdapter;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 远大好友
 * 
 */
@ContentView(R.layout.voip_contact_yda)
public class VoipYdaFriendsActivity extends Activity {

	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.voip_listview)
	private View voip_listview;
	@ViewInject(R.id.lv_voip_contact)
	private ListView lv_voip_contact;
	@ViewInject(R.id.lv_voip_filter)
	private ListView lv_voip_filter;
	@ViewInject(R.id.tv_voip_search)
	private TextView tv_voip_search;
	@ViewInject(R.id.iv_voip_search_fork)
	private ImageView iv_voip_search_fork;
	@ViewInject(R.id.et_voip_search)
	private EditText et_voip_search;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	
	// 自定义的快速索引条
	@ViewInject(R.id.indexScrollerBar)
	private QuickAlphabeticBar mQuickAlphabeticBar;
	/**
	 * Read from the "from" extra, default 0.
	 */
	private int from;
	
	/**
	 * Rows of the main list, filled in place by creatContactList; the adapter keeps this same
	 * list.
	 */
	private List<ContactData> list_ShowData;
	/**
	 * Rows of the search result list; it starts as a copy of all rows, and each search replaces
	 * its contents.
	 */
	private List<ContactData> listFilter;
	private ContactAdapter adapter;
	private PhoneFilterAdapter filterAdapter;
	private DbUtils db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		getIntentData();
		// Both lists, and the filter's adapter, exist before the background load, which fills
		// them in place.
		list_ShowData = new ArrayList<ContactData>();
		listFilter = new ArrayList<ContactData>();
		filterAdapter = new PhoneFilterAdapter(this, listFilter);
		// Created before the background task, which reads it in creatContactList.
		db = DbUtils.create(this);
		setListener();
		AnimeUtil.setAnimationEmptyView(this, lv_voip_contact,false);
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				synchronized (this) {
					creatContactList();
					return null;
				}
			}
			@Override
			public void updateUI(Serializable runData) {
				// Runs after creatContactList, so the adapters see lists that are already filled.
				iv_center.setVisibility(View.GONE);
				setContactAdapter();
			}
		});
	}
	
	/**
	 * 设置标题信息
	 */
	private void setView() {
		top_center.setText("远大好友");
		top_left.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 设置好友列表、过滤列表的Adapter及快速索引条
	 */
	private void setContactAdapter() {
		mQuickAlphabeticBar.init(this);
		mQuickAlphabeticBar.setListView(lv_voip_contact);
		// The bar may not be laid out yet; the layout listener in setListener sets its height
		// again once it has a real size.
		mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());
		mQuickAlphabeticBar.setVisibility(View.VISIBLE);
		adapter = new ContactAdapter(this, list_ShowData,mQuickAlphabeticBar);
		lv_voip_filter.setAdapter(filterAdapter);
		lv_voip_contact.setAdapter(adapter);
		AnimeUtil.setNoDataEmptyView("暂无远大好友",
				R.drawable.community_dynamic_empty, this, lv_voip_contact,
				true, null);
	}
	
    private void creatContactList() {
        try {
            // Queries the stored ContactData rows; the in-memory sort below fixes the final order.
            List<ContactData> findAll = db.findAll(Selector.from(ContactData.class)
                    .where("isUser", "=", true)
                    .orderBy("sort_key", false)
                    .where("userId", " <> ", "远大商城"));
            
            
            // Cleared first, so a repeated load replaces the rows instead of appending them.
            list_ShowData.clear();
            if (findAll != null) {
            	 //根据sort_key进行排序
                Collections.sort(findAll, new Comparator<ContactData>(){
					@Override
					public int compare(ContactData info1, ContactData info2) {
						// Plain string order of sort_key, so e.g. "LI" sorts before "WANG".
						return info1.getSort_Key().compareTo(info2.getSort_Key());
					}});
                list_ShowData.addAll(findAll);
                // The "远大商城" account is pinned at index 0, but only when the main query returned a
                // list; with no stored row, the default service entry, as the contact tab shows it.
                ContactData findFirst = db.findFirst(Selector.from(ContactData.class).where("userId", "=", "远大商城"));
                if(findFirst!=null){
                	list_ShowData.add(0, findFirst);
                }else{
                	findFirst = new ContactData();
                	findFirst.setName("示例客服");
                	findFirst.setUserId(VoipConfig.YdaService);
                	findFirst.setPhoneNumber("4000000000");
                	findFirst.setUser(true);
                	findFirst.setFace("drawable://2130839573");
                	list_ShowData.add(0, findFirst);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even after a DbException, copying whatever rows were collected into the search
        // list.
        listFilter.addAll(list_ShowData);
    }
    
    /**
     * 获取Intent的信息
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            from = intent.getIntExtra("from", 0);
        }
    }
    
	@OnClick(R.id.iv_voip_search_fork)
	public void SearchFork(View v) {
		// An empty text takes the empty branch of the watcher, which brings back the full list.
		et_voip_search.setText("");
	}


	/**
	 * 设置索引条高度的监听及搜索框的过滤监听
	 */
	private void setListener() {
		ViewTreeObserver vto = mQuickAlphabeticBar.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		  @Override 
		  public void onGlobalLayout() { 
			  // Removed on the first layout pass, so the height is set only once.
			  mQuickAlphabeticBar.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());  
		
		  } 
		});
		
        TextWatcher filterTextWatcher = new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, final int count) {
				// The text is trimmed, so input made only of spaces counts as empty and restores
				// the full list.
				final String string = s.toString().trim();
				if(!string.equals("")){
					tv_voip_search.setVisibility(View.GONE);
					iv_voip_search_fork.setVisibility(View.VISIBLE);
					voip_listview.setVisibility(View.GONE);
					lv_voip_filter.setVisibility(View.VISIBLE);
					// Tells the adapter whether the query is all digits, along with the text it
					// should highlight or match.
					boolean numeric = VoipPhoneUtils.isNumeric(string);
					filterAdapter.setNumeric(numeric);
					filterAdapter.setFilterString(string);
					Util.asynTask(new IAsynTask() {
						@Override
						public void updateUI(Serializable runData) {
							// Reads the box again on the reply: if it was cleared while the query
							// ran, the result is dropped and the main list comes back.
							String text = et_voip_search.getText().toString().trim();
							@SuppressWarnings({ "unchecked"})
							List<ContactData> list = ((HashMap<String, List<ContactData>>)runData).get("data");
							if(!TextUtils.isEmpty(text)){
								// A null result, such as after a DbException, leaves the previous
								// matches shown.
								if(list!=null){
									listFilter.clear();
									listFilter.addAll(list);
									filterAdapter.notifyDataSetChanged();
								}
							}else{
								lv_voip_filter.setVisibility(View.GONE);
								lv_voip_contact.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public Serializable run() {
							List<ContactData> findAll = null;
							try {
								String select = "*";
								String select1= "*";
								// Each character becomes a GLOB step. With elements "a", "b",
								// the patterns are "*A*B*" and "*a*b*", which match a sort_key
								// holding those letters in that order with anything between.
								String[] bytes = string.toUpperCase().split("");
								String[] bytes1 = string.toLowerCase().split("");
								for(int i=0;i<bytes.length;i++){
									select+=bytes[i]+"*";
									select1+=bytes1[i]+"*";
								}
								// Matches rows whose phone number contains the typed text, or
								// whose sort_key holds its letters in order, in either case.
								findAll = db.findAll(Selector.from(ContactData.class).where("phoneNumber", "GLOB", "*"+string.toUpperCase()+"*")
										.or("sort_key", "GLOB", select)
										.or("sort_key", "GLOB", select1));
							} catch (DbException e) {
							  e.printStackTrace();
							}
							HashMap<String, List<ContactData>> map = new HashMap<String, List<ContactData>>();
							map.put("data", findAll);
							return map;
						}
					});
				}else{
					// The empty branch restores the search hint and the full list and hides the
					// close icon.
					tv_voip_search.setVisibility(View.VISIBLE);
					iv_voip_search_fork.setVisibility(View.GONE);
					voip_listview.setVisibility(View.VISIBLE);
					lv_voip_filter.setVisibility(View.GONE);
				}
			}};
			et_voip_search.addTextChangedListener(filterTextWatcher);
	}

}
