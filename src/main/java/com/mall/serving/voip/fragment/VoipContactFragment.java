/*
 * Shows the device's phone contacts with a customer-service entry pinned first, a letter index
 * bar, and a search box that swaps in a filtered list. getAllContact loads the contacts through an
 * async task. A ContentObserver reloads them when the contact count changes, then checks each
 * contact against Web.getAllYDContacts through getYdaContact. That check runs either on three
 * worker threads (getYuandaInfo posting to handler) or as one async task per contact (getYdaInfo).
 * Both paths mark matches as users, refresh the adapter, and save the match in the xUtils database
 * when its userId is not stored yet.
 */
package com.mall.serving.voip.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mall.net.Web;
import com.mall.serving.voip.acticity.contact.VoipAddFriendsActivity;
import com.mall.serving.voip.acticity.contact.VoipYdaFriendsActivity;
import com.mall.serving.voip.adapter.ContactAdapter;
import com.mall.serving.voip.adapter.PhoneFilterAdapter;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.model.AllYDContactsInfo;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.ContactUtil;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Title: VoipContactFragment
 * @Package com.mall.serving.voip.fragment
 * Description:联系人的Fragment
 */
public class VoipContactFragment extends BaseFragment{

	@ViewInject(R.id.indexScrollerBar)			//侧滑栏
    private QuickAlphabeticBar mQuickAlphabeticBar;
	@ViewInject(R.id.lv_voip_contact)			//显示的listView
	private ListView lv_voip_contact;
	@ViewInject(R.id.lv_voip_filter)			//搜索时显示的筛选
	private ListView lv_voip_filter;
	@ViewInject(R.id.tv_voip_search)			//搜索框文字
	private TextView tv_voip_search;
	@ViewInject(R.id.et_voip_search)			//搜索的输入框
	private EditText et_voip_search;
	@ViewInject(R.id.iv_voip_search_fork)		//叉的图片
	private ImageView iv_voip_search_fork;
	@ViewInject(R.id.voip_rb_contact)
	private RadioButton voip_rb_contact;
	@ViewInject(R.id.voip_listview)
	private View voip_listview;
	
