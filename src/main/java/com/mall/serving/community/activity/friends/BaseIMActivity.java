/*
 * Base activity for an instant-messaging group chat. It binds a location service that copies the
 * city and coordinates into the shared Configs, and it registers its handler with CCPHelper so
 * device callbacks update the message list: amplitude updates, playback completion, incoming
 * messages and send reports. It records voice, takes photos, picks files and copies videos, then
 * sends each as a message. Voice goes onRecordInit, then onRecordOver or onRecordCancle, then a
 * delayed stop, then doProcesOperationRecordOver, with each step gated by mRecordState. Sent and
 * received messages go into list and are shown through adapter, and sent ones are also saved with
 * DbUtils. list, listview and adapter are not created here, so they must be assigned before any
 * recording, send or callback uses them.
 */
package com.mall.serving.community.activity.friends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.MessageChatAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.ccp_phone.CCPAudioManager;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.ccp_phone.CCPUtil;
import com.mall.serving.community.view.dialog.CustomVoicePop;
import com.mall.serving.community.view.filebrowser.FileBrowserActivity;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.service.LocationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 我的群组聊天
 *
 */
public class BaseIMActivity extends BaseActivity {

    /**
     * 没有录音事件
     */
    public static final int RECORD_NO = 0;
    /**
     * 录音中
     */
    public static final int RECORD_ING = 1;
    /**
     * 已经录制
     */
    public static final int RECORD_ED = 2;
    /**
     * Recording state, one of the RECORD_* values. onRecordInit starts only when it is not
     * RECORD_ING, and the release handlers act only while it is RECORD_ING.
     */
    public int mRecordState = RECORD_NO;

	/**
	 * Messages shown by adapter. Sends and incoming messages append to it, and getDBList rebuilds
	 * it from the database.
	 */
	public List<IMChatMessageDetail> list;
    public ListView listview;
    public MessageChatAdapter adapter;
    public List<String> picList;

    private static final int MIX_TIME = 1000;
    private static final int REQUEST_KEY_RESEND_IMMESSAGE = 1;

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final float TONE_RELATIVE_VOLUME = 100.0F;
    public static final int TONE_LENGTH_MS = 200;
    private static final int WHAT_ON_COMPUTATION_TIME = 10000;

    /**
     * Request codes dispatched in onActivityResult. Only REQUEST_CODE_SELECT_FILE is processed
     * without a RESULT_OK check, provided data is non-null.
     */
    public static final int REQUEST_CODE_SEND_PICTURE = 10;

    public static final int REQUEST_CODE_TAKE_PICTURE = 11;

    public static final int REQUEST_CODE_SELECT_FILE = 12;
    
    protected static final int CAMERA_RECORD_ACTIVITY = 13;

    public AudioManager mAudioManager;

    private Toast mRecordTipsToast;
    private ToneGenerator mToneGenerator;

    /**
     * Guards mToneGenerator between playTone and onDestroy. onDestroy releases the generator and
     * nulls it under this lock, so a late tone sees null instead of a released generator.
     */
    private Object mToneGeneratorLock = new Object();
    /**
     * Passed to startVoiceRecording. While it is false, doProcesOperationRecordOver sends the
     * finished file itself with sendInstanceMessage.
     */
    private boolean isRecordAndSend = false;

    /**
     * Output file handed to the camera by takePicture and read back when REQUEST_CODE_TAKE_PICTURE
     * returns.
     */
    private File takepicfile;
    /**
     * Duration the device reports for the finished recording. It is reset to 0 after every
     * processing pass.
     */
    private long recodeTime = 0L;
	/**
	 * Timestamp-based ".amr" name set by the recording thread. getCurrentVoicePath builds the path
	 * from it, so later steps use the latest recording's file.
	 */
	private String currentRecName;

