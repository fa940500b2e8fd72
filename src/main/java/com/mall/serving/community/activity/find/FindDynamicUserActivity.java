/*
 * Shows one community user's posts in a pull-to-refresh list fetched page by page from the server.
 * For the signed-in user's own page it also adds posting and banner-image upload. The "info" extra
 * fixes which user is shown before any view setup. buildList keeps the page position in the page
 * and mIsStart fields and merges each result into the shared list the adapter renders. A broadcast
 * registered in onCreate and removed in onDestroy sends a post waiting in the local xUtils
 * database: the post is prepended, its images uploaded, it is published, and its stored send_type
 * is updated at each step.
 */
package com.mall.serving.community.activity.find;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.activity.BaseUpImageActivity;
import com.mall.serving.community.adapter.FindDynamicAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.UpLoadPicUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@ContentView(R.layout.community_refresh_listview)
public class FindDynamicUserActivity extends BaseUpImageActivity {

    @ViewInject(R.id.refreshListView)
    private PullToRefreshListView refreshListView;
    private ListView listview;
    private List<UserMessageBoard> list;
    private FindDynamicAdapter adapter;
    @ViewInject(R.id.top_right)
    private TextView top_right;
    /**
     * One-based page number sent to the server. buildList resets it to 1 or advances it, depending
     * on mIsStart.
     */
    private int page = 1;
    private int size = 10;
    /**
     * True makes the next buildList reload page 1 and replace the list; false makes it fetch the
     * following page and append.
     */
    private boolean mIsStart = true;
    /**
     * Id of the user whose board is shown, copied from the "info" extra. It is compared with the
     * signed-in user's id to enable owner-only actions.
     */
    private String userId;
    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.floatUpView)
    private CustomFloatUpView floatUpView;
    @ViewInject(R.id.iv_center) private ImageView iv_center;

    private UserMessageBoard info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(context);
        ShareSDK.initSDK(this);

        // getIntentData must run before setView, because setView reads info and userId. Without
        // the "info" extra both stay null and setView would fail on them.
        getIntentData();
        setView();

        listview = refreshListView.getRefreshableView();

        refreshListView.setTimeId(108);
        refreshListView.setBackgroundResource(R.color.main_deep_bg);

        listview.setDividerHeight(0);
        list = new ArrayList<UserMessageBoard>();
        listview.setBackgroundResource(R.color.main_deep_bg);

        // The adapter gets the same list instance that buildList, send and getSendingDynamic
        // change, so notifyDataSetChanged is enough to show their edits.
        adapter = new FindDynamicAdapter(context, list, false,info,null);
        AnimeUtil.setAnimationAdapter(adapter, refreshListView.getRefreshableView(), AnimeUtil.AnimationAdapterType.BottomIn);
        AnimeUtil.setAnimationEmptyView(context, refreshListView.getRefreshableView(), true);
        setListener();

        // First load: mIsStart starts true, so page 1 is requested.
        buildList();


        // 图片裁剪
        setCutWH(640,240);

        // Listens for the pending-post action that triggers sending a stored post. The receiver is
        // unregistered in onDestroy.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.yda.action.dynamic.wait_2");
        this.internalReceiver = new InternalReceiver();
        context.registerReceiver(internalReceiver, intentfilter);


    }
    /**
     * The title is the viewed user's remark, else the nickname, else the user id, each passed
     * through Util.getNo_pUserId. When the page belongs to the signed-in user, that user's
     * community nickname (or id) is used instead and the "+动态" button is shown.
     */
    private void setView() {
        top_left.setVisibility(View.VISIBLE);
        String name = info.getUserRemark();
        if (TextUtils.isEmpty(name)) {
            name = Util.getNo_pUserId(info.getNickName());
            if (TextUtils.isEmpty(name)) {
                name = Util.getNo_pUserId(info.getUserId());
            }
        }
        // userId must be non-null here, which holds only when the "info" extra was present.
        if(UserData.getUser() != null && userId.equals(UserData.getUser().getUserIdNoEncodByUTF8())){
            name = UserData.getUser().getCommunityNickName();
            if(TextUtils.isEmpty(name)){
                name =UserData.getUser().getUserIdNoEncodByUTF8();
            }

            top_right.setVisibility(View.VISIBLE);
            top_right.setText("+动态");

        }
        top_center.setText(Util.getNo_pUserId(name));
    }

    private void getIntentData() {

        Intent intent = getIntent();
        if(intent.hasExtra("info")){
            info = (UserMessageBoard) intent.getSerializableExtra("info");
            userId = info.getUserId();
        }
    }



    private void setListener() {
        PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Pulling down restarts from page 1; pulling up (below) asks for the next page.
                mIsStart = true;
                buildList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mIsStart = false;
                buildList();
            }
        };
        refreshListView.setOnRefreshListener(refreshListener);




        floatUpView.setClick(listview);
        listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {

                        // Row 0 has no entry in list, since later rows map to list.get(position -
                        // 1). Only the owner gets an action from it, the options dialog of the
                        // base activity.
                        if(position==0){
                            if(UserData.getUser() != null && userId.equals(UserData.getUser().getUserIdNoEncodByUTF8())){ //本人发表信息
                                showOptionsDialog();
                            }

                        }else{
                            UserMessageBoard info = list.get(position-1);
                            Util.showIntent(context, FindDynamicDetailActivity.class, new String[]{"info"}, new Serializable[]{info});
                        }
                    }
                });



        // The float-up button is shown only when, at a scroll state change, the first visible row
        // is past row 0. The index is recorded in onScroll.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem;
            int _start_index;

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                if (_start_index > 0) {
                    floatUpView.setVisibility(View.VISIBLE);
                } else {
                    floatUpView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
                _start_index = firstVisibleItem;
            }
        });



    }

    @OnClick({ R.id.top_right })
    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                // Opens the add-post screen with the "friend" flag set to true.
                Util.showIntent(context, FindDynamicAddActivity.class,new String[]{"friend"},new Serializable[]{true});
                break;

        }
    }

    /**
     * page is changed before the background task starts, and run reads the field when it executes.
     * For example, after pages 1 and 2 have loaded, a pull-up sets page to 3 and requests
     * page=3&size=10.
     */
    private void buildList() {

        if (mIsStart) {
            page = 1;
        } else {
            page++;
        }

        final User user = UserData.getUser();
        Util.asynTask(new IAsynTask() {

            @Override
            public void updateUI(Serializable runData) {
                // The empty view is installed on every reply, so an empty list always shows the
                // "no posts" hint.
                AnimeUtil.setNoDataEmptyView("此用户尚未写动态...",
                        R.drawable.community_dynamic_empty, context,
                        listview, true,null);
                // A null result means the background call produced nothing, and only an error
                // toast is shown.
                if (runData == null) {
                    Util.show("网络错误，请重试！");
                } else {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setHasMoreData(true);

                    // runData is the map built in run, with the fetched page under the key "list".
                    HashMap<String, List<UserMessageBoard>> hashMap = (HashMap<String, List<UserMessageBoard>>) runData;
                    List<UserMessageBoard> mlist = hashMap.get("list");

                    // A non-empty page replaces the list when it is page 1 and appends otherwise.
                    // An empty page marks that no more data exists and turns off pull-up loading.
                    if (mlist.size() > 0) {

                        if (page == 1) {
                            list.clear();
                        }

                        list.addAll(mlist);
                        adapter.notifyDataSetChanged();

                        refreshListView.setPullLoadEnabled(true);
                    } else if (mlist.size() == 0) { // 没有更多数据了
                        refreshListView.setHasMoreData(false);
                        refreshListView.setPullLoadEnabled(false);
                    }
                }
            }

            @Override
            public Serializable run() {
                // Left empty when nobody is signed in, so the request still carries a loginUser
                // parameter.
                String loginUser = "";
                if(user!=null){
                    loginUser = user.getUserId();
                }
                Web web = new Web("/getUserMessageBoard", "userId="
                        + userId
                        + "&page=" + page + "&size=" + size+"&loginUser="+loginUser);
                List<UserMessageBoard> list = web.getList(UserMessageBoard.class);
                HashMap<String, List<UserMessageBoard>> map = new HashMap<String, List<UserMessageBoard>>();
                map.put("list", list);
                return map;
            }

        });
    }

    /**
     * Uploads the cropped banner saved at a fixed path on external storage. The image is decoded
     * at 640 by 240 dp, iv_center animates during the upload, and updateUI hides it and reports
     * the outcome.
     */
    @Override
    public void upLoadPicOther() {
        super.upLoadPicOther();
        final File file = new File(Environment
                .getExternalStorageDirectory(),
                "yuanda/YdaCommunity/image/head.jpg");
        final String picPath = file.getPath();
        final Bitmap bm = Util.getLocationThmub(picPath,
                Util.dpToPx(640), Util.dpToPx(240));
        final User user = UserData.getUser();
        // Text after the last dot, "jpg" for head.jpg. It only becomes the extension of the logged
        // file name.
        final String picTypes = picPath.substring(
                picPath.lastIndexOf(".") + 1, picPath.length());
        AnimeUtil.startImageAnimation(iv_center);
        Util.asynTask(new IAsynTask() {

            @Override
            @SuppressLint("NewApi")
            public Serializable run() {
                String NAMESCROPE = "http://soap-namespace.example/";
                String METHOD_NAME = "uploadUserBanner";//动态图片上传
                String URL = "http://"
                        + Web.webImage
                        + "/Convenience_services.asmx";
                String SOAP_ACTION = NAMESCROPE + METHOD_NAME;

                String result = "";
                StringBuilder sb = new StringBuilder();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 80, so the uploaded bytes are
                    // JPEG whatever the source file was.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    InputStream imageStream = new ByteArrayInputStream(
                            out.toByteArray());
                    // The JPEG is sent in 30 KB pieces, one SOAP call each, with tag counting from
                    // 0. A 70 KB image yields three calls, tag 0, 1 and 2, carrying 30, 30 and 10
                    // KB before Base64.
                    byte[] buffer = new byte[30 * 1024];
                    int count = 0;
                    int i = 0;

                    String fileName = "mood_" + UUID.randomUUID().toString()
                            + "." + picTypes;
                    Log.i("fileName", fileName);

                    // 按块分段上传，tag 为块序号
                    while ((count = imageStream.read(buffer)) >= 0) {
                        String uploadBuffer = new String(Base64.encode(buffer,
                                0, count, Base64.DEFAULT));
                        SoapObject request = new SoapObject(NAMESCROPE,
                                METHOD_NAME);
                        request.addProperty("userId", user.getUserId());
                        request.addProperty("userPaw", user.getMd5Pwd());
                        request.addProperty("userKey", Web.USER_KEY);
                        request.addProperty("userKeyPwd", Web.USER_KEYPWD);
                        request.addProperty("image", uploadBuffer);
                        request.addProperty("userNo", UserData.getUser().getUserNo());
                        request.addProperty("tag", i);
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                                SoapEnvelope.VER11);
                        envelope.bodyOut = request;
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);
                        HttpTransportSE ht = new HttpTransportSE(URL);
                        ht.debug = true;
                        try {
                            ht.call(SOAP_ACTION, envelope);
                            Object obj = envelope.bodyIn;
                            String str = obj.toString();
                            System.out.println("obj.toString()================"+obj.toString());
                            // result takes the reply from "success" up to the first ";". If either
                            // marker is missing, indexOf gives -1, substring throws, and the catch
                            // below treats that chunk as a failure.
                            result = str.substring(str.indexOf("success"),
                                    str.indexOf(";"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            result = "";
                            // A failed chunk clears result and stops the remaining chunks.
                            // Otherwise result holds only the reply to the last chunk, so overall
                            // success depends on that final reply.
                            break;
                        }
                        i++;
                    }

                    out.close();
                    imageStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sb.append(result);
                return sb.toString();
            }

            @Override
            public void updateUI(Serializable runData) {
                iv_center.setVisibility(View.GONE);
                System.out.println("上传图片结果==========="+runData);
                // Success is judged by "success:" appearing in the returned text. An empty result,
                // left by a failure, never matches.
                if ((runData + "").contains("success:")) {
                    adapter.notifyDataSetChanged();
                    Util.show("上传成功！");
                } else {
                    Util.show("上传失败！");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Pairs with the registerReceiver call in onCreate.
        context.unregisterReceiver(internalReceiver);
    }

    public FindDynamicUserActivity.InternalReceiver internalReceiver = null;

    /**
     * Reacts only to the pending-post action, and sends the stored post by calling
     * getSendingDynamic(true).
     */
    class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if ("com.yda.action.dynamic.wait_2".equals(intent.getAction())) {
                    getSendingDynamic(true);
                    System.out.println("friend issend");
                }
            }
        }
    }



    /**
     * Loads the first DynamicInfo row stored for the signed-in user and acts only when its
     * send_type is above 1. With isSend true it sends the row. Otherwise it copies the row's
     * status onto the top list entry when that entry is already pending (send_type above 1), or
     * else prepends a new entry built from the row.
     */
    private void getSendingDynamic(boolean isSend) {
        try {
            DynamicInfo board = DbUtils
                    .create(context)
                    .findFirst(
                            Selector.from(DynamicInfo.class).where(
                                    "userId", "=",
                                    UserData.getUser().getUserIdNoEncodByUTF8()));

            if (board != null && board.getSend_type() > 1) {

                if (isSend) {
                    send(board);
                } else if (list.size() > 0
                        && list.get(0).getSend_type() > 1) {
                    UserMessageBoard buff = list.get(0);
                    buff.setSend_type(board.getSend_type());
                } else {
                    UserMessageBoard buff = new UserMessageBoard();
                    buff.setCity(board.getCity());
                    buff.setContent(board.getContent());
                    buff.setFiles(board.getFiles());
                    buff.setUserFace(board.getUserFace());
                    buff.setUserId(board.getUserId());
                    buff.setCreateTime(board
                            .getCreateTime());
                    buff.setSend_type(board.getSend_type());
                    list.add(0, buff);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepends a copy of the stored post so it appears at once. Uploading and publishing happen
     * only when send_type equals type_sending.
     */
    public void send(final DynamicInfo board) {

        UserMessageBoard buff = new UserMessageBoard();
        buff.setCity(board.getCity());
        buff.setContent(board.getContent());
        buff.setFiles(board.getFiles());
        buff.setUserFace(board.getUserFace());
        buff.setUserId(board.getUserId());
        buff.setCreateTime(board
                .getCreateTime());
        buff.setSend_type(board.getSend_type());
        list.add(0, buff);

        if (board.getSend_type()== UserMessageBoard.type_sending) {

            String files = board.getFiles();

            if (!TextUtils.isEmpty(files)) {
                // Every "file:/" prefix is removed and the string is split on the literal "|,|".
                // For example, "file:/x/a.jpg|,|file:/x/b.jpg" becomes ["x/a.jpg", "x/b.jpg"].
                String[] strs = files
                        .replace("file:/", "").split("\\|,\\|");

                UpLoadPicUtil.uploadImageFromLocalFiles(strs, new UpLoadPicUtil.UpLoadPicCallBack() {

                    @Override
                    public void success(String result) {
                        // The upload result string becomes the files value of the published post.
                        addDynamic(board.getContent(), result);
                    }

                    @Override
                    public void fail() {
                        // 发送失败修改标记
                        try {
                            // On upload failure the stored row is marked type_fail and saved.
                            // getSendingDynamic(false) then shows that status on the top list
                            // entry instead of sending again.
                            DynamicInfo b = DbUtils.create(context)
                                    .findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
                            if (b != null) {
                                b.setSend_type(UserMessageBoard.type_fail);
                                DbUtils.create(context).update(b);
                                getSendingDynamic(false);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A post without images is published straight away with an empty files value.
                addDynamic(board.getContent(), "");
            }
        }
    }

    /**
     * Publishes text and file paths through /addUserMessageBoard in the background. The reply
     * decides the stored row's final send_type, which is saved and then mirrored onto the list.
     */
    private void addDynamic(final String text, final String filespath) {
        Util.asynTask(new IAsynTask() {

            @Override
            public void updateUI(Serializable runData) {
                try {
                    DynamicInfo b = DbUtils.create(context)
                            .findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
                    if (b != null) {
                        // Failure is assumed first and replaced with type_finish only when the
                        // reply contains "success".
                        b.setSend_type(UserMessageBoard.type_fail);
                    }
                    // "" + runData is "null" for a null result, so that case passes this check and
                    // the string "null" is shown as the message.
                    if (!TextUtils.isEmpty("" + runData)) {
                        if (("" + runData).contains("success")) {
                            Util.show("发布成功");
                            if (b != null) {
                                b.setSend_type(UserMessageBoard.type_finish);
                                mIsStart = true;
                                // After a successful publish the list reloads from page 1,
                                // replacing the local copy with server data.
                                buildList();
                            }
                        } else {
                            Util.show("" + runData);
                        }
                    }

                    if (b != null) {
                        DbUtils.create(context).update(b);
                        // getSendingDynamic(false) updates the top entry's status in place rather
                        // than sending again.
                        getSendingDynamic(false);
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Serializable run() {
                // 留言图片

                String files = filespath;

                String city = "";
                // The city is sent only when Configs.isDisplayCity is set, as province followed
                // directly by city.
                if (Configs.isDisplayCity) {
                    city = Configs.province + Configs.city;
                }

                Web web = new Web("/addUserMessageBoard", "userId=" + UserData.getUser().getUserId() + "&message="
                        + Util.get(text) + "&files=" + files + "&forward=-1&userPaw="
                        + UserData.getUser().getMd5Pwd()+"&city="+city);

                return web.getPlan();
            }

        });
    }

}