	private ContactAdapter adapter;				//管理通讯录对象的Adapter
	private PhoneFilterAdapter filterAdapter;	//搜索时的Adapter
	/**
	 * Shared by the adapter, the observer's count check and the lookup methods; after a successful
	 * load, index 0 holds the customer-service entry.
	 */
	private List<ContactData> list_ShowData;	//显示的通讯录数据
	private List<ContactData> listFilter;		//筛选出来的数据
	/**
	 * Default customer-service entry, used when the database has no stored row for
	 * VoipConfig.YdaService.
	 */
	private ContactData data2;					//客服默认显示的数据
	private DbUtils db;
	/**
	 * Root view kept across onCreateView calls; its tag records that the network lookup has
	 * already run for this view.
	 */
	private View v;
	private ContactsContentObserver contactsObserver;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database must exist before the first load, because getAllContact's updateUI queries
		// it.
		db = DbUtils.create(context);
		//监听联系人是否有变化
		contactsObserver = new ContactsContentObserver(new Handler());
		// Also reports changes to descendant URIs of the phone data URI; onDestroy unregisters it.
		getActivity().getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsObserver);
		list_ShowData = new ArrayList<ContactData>();
		listFilter = new ArrayList<ContactData>();
		//初始化默认的客服数据，是否是用户，联系人姓名以及客服的电话
		data2 = new ContactData();
		data2.setName("示例客服");
		data2.setUserId(VoipConfig.YdaService);
		data2.setPhoneNumber("4000000000");
		data2.setUser(true);
		data2.setFace("drawable://2130839573");
		
		filterAdapter = new PhoneFilterAdapter(context, listFilter);
		// Passing false skips the network lookup for this first load.
		getAllContact(false);
	}
	
	/**
	 * 监听联系人的状态，如果有变化及重新拉取通讯录
	 *
	 * Title: ContactsContentObserver
	 * @Package com.mall.serving.voip.fragment
	 */
	private class ContactsContentObserver extends ContentObserver{

		public ContactsContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			
			// The contact count plus one for the pinned entry is compared with the shown size; for
			// example, 10 phone entries against 11 shown rows means no reload.
			int num = ContactUtil.getPhoneNum()+1;
			System.out.println(num);
			if(num!=list_ShowData.size()){
				getAllContact(true);
			}
			super.onChange(selfChange);
		}
	}
	
	/**
	 * Receives the data and info pairs that getYuandaInfo posts from worker threads, and applies
	 * them on this Handler's thread instead.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ContactData data = (ContactData) bundle.getSerializable("data");
			AllYDContactsInfo info = (AllYDContactsInfo) bundle.getSerializable("info");
			data.setPhoneNumber(info.getPhone());
			// An empty name is replaced by the phone value the server returned.
			if(data.getName().equals("")){
				data.setName(info.getPhone());
			}
			data.setUser(true);
			data.setUserId(info.getUserId());
			String face = info.getFace();
			if(!TextUtils.isEmpty(face)){
				// The server face is used only for users other than customer service, so the
				// pinned entry keeps its fixed drawable.
				if(!info.getUserId().equals(VoipConfig.YdaService)){
					data.setFace(face);
				}
			}
			adapter.notifyDataSetChanged();
			try {
				// Saves the contact only when no row with this userId exists, so repeated lookups
				// don't store it twice.
				ContactData findFirst = db.findFirst(Selector.from(ContactData.class).where("userId", "=", info.getUserId()));
				if(findFirst==null){
					db.saveBindingId(data);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The first time context.getRadio(1) becomes checked, this runs the network lookup; the string
	 * tag on v blocks later runs until v is inflated again.
	 */
	private void setRadioListener() {
		RadioButton radioButton2 = context.getRadio(1);
		radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if((v.getTag()==null)){
					if(isChecked){
						getYdaContact();
						v.setTag("true");
					}
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and wires the views only when fragemntFirst is set or no view exists yet;
		// otherwise the kept view is returned so listeners are not added twice.
		if((fragemntFirst)||(v==null)){
			v = inflater.inflate(R.layout.voip_contact_fragment, container, false);
			// 使Xutils起作用
			ViewUtils.inject(this, v);
			mQuickAlphabeticBar.init(v);
			mQuickAlphabeticBar.setListView(lv_voip_contact);
			mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());
	        mQuickAlphabeticBar.setVisibility(View.VISIBLE);
	        lv_voip_filter.setAdapter(filterAdapter);
			// The adapter shares list_ShowData, so later clear and addAll calls followed by
			// notifyDataSetChanged update it in place.
			adapter = new ContactAdapter(context, list_ShowData,mQuickAlphabeticBar);

			lv_voip_contact.setAdapter(adapter);
			setListener();
			setRadioListener();
			return v;
		}else{
			return v;
		}
	}
	
	@OnClick(R.id.iv_voip_search_fork)
	public void SearchFork(View view){
		// Clearing the text triggers the watcher's empty branch, which shows the full list again.
		et_voip_search.setText("");
	}
	@OnClick(R.id.voip_add)
	public void click(View view){
		Intent intent = new Intent(context, VoipAddFriendsActivity.class);
		startActivity(intent);

	}
	@Override
	public void fragementOnResume() {
		// Checks the contact radio button again each time the fragment is resumed.
		voip_rb_contact.setChecked(true);
		super.fragementOnResume();
	}
	@OnRadioGroupCheckedChange(R.id.voip_rv_selectlayout)
	public void CheckedChanged(RadioGroup group, int checkId){
		// Opens VoipYdaFriendsActivity only when the group's second child is checked at the moment
		// the yda button fires.
		switch (checkId) {
			case R.id.voip_rb_yda:
				RadioButton rb_contact = (RadioButton) group.getChildAt(1);
				boolean checked = rb_contact.isChecked();
				if(checked){
					Intent intent = new Intent(context,VoipYdaFriendsActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	
	// 给搜索添加监听，和给sideBar设置数值
	private void setListener() {
		//侧栏的字母
		ViewTreeObserver vto = mQuickAlphabeticBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        	@SuppressWarnings("deprecation")
			@Override
	        public void onGlobalLayout() {
	            // The listener is removed at once, so the bar height is read a single time, after
	            // the first layout has given it a real size.
	            mQuickAlphabeticBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            mQuickAlphabeticBar.setHight(mQuickAlphabeticBar.getHeight());
	        }
        });
		
		// 监听搜索框的文本改变事件
		TextWatcher filterTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Spaces are stripped before the empty test, so input made only of spaces counts
				// as empty.
				String str = s.toString().replace(" ", "");
				if(!str.equals("")){
					tv_voip_search.setVisibility(View.GONE);
					iv_voip_search_fork.setVisibility(View.VISIBLE);
					voip_listview.setVisibility(View.GONE);
					lv_voip_filter.setVisibility(View.VISIBLE);
					
					// Whether the query is all digits decides the matching mode passed to both the
					// filter adapter and ContactUtil.getPhoneData.
					boolean numeric = VoipPhoneUtils.isNumeric(str);
					filterAdapter.setNumeric(numeric);
					filterAdapter.setFilterString(str);
					Util.asynTask(new IAsynTask() {
						public void updateUI(Serializable runData) {
							// The box is read again when results arrive; if it was cleared in the
							// meantime, the results are dropped and the filtered list is hidden.
							String editValue = et_voip_search.getText().toString();
							HashMap<String,List<ContactData>> hashMap = (HashMap<String, List<ContactData>>) runData;
							List<ContactData> list = hashMap.get("data");
							// 查找的list有值，及加载到查找的Adapter中去
							if(!TextUtils.isEmpty(editValue)){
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
							// The list is wrapped in a HashMap so IAsynTask.run can return it as a
							// Serializable.
							List<ContactData> list = ContactUtil.getPhoneData(numeric,str);
							HashMap<String,List<ContactData>> hashMap = new HashMap<String, List<ContactData>>();
							hashMap.put("data", list);
							return hashMap;
						}
					});
				}else{
					tv_voip_search.setVisibility(View.VISIBLE);
					iv_voip_search_fork.setVisibility(View.GONE);
					voip_listview.setVisibility(View.VISIBLE);
					lv_voip_filter.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		et_voip_search.addTextChangedListener(filterTextWatcher);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		if(contactsObserver!=null){
			getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
		}
		super.onDestroy();
	}
	
	/**
	 * Looks up one contact by phone number and marks it as a user; without a network connection
	 * only the adapter is refreshed.
	 */
	private void getYdaInfo(final ContactData data){
		if(!Util.isNetworkConnected(context)){
			adapter.notifyDataSetChanged();
		}else{
			Util.asynTask(new IAsynTask() {
				
				@Override
				public Serializable run(){
					Web web = new Web(Web.getAllYDContacts,"phone="+data.getPhoneNumber());
					List<AllYDContactsInfo> list = web.getList(AllYDContactsInfo.class);
					AllYDContactsInfo info = null;
					// Only the first matching record is used; with no match info stays null and
					// updateUI changes nothing.
					if(list!=null&&list.size()>0){
						info = list.get(0);
					}
					HashMap<String,Object> hashMap = new HashMap<String, Object>();
					hashMap.put("info", info);
					return hashMap;
				}
				
				@Override
				public void updateUI(Serializable runData) {
					HashMap<String,Object> map = (HashMap<String, Object>) runData;
					AllYDContactsInfo info = (AllYDContactsInfo) map.get("info");
					if(info!=null){
						data.setPhoneNumber(info.getPhone());
						if(data.getName().equals("")){
							data.setName(info.getPhone());
						}
						data.setUser(true);
						data.setUserId(info.getUserId());
						// On this path the face is always taken from the server, unlike in the
						// handler.
						data.setFace(info.getFace());
						adapter.notifyDataSetChanged();
						try {
							ContactData findFirst = db.findFirst(Selector.from(ContactData.class).where("userId", "=", info.getUserId()));
							if(findFirst==null)
								db.saveBindingId(data);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 清空缓存后重新查询联系人中的商城用户
	 */
	private void getYdaContact(){
		// Lists of more than five rows go to three worker threads; shorter lists get one async
		// task per row starting at index 1, which skips the pinned entry. For example, 5 rows
		// means indexes 1 to 4 are handled by getYdaInfo.
		if(Util.isNetworkConnected(context)){
			try {
				db.dropTable(ContactData.class);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if(list_ShowData.size()>5){
				startThread(3);
			}else{
				for(int i = 1;i<list_ShowData.size();i++){
					ContactData data = list_ShowData.get(i);
					getYdaInfo(data);
				}
			}
		}
	}
	
	int n = 0;
	/**
	 * 开启线程获取网络，耗时操作
	 * @param number
	 */
	private void startThread(int number){
		n = 0;
		// Workers read from this copy, so a reload that clears list_ShowData cannot shift or empty
		// their slice.
		final List<ContactData> snapshot = new ArrayList<ContactData>(list_ShowData);
		for(int i = 0;i<number;i++){
			n=i;
			// Splits the rows into contiguous slices using size*i/number; for example, 10 rows and
			// 3 threads give [0,3), [3,6) and [6,10).
			final int start = list_ShowData.size()*n/number;
			final int end = list_ShowData.size()*(n+1)/number;
			
			new Thread(){
				@Override
				public void run() {
					for(int j = start;j<end;j++){
						// Reads a copy taken before the threads start.
						if(j<snapshot.size()){
							getYuandaInfo(snapshot.get(j));
						}
					}
				}
			}.start();
		}
	}
	
		/**
	 * 根据联系人查询商城用户，获取商城联系人的信息
	 */
	private void getYuandaInfo(final ContactData data){
		// Runs on a worker thread; the web query blocks, only the first record is used, and with
		// no match nothing is posted.
		Web web = new Web(Web.getAllYDContacts,"phone="+data.getPhoneNumber());
		List<AllYDContactsInfo> list = web.getList(AllYDContactsInfo.class);
		if(list!=null&&list.size()>0){
			AllYDContactsInfo info = list.get(0);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data);
			bundle.putSerializable("info", info);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * run reads all phone contacts; updateUI replaces list_ShowData, puts the stored
	 * customer-service row (or data2) at index 0, refreshes the adapter, and runs the network
	 * lookup only when isNet is true.
	 */
	private void getAllContact(final boolean isNet){
		Util.asynTask(new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				HashMap<String,List<ContactData>> hashMap = (HashMap<String, List<ContactData>>) runData;
				List<ContactData> list = hashMap.get("data");
				// 先将数据清空，然后添加进去
				list_ShowData.clear();
				list_ShowData.addAll(list);
				try {
					ContactData findFirst = db.findFirst(Selector.from(ContactData.class).where("userId", "=", VoipConfig.YdaService));
					// 客服在联系人第一条显示，没有缓存时显示默认数据
					if(findFirst!=null){
						list_ShowData.add(0, findFirst);
					}else{
						list_ShowData.add(0, data2);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// The lookup follows the refresh, so it works on the newly built list.
				if(isNet)
					getYdaContact();
			}
			
			@Override
			public Serializable run() {
				List<ContactData> phoneData = ContactUtil.getPhoneData();
				HashMap<String,List<ContactData>> hashMap = new HashMap<String, List<ContactData>>();
				hashMap.put("data", phoneData);
				return hashMap;
			}
		});
	}
}