    public NearbyInfo info;
    public LocationService locationService;
    /**
     * Connection for the service bound in onCreate and unbound in onDestroy. On connect it
     * publishes the service's city, or a fallback when Util.isNull reports no city, plus the
     * coordinates into Configs.
     */
    private ServiceConnection locationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LocationBinder locationBinder = (LocationService.LocationBinder) service;
            locationService = locationBinder.getService();
            String city = "成都市";
            if (!Util.isNull(LocationService.getCity())) {
                city = LocationService.getCity();
            }
            Configs.city = city;
            Configs.locationLatLng = LocationService.getLocationLatlng();
        }
    };

    /**
     * Id returned by sendInstanceMessage for the last voice message. It is stored on the saved row
     * so a later send report can find that row by messageId.
     */
    private String uniqueId;
	/**
	 * Session id taken from the passed NearbyInfo's VoIP account. It is the recipient of every
	 * send and the sessionId filter in getDBList, and stays empty when no "info" extra is given.
	 */
	public String mGroupId = "";
	/**
	 * Only the presence of the "record" extra matters; its value is never read.
	 */
	public boolean isRecord = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound through the application context with BIND_AUTO_CREATE. onDestroy unbinds through
        // the same context.
        getApplicationContext().bindService(
                new Intent(this, LocationService.class), locationServiceConnection,
                Context.BIND_AUTO_CREATE);
        
        // Routes CCP device callbacks to this activity's handler, which is how incoming messages
        // and send reports reach the list.
        CCPHelper.getInstance().setHandler(handler);
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mAudioManager.getStreamVolume(3);
        int streamMaxVolume = mAudioManager.getStreamMaxVolume(3);
        // Tone volume as a percentage of the music stream's maximum. For example, volume 9 of 15
        // gives (int)(100.0 * 9 / 15) = 60.
        int volume = (int) (100.0F * streamVolume / streamMaxVolume);
        mToneGenerator = new ToneGenerator(STREAM_TYPE, volume);

        // Only picList is created here; list, listview and adapter are left to the subclass.
        picList=new ArrayList<String>();

        getIntentData();

	}

	/**
	 * Reads the chat peer from the serialized "info" extra and takes its VoIP account as mGroupId.
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
        if (intent.hasExtra("info")) {
            info = (NearbyInfo) intent.getSerializableExtra("info");
			mGroupId = info.getVoipAccount();
			System.out.println("VoipAccount()" + mGroupId);
        }

		if (intent.hasExtra("record")) {
			isRecord = true;
		}
	}
    
    public int getRecordState() {
    	return mRecordState;
    }

    public void setRecordState(int i) {
    	mRecordState = i;
    }

    /**
     * Cue played before recording. It starts a 200 ms beep, posts a stopTone after TONE_LENGTH_MS
     * on a Handler bound to the calling thread's looper, vibrates for 50 ms, and clears
     * computationTime and the tips toast.
     */
    private void readyOperation() {
        computationTime = -1;
        mRecordTipsToast = null;
        //播放一个200ms毫秒的提示音
        playTone(ToneGenerator.TONE_PROP_BEEP, TONE_LENGTH_MS);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                stopTone();
            }
        }, TONE_LENGTH_MS);

        //震动50毫秒
        vibrate(50);
    }

    public synchronized void vibrate(long milliseconds) {
        Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(milliseconds);
    }

    public void stopTone() {
        if (null != mToneGenerator) {
            mToneGenerator.stopTone();
        }
    }

    /**
     * tone类型
     * toneType	对应的tonetype的id
     * durationMs  播放时常
     */
    public void playTone(int toneType, int durationMs) {
        // Stays quiet in silent or vibrate ringer mode, so recording cues follow the phone's
        // ringer setting.
        int ringerMode = mAudioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        synchronized (mToneGeneratorLock) {
            // The generator is null after onDestroy has released it.
            if (mToneGenerator == null) {
            	 Log4Util.d("playTone: mToneGenerator == null, tone: " + toneType);
                return;
            }
            mToneGenerator.startTone(toneType, durationMs);
        }
    }

	/**
	 * Recording popup. It is created on first use in onRecordInit and set to null after a cancel,
	 * a send or a too-short result, so each recording gets a new one. The handler forwards
	 * amplitude to it only while it exists.
	 */
	CustomVoicePop voiceDialog;
	/**
	 * 开始录音
	 */
	public void onRecordInit() {
        // Repeated presses while already recording do not start a second recording.
        if (getRecordState() != RECORD_ING) {
        	setRecordState(RECORD_ING);
            // Stops any voice playback animation before recording starts.
            adapter.releaseVoiceAnim();
            readyOperation();
            if(null == voiceDialog){
            	voiceDialog = new CustomVoicePop(context);
            }
            voiceDialog.show();
            // Press time in milliseconds. handleMotionEventActionUp compares the release time
            // against it to detect recordings under 2000 ms.
            startRecode = Calendar.getInstance().getTimeInMillis();
            // Recording starts on a worker thread. That thread also sets currentRecName, so the
            // file name exists only once it has run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	currentRecName = System.currentTimeMillis() + ".amr";
                    File file = getCurrentVoicePath();
                    if (CCPHelper.getInstance().getDevice() != null) {
                        try {
                            CCPHelper.getInstance().getDevice().startVoiceRecording(
                            		mGroupId, file.getAbsolutePath(), isRecordAndSend, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 松开发送录音文件
     * @param doCancle 取消发送,删除录音
     */
    private void handleMotionEventActionUp(boolean doCancle) {
        // Acts only on an active recording; a release with no recording in progress does nothing.
        if (getRecordState() == RECORD_ING) {
            if (CCPHelper.getInstance().getDevice() != null) {
                if (doCancle) {
                    // Cancel path: the device discards the recording at once and the state returns
                    // to RECORD_NO without sending.
                    CCPHelper.getInstance().getDevice().cancelVoiceRecording();
                    if(null != voiceDialog){
                    	voiceDialog.cancelSend();
                    	voiceDialog = null;
                    }
                    setRecordState(RECORD_NO);
                } else {
                	boolean isShort = false;
                	endRecode = Calendar.getInstance().getTimeInMillis();
                	// Too-short check. A press at 10 000 ms and release at 11 500 ms gives 1 500 <
                	// 2 000, so the popup shows tooShort and nothing is sent.
                	isShort = (endRecode - startRecode < 2 * 1000);
                	if(null != voiceDialog){
                		if(isShort){
                    		voiceDialog.tooShort();
                    	}else{
                    		voiceDialog.onSend();
                    	}
                    	voiceDialog = null;
                	}
                	final boolean shortStart = isShort;
            		// stopVoiceRecording runs 2000 ms after release, for both short and normal
            		// recordings. Only a normal one is then processed and sent; a short one resets the state.
            		listview.postDelayed(new Runnable() {
						@Override
						public void run() {
	                		CCPHelper.getInstance().getDevice().stopVoiceRecording();
	                		// The state stays RECORD_ING through the delay, which is what lets
	                		// doProcesOperationRecordOver pass its own state check.
	                		if(!shortStart){
	                    		doProcesOperationRecordOver();
	                    	}else{
	                    		setRecordState(RECORD_NO);
	                    	}
						}
					},2000);
                }
            }
            Log4Util.d("CCP_Yda", "handleMotionEventActionUp");
        }
    }

    /**
     * Static, so the press and release times are shared by every instance of this class rather
     * than kept per activity.
     */
    private static long startRecode;
    private static long endRecode;

    /**
     * 录音文件处理
     */
    private void doProcesOperationRecordOver() {
        // Runs only while still RECORD_ING, and returns to RECORD_NO before building the message
        // so a second call does nothing.
        if (getRecordState() == RECORD_ING) {

            if (getCurrentVoicePath() != null 
            		&& new File(getCurrentVoicePath().getAbsolutePath()).exists()
            		&& CCPHelper.getInstance().getDevice() != null) {
                    recodeTime = CCPHelper.getInstance().getDevice().getVoiceDuration(getCurrentVoicePath().getAbsolutePath());
            }
            setRecordState(RECORD_NO);
            // Type 3 is the same type sendFileOrPicture assigns to ".amr" files.
            IMChatMessageDetail mVoicechatMessageDetail = IMChatMessageDetail.getGroupItemMessage(3, 0, mGroupId);
            mVoicechatMessageDetail.setFilePath(getCurrentVoicePath().getAbsolutePath());
            if (!isRecordAndSend) {
                if (CCPHelper.getInstance().getDevice() != null) {
                    // Sends the recorded file with no text. The returned id is kept in uniqueId
                    // for the saved row.
                    uniqueId = CCPHelper.getInstance().getDevice().sendInstanceMessage(
                    		mGroupId, null, getCurrentVoicePath().getAbsolutePath(), null);
                }
            }
            /**	 要发送消息的uniqueid */
            mVoicechatMessageDetail.setMessageId(uniqueId);
            /** 自定附加字段 */
            mVoicechatMessageDetail.setUserData(null);
            mVoicechatMessageDetail.setFileExt("amr");

            /**添加到消息列表**/
            list.add(mVoicechatMessageDetail);
			adapter.notifyDataSetChanged();

            /**保存消息到数据库**/
            try {
            	// Persists the row so getDBList can reload it and a later send report can update
            	// its state.
            	DbUtils.create(context).saveBindingId(mVoicechatMessageDetail);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the state check skipped processing.
        recodeTime = 0;
    }

    /**
     * Results are routed by request code. A file selection is handled whenever data comes back,
     * and every other request stops unless the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log4Util.d("CCP_Yda", "[IMChatActivity] onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        
        if (requestCode == REQUEST_CODE_SELECT_FILE) {
            if (data == null) {
            	return;
            }
        } else if (resultCode != RESULT_OK) {
            Log4Util.d("CCP_Yda", "[GroupChatActivity] onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }
        String filePath = null;
        switch (requestCode) {
            case REQUEST_CODE_SEND_PICTURE:
            	// Picture batch. On a worker thread, each existing path in the "drr" extra is
            	// decoded with Util.getBitmapByNetWork and re-encoded as JPEG quality 80 into the
            	// image folder under its own name plus ".jpg" (for example, photo.png becomes
            	// photo.png.jpg). updateUI then sends the copies one by one.
            	Util.asynTask(new IAsynTask() {
            		
					@Override
					public void updateUI(Serializable runData) {
						List<String> list=(List<String>) ((HashMap)runData).get("list");
						if(list!=null){
							for (String string:list){
								sendFileOrPicture(string);
							}
						}
					}
					
					@Override
					public Serializable run() {
						List<String> fileList = new ArrayList<String>();
                        List<String> drr = new ArrayList<String>();
                        if (data != null && data.hasExtra("drr")) {
                            ArrayList<String> draw = data.getStringArrayListExtra("drr");
                            drr.addAll(draw);
                        }
                        for (int i = 0; i < drr.size(); i++) {
                            String str = drr.get(i);
                            File bfile = new File(str); 
                            File file = new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/image/");
                        	File localFile = new File(file, bfile.getName() + ".jpg");
                        	if(bfile != null && bfile.exists()){
                        		String filePath = localFile.getAbsolutePath();
                        		try {
                        			Bitmap bm = Util.getBitmapByNetWork(str);
                        			FileOutputStream out = new FileOutputStream(filePath);  
                        			bm.compress(Bitmap.CompressFormat.JPEG,80, out);
                        			out.flush();
                        			out.close();
                        		} catch (FileNotFoundException e) {
                        			e.printStackTrace();
                        		} catch (IOException e) {
                        			e.printStackTrace();
                        		}
                        		// A copy joins the send list only if the file exists after the
                        		// write attempt.
                        		if(localFile != null && localFile.exists()){
                        			fileList.add(localFile.getAbsolutePath());
                        		}
                        	}
                        }
                        // The file list is returned inside a HashMap under "list" because run must
                        // return a Serializable; updateUI reads it back under the same key.
                        HashMap<String,List<String>> map=new HashMap<String,List<String>>();
                        map.put("list", fileList);
						return map;
					}
				});
                break;
            case REQUEST_CODE_TAKE_PICTURE:
            	// Camera photo. If the camera wrote the file, it is re-encoded in place as JPEG
            	// quality 80 off the main thread, then sent from updateUI.
            	final File file = takepicfile;
            	if(file != null){
            		System.out.println(file.getAbsolutePath());
            	}
            	if(file != null && file.exists()){
            		final String filePath2 = file.getAbsolutePath();
            		Util.asynTask(new IAsynTask() {
						
						@Override
						public void updateUI(Serializable runData) {
							sendFileOrPicture(filePath2);
						}
						
						@Override
						public Serializable run() {
							try {
                    			Bitmap bm = Util.getBitmapByNetWork(filePath2);
                    			FileOutputStream out = new FileOutputStream(filePath2);  
                    			bm.compress(Bitmap.CompressFormat.JPEG,80, out);
                    			out.flush();
                    			out.close();
                    		} catch (FileNotFoundException e) {
                    			e.printStackTrace();
                    		} catch (IOException e) {
                    			e.printStackTrace();
                    		}
							return null;
						}
					});
            	}
                break;
            case REQUEST_CODE_SELECT_FILE:
                // The file browser returns the path under "file_url". Without it filePath stays
                // null, and sendFileOrPicture ignores null or empty paths.
                if (data.hasExtra("file_url")) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        filePath = bundle.getString("file_url");
                    }
                }
                sendFileOrPicture(filePath);
                break;
            // Video. The returned content URI is copied in 1024-byte chunks into a new file from
            // CCPUtil.TackVideoFilePath. If an IOException occurs, filePath stays null and nothing
            // is sent.
            case CAMERA_RECORD_ACTIVITY:
            	if(resultCode == RESULT_OK) {
            		try {
            			AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                    	FileInputStream fis = videoAsset.createInputStream();
        				File tmpFile = CCPUtil.TackVideoFilePath();
        				FileOutputStream fos = new FileOutputStream(tmpFile);
        				byte[] buf = new byte[1024];
        				int len;
        				while ((len = fis.read(buf)) > 0) {
        					fos.write(buf, 0, len);
        				}
        				fis.close();
        				fos.close();
        				filePath = tmpFile.getAbsolutePath();
            		} catch (IOException e) {
            		}
    				sendFileOrPicture(filePath);
            	}
            	break;
            default:
                break;
        }
    }

    /**
     * Builds a type 2 message. ".amr" becomes type 3, and jpg, jpeg or png in any case become type
     * 4 and are added to picList; for example "a.PNG" is type 4. The "amr" match is
     * case-sensitive, so "A.AMR" stays type 2. The message is sent, listed and saved only when the
     * device exists.
     */
    private void sendFileOrPicture(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String fileName = new File(filePath).getName();
            IMChatMessageDetail detail = IMChatMessageDetail.getGroupItemMessage(2, 0, mGroupId);
            detail.setFilePath(filePath);
            String ext = VoiceUtil.getExtensionName(fileName);
            if ("amr".equals(ext)) {
            	detail.setMessageType(3);
            } else if ("jpg".equals(ext.toLowerCase()) || "jpeg".equals(ext.toLowerCase())
                    || "png".equals(ext.toLowerCase())) {
            	detail.setMessageType(4);
            	picList.add("file://" + filePath);
            }
            detail.setFileExt(ext);

            /** 返回要发送消息的uniqueid*/
            if (CCPHelper.getInstance().getDevice() != null) {
                String uniqueID = CCPHelper.getInstance().getDevice().sendInstanceMessage( mGroupId, null, filePath, fileName);
                detail.setMessageId(uniqueID);
                /**添加到消息列表**/
                list.add(detail);
                adapter.notifyDataSetChanged();
                // Selection is posted so it runs on the list's message queue after this change,
                // then moves to the newest row.
                listview.post(new Runnable() {
                    @Override
                    public void run() {
                        listview.setSelection(listview.getCount() - 1);
                    }
                });
                try {
                    DbUtils.create(App.getContext()).saveBindingId(detail);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the camera to write to a file from CCPUtil.TackPicFilePath. The file is kept in
     * takepicfile, which onActivityResult reads back.
     */
    public void takePicture() {
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takepicfile = CCPUtil.TackPicFilePath();
        if (null != takepicfile) {
            Uri uri = Uri.fromFile(takepicfile);
            if (null != uri) {
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        startActivityForResult(cameraintent, REQUEST_CODE_TAKE_PICTURE);
    }

    /**
     * 开始录音
     * */
    public void onRecordStart() {
    }

    /**
     * 取消发送
     * */
    public void onRecordCancle() {

        // Cancel: the recording is discarded and nothing is sent.
        handleMotionEventActionUp(true);
    }

    /**
     * 结束录音
     * */
    public void onRecordOver() {

        // Finish: the recording is sent unless it is under 2000 ms.
        handleMotionEventActionUp(false);
    }

    /**
     * 选择文件
     * */
    public void onSelectFile() {

        // The chosen path comes back through onActivityResult as REQUEST_CODE_SELECT_FILE.
        Intent intent = new Intent(context, FileBrowserActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Path of the latest recording: the voice folder on external storage plus currentRecName.
     */
    private File getCurrentVoicePath() {
        File recAudioFile = new File(
                new File(Environment.getExternalStorageDirectory(), "yuanda/YdaCommunity/voice/"),
                currentRecName);
        return recAudioFile;
    }

    /**
     * 播放音频动画
     * */
    AnimationDrawable mVoiceAnimation = null;

    ImageView mVoiceAnimImage;
	/**
	 * Receives the device callbacks registered in onCreate, switches on msg.what, and reads each
	 * payload from a Bundle in msg.obj.
	 */
	public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**录音音量*/
                case 8221: {
                    // Forwards the "com.ccp.phone.amplitude" level to the popup only while one is
                    // shown.
                    if (msg.obj instanceof Bundle) {
                        Bundle data = (Bundle) msg.obj;
                        double amplitude = data.getDouble("com.ccp.phone.amplitude");
						if(null != voiceDialog)voiceDialog.displayAmplitude(amplitude);
                    }
                    break;
                }
                /**音频播放完成*/
                case 8236: {
                    // Resets speaker routing and stops the voice animation.
                    CCPAudioManager.getInstance().resetSpeakerState(context);
                    adapter.releaseVoiceAnim();
                    break;
                }
                // Incoming message. It is appended, added to picList if it is an image, announced
                // with a sound and scrolled into view. It is not saved to the database here.
                case 8331: {
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        IMChatMessageDetail message = (IMChatMessageDetail) bundle.getSerializable("com.ccp.phone.message");

                        /**接收新的消息*/
                        if (message.getMessageType() == 4) {
                            picList.add("file://" + message.getFilePath());
                        }
                        list.add(message);
                        adapter.notifyDataSetChanged();
                        SoundUtil.messageSound(true);
                        listview.post(new Runnable() {
                            @Override
                            public void run() {
                                listview.setSelection(listview.getCount() - 1);
                            }
                        });
                    }
                    break;
                }
                // Send report. An error reason sets imState to 2 and success sets it to 1. The id
                // comes from the text or attachment message, the matching row is updated, and
                // getDBList reloads the whole list.
                case 8330: {
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        CloopenReason reason = (CloopenReason) bundle.getSerializable("com.ccp.phone.reason");
                        InstanceMsg im = (InstanceMsg) bundle.getSerializable("SDK_DEVICE");

                        // 0无状态  1 发送成功  2 发送失败
                        int imState = -1;
                        if (reason.isError()) {
                            if (reason.getReasonCode() == 230007) {

                            } else {

                            }
                            imState = 2;
                        } else {
                            imState = 1;
                        }

                        if(-1 != imState){
                        	String messageId = "";
                        	if(im instanceof IMTextMsg){
                        		IMTextMsg msg2 = (IMTextMsg) im;
                        		messageId = msg2.getMsgId();
                        	}else if(im instanceof IMAttachedMsg){
                        		IMAttachedMsg msg2 = (IMAttachedMsg) im;
                        		messageId = msg2.getMsgId();
                        	}
                        	try {
                            	IMChatMessageDetail findFirst = DbUtils.create(App.getContext()).findFirst(Selector.from(IMChatMessageDetail.class).where("messageId", "=", messageId));
                            	if(findFirst != null){
                            		findFirst.setImState(imState);
                                	DbUtils.create(App.getContext()).update(findFirst);
                                }
                            	getDBList();
							} catch (DbException e) {
								e.printStackTrace();
							}
                        }
                    }

                    break;
                }
                case 8335: {
                    int imState = 2;
                    try {
                        IMChatMessageDetail findFirst = DbUtils.create(App.getContext()).findFirst(Selector.from(IMChatMessageDetail.class).where("messageId", "=", ""));
                    	if(findFirst != null){
                    		findFirst.setImState(imState);
                        	DbUtils.create(App.getContext()).update(findFirst);
                        }
                    	getDBList();
					} catch (DbException e) {
						e.printStackTrace();
					}
                	break;
                }

                // Only redraws the list.
                case 8334: {
                	adapter.notifyDataSetChanged();
                	break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reloads every message for the current user and mGroupId, replaces list, and rebuilds picList
     * from type 4 rows. It then redraws and scrolls to the last item. If findAll throws, both
     * lists keep their old contents and are still redrawn.
     */
    public void getDBList() {
        try {
            List<IMChatMessageDetail> findAll = DbUtils.create(App.getContext()).findAll(Selector.from(IMChatMessageDetail.class)
                    .where("myUserId", "=", UserData.getUser().getUserId())
                    .and("sessionId", "=", mGroupId));
            list.clear();
            picList.clear();
            if (findAll != null && findAll.size() != 0) {
                list.addAll(findAll);
                for (IMChatMessageDetail con : list) {
                    if (con.getMessageType() == 4) {
                        picList.add("file://" + con.getFilePath());
                    }
                }
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(listview.getCount() - 1);
            }
        });
    }


    private long computationTime = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Set here but cleared only in onDestroy, so it stays true while the activity is paused.
        Configs.isChat = true;
    }

    @Override
    protected void onDestroy() {
    	Configs.isChat = false;
        // Matches the bind made through the application context in onCreate.
        getApplicationContext().unbindService(locationServiceConnection);
        // Released under the tone lock so a concurrent playTone cannot start a tone on a released
        // generator.
        synchronized (mToneGeneratorLock) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroy();
    }
}
