/*
 * Creates a new album or edits an existing one. When an "info" extra is passed, the screen starts
 * in edit mode with the album's name, visibility and cover shown. Saving first checks the name,
 * and for a new album a chosen cover. If a new cover was picked, the local image is uploaded first
 * and the returned path goes to createAlbums or updateAlbums. Otherwise the album is updated with
 * its existing picture. A response code of "200" closes the screen, and requestEnd or an upload
 * failure hides the spinner.
 */
package com.mall.serving.community.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseUpImageActivity;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.UpLoadPicUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.File;
import java.util.Map;

@ContentView(R.layout.community_set_new_photo_activity)
public class SetNewPhotoActivity extends BaseUpImageActivity {

    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_right)
    private TextView top_right;

    @ViewInject(R.id.iv_center)
    private ImageView iv_center;

    /**
     * 相册编辑UI
     **/
    @ViewInject(R.id.iv_cover)
    private ImageView iv_cover;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.rg_visible)
    private RadioGroup rg_visible;

    /**
     * 查看全部:0
     * 仅朋友可见:1
     * 仅自己可见:2
     **/
    private int visible;
    /**
     * Null means create mode, set from the "info" extra in getIntentData.
     */
    private AlbumsInfo info;
    /**
     * Becomes true once upLoadPicOther reports a newly chosen cover. After that, saving uploads
     * the image before the create or update request.
     */
    private boolean isPic = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(context);
        getIntentData();
        setView();
    }

    private void setView() {
        top_left.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.VISIBLE);
        if (info == null) {
            top_center.setText("新建相册");
            top_right.setText("保存");

        } else {
            top_center.setText(info.getAlbumsName());
            top_right.setText("保存");
            // The mode string is used as a child index of the radio group, so "1" checks the
            // second button. Checking it fires onCheckedChanged, which copies the mode into
            // visible; otherwise visible stays 0.
            if (!TextUtils.isEmpty(info.getMode()) && Util.isInt(info.getMode())) {
                //设置访问权限
                ((RadioButton) rg_visible.getChildAt(Integer.parseInt(info.getMode()))).setChecked(true);
            }
            et_name.setText(info.getAlbumsName());
            // Strips "fm_" from the stored picture path and prefixes the image server host to
            // build the cover URL.
            AnimeUtil.getImageLoad().displayImage("http://" + Web.imgServer + info.getPicture().replace("fm_", ""), iv_cover, AnimeUtil.getImageOption());
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without the extra, info stays null and the screen works in create mode.
        if (intent.hasExtra("info")) {
            info = (AlbumsInfo) intent.getSerializableExtra("info");
        }
    }

    @OnClick({R.id.top_right, R.id.iv_cover})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                showOptionsDialog();
                break;
            case R.id.top_right:
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Util.show("相册名不能为空！");
                } else if (info==null && !isPic) {
                    Util.show("请选择相册封面！");
                } else {
                    if (isPic) {
                        // visible is sent as "0", "1" or "2".
                        upLoadPictrue(name, visible + "");
                    } else {
                        if (info!= null) {
                            updateAlbums(name, visible + "", info.getPicture(), info.getId());
                        }
                    }
                    // The spinner is hidden in requestEnd of the create or update request, or when the upload fails.
                    AnimeUtil.startImageAnimation(iv_center);
                }
                break;
        }
    }

    @Override
    public void upLoadPicOther() {
        super.upLoadPicOther();
        isPic = true;
        File f = new File(Environment.getExternalStorageDirectory(),
                "yuanda/YdaCommunity/image/head.jpg");
        String picPath = f.getAbsolutePath();
        AnimeUtil.getImageLoad().displayImage("file://" + picPath, iv_cover);
    }

    /**
     * 查看全部:0
     * 仅朋友可见:1
     * 仅自己可见:2
     **/
    @OnRadioGroupCheckedChange(R.id.rg_visible)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three buttons to the mode values 0, 1 and 2 described above.
        switch (checkedId) {
            case R.id.rb_visible_all:
                visible = 0;
                break;
            case R.id.rb_visible_friend:
                visible = 1;
                break;
            case R.id.rb_visible_myself:
                visible = 2;
                break;
        }
    }

    //请求接口
    private void createAlbums(String name, String mode, String pictrue) {
        // Sends the album with the user's id and MD5 password. On success it shows any server
        // message and closes the screen only when code is "200".
        NewWebAPI.getNewInstance().createAlbums(name, mode, pictrue, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
            @Override
            public void success(Object result) {
                super.success(result);
                Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
                String message = map.get("message");
                if (!TextUtils.isEmpty(message)) {
                    Util.show(message);
                }
                if (map.get("code").equals("200")) {
                    //如果保存成功，则关闭页面
                    finish();
                }
            }

            @Override
            public void requestEnd() {
                super.requestEnd();
                // Hides the spinner started on save, whatever the result.
                iv_center.setVisibility(View.GONE);
            }
        });
    }

    private void upLoadPictrue(String name, String mode) {
        File f = new File(Environment.getExternalStorageDirectory(),
                "yuanda/YdaCommunity/image/head.jpg");
        String picPath = f.getAbsolutePath();
        // Uploads the single cover file under the "upAlbumsPicturePhoto" method with the user's
        // number. The returned path then drives a create or an update, depending on info.
        UpLoadPicUtil.uploadImageFromLocalFiles(
                "upAlbumsPicturePhoto", null,
                UserData.getUser().getUserNo(), new String[]{picPath},
                new UpLoadPicUtil.UpLoadPicCallBack() {

                    @Override
                    public void success(String result) {
                        //删除中间的|_|
                        if (result.contains("|_|")) {
                            // Removes the "|_|" separator from the returned path before it is sent
                            // as the album picture.
                            result = result.replace("|_|", "");
                        }
                        if (info == null) {
                            createAlbums(name, mode, result);
                        } else {
                            updateAlbums(name, mode, result, info.getId());
                        }

                    }

                    @Override
                    public void fail() {
                        // No create or update request follows a failed upload, so no requestEnd
                        // will come; the spinner is hidden here instead.
                        Util.show("上传失败");
                        iv_center.setVisibility(View.GONE);
                    }
                });
    }


    private void updateAlbums(String name, String mode, String pictrue, String id) {
        // Handles the result the same way as createAlbums, but also sends the album id so the
        // existing album is changed.
        NewWebAPI.getNewInstance().updateAlbums(name, mode, pictrue, id, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
            @Override
            public void success(Object result) {
                super.success(result);
                Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
                String message = map.get("message");
                if (!TextUtils.isEmpty(message)) {
                    Util.show(message);
                }
                if (map.get("code").equals("200")) {
                    //如果保存成功，则关闭页面
                    finish();
                }
            }

            @Override
            public void requestEnd() {
                super.requestEnd();
                iv_center.setVisibility(View.GONE);
            }
        });
    }


}
