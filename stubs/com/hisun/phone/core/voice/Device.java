// Stand-in for the Cloopen (CCP) voice/IM SDK's Device, with the cloud it talks to. Plain, not rebuilt: it
// connects, delivers what is sent as sent (kept for an account that is not connected and handed over when
// it connects), places calls that ring, records and plays voice files (silent AMR frames). Its listener is
// called on the main thread. The push* methods are what the cloud would push (a test calls them): an
// incoming call, the other side answering or hanging up, an incoming message.
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.DeviceListener.Reason;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {

	public enum CallType { VOICE }

	public enum State { ONLINE, OFFLINE }

	public enum AudioType { AUDIO_EC, AUDIO_NS, AUDIO_AGC }

	public enum AudioMode { kEcAecm, kNsVeryHighSuppression, kAgcAdaptiveDigital }

	// ---- the cloud: connected devices and the messages kept for the others ----
	private static final Map<String, Device> connected = new HashMap<String, Device>();
	private static final Map<String, List<InstanceMsg>> kept = new HashMap<String, List<InstanceMsg>>();
	private static int serial;

	private static synchronized String nextId(String kind) {
		return kind + System.currentTimeMillis() + "-" + (++serial);
	}

	private static synchronized void deliver(final InstanceMsg msg) {
		final Device to = connected.get(msg.getReceiver());
		if (to == null) {
			if (!kept.containsKey(msg.getReceiver()))
				kept.put(msg.getReceiver(), new ArrayList<InstanceMsg>());
			kept.get(msg.getReceiver()).add(msg);
		} else
			to.post(new Runnable() {
				public void run() {
					to.listener.onReceiveInstanceMessage(msg);
				}
			});
	}

	// ---- this device ----
	private static class Call {
		final boolean incoming;
		boolean answered;

		Call(boolean incoming) {
			this.incoming = incoming;
		}
	}

	private Handler playHandler;
	private final DeviceListener listener;
	private final String account;
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private volatile boolean online, released, mute, loudSpeaker;
	private volatile String recordPath;
	private volatile long recordStart;
	private Runnable playing;

	/** Connects the account to the cloud; the listener hears onConnected, then the messages kept for it. */
	public Device(DeviceListener deviceListener, final String voipAccount, final String voipPwd) {
		listener = deviceListener;
		account = voipAccount;
		post(new Runnable() {
			public void run() {
				if (empty(voipAccount) || empty(voipPwd)) {
					listener.onDisconnect(Reason.AUTHADDRESSFAILED);
					return;
				}
				List<InstanceMsg> waiting;
				synchronized (Device.class) {
					connected.put(account, Device.this);
					waiting = kept.remove(account);
				}
				online = true;
				listener.onConnected();
				if (waiting != null)
					for (InstanceMsg m : waiting)
						listener.onReceiveInstanceMessage(m);
			}
		});
	}

	/** Leaves the cloud; nothing more reaches the listener. */
	public void release() {
		released = true;
		online = false;
		stopVoiceMsg();
		synchronized (Device.class) {
			if (connected.get(account) == this)
				connected.remove(account);
		}
	}

	public State isOnline() {
		return online ? State.ONLINE : State.OFFLINE;
	}

	private void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!released)
					r.run();
			}
		});
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	// ---- calls ----

	/** Places a call: it rings until the other side answers or hangs up (pushAnswer, pushHangUp). */
	public String makeCall(CallType type, final String called) {
		final String callId = nextId("call");
		if (empty(called) || called.equals(account))
			post(new Runnable() {
				public void run() {
					listener.onMakeCallFailed(callId, empty(called) ? Reason.NOTRESPONSE : Reason.CALLERSAMECALLED);
				}
			});
		else {
			calls.put(callId, new Call(false));
			post(new Runnable() {
				public void run() {
					listener.onCallAlerting(callId);
				}
			});
		}
		return callId;
	}

	public void acceptCall(final String callId) {
		Call c = calls.get(callId);
		if (c != null && c.incoming && !c.answered) {
			c.answered = true;
			post(new Runnable() {
				public void run() {
					listener.onCallAnswered(callId);
				}
			});
		}
	}

	public void rejectCall(String callId, int reason) {
		releaseCall(callId);
	}

	public void releaseCall(final String callId) {
		if (calls.remove(callId) != null)
			post(new Runnable() {
				public void run() {
					listener.onCallReleased(callId);
				}
			});
	}

	public void pauseCall(final String callId) {
		if (calls.containsKey(callId))
			post(new Runnable() {
				public void run() {
					listener.onCallPaused(callId);
				}
			});
	}

	/** The call goes on: the listener hears it connected again. */
	public void resumeCall(final String callId) {
		if (calls.containsKey(callId))
			post(new Runnable() {
				public void run() {
					listener.onCallAnswered(callId);
				}
			});
	}

	public void setMute(boolean on) {
		mute = on;
	}

	public boolean getMuteStatus() {
		return mute;
	}

	public void enableLoudsSpeaker(boolean on) {
		loudSpeaker = on;
	}

	public boolean getLoudsSpeakerStatus() {
		return loudSpeaker;
	}

	public void setAudioConfigEnabled(AudioType type, boolean enabled, AudioMode mode) {
	}

	public void stopVoiceCallRecording(String callId) {
	}

	// ---- what the cloud pushes ----

	/** Someone calls this device; returns the call id. */
	public String pushIncomingCall(final String caller) {
		final String callId = nextId("call");
		calls.put(callId, new Call(true));
		post(new Runnable() {
			public void run() {
				listener.onIncomingCall(callId, caller);
			}
		});
		return callId;
	}

	/** The called side answers a call this device placed. */
	public void pushAnswer(final String callId) {
		Call c = calls.get(callId);
		if (c != null && !c.incoming && !c.answered) {
			c.answered = true;
			post(new Runnable() {
				public void run() {
					listener.onCallAnswered(callId);
				}
			});
		}
	}

	/** The other side hangs up: a placed call not yet answered is declined, any other call is released. */
	public void pushHangUp(final String callId) {
		final Call c = calls.remove(callId);
		if (c != null)
			post(new Runnable() {
				public void run() {
					if (!c.incoming && !c.answered)
						listener.onMakeCallFailed(callId, Reason.DECLINED);
					else
						listener.onCallReleased(callId);
				}
			});
	}

	/** A text message from sender reaches this device. */
	public void pushMessage(String sender, String text, String userData) {
		deliverHere(new IMTextMsg(nextId("msg"), sender, account, text, userData));
	}

	private void deliverHere(final InstanceMsg msg) {
		post(new Runnable() {
			public void run() {
				listener.onReceiveInstanceMessage(msg);
			}
		});
	}

	// ---- instant messages ----

	/** Sends a text, or the file at filePath; returns the message id. The listener hears the result. */
	public String sendInstanceMessage(String receiver, String text, String filePath, String userData) {
		String msgId = nextId("msg");
		final InstanceMsg msg = text != null ? new IMTextMsg(msgId, account, receiver, text, userData)
				: new IMAttachedMsg(msgId, account, receiver, filePath,
						VoiceUtil.getExtensionName(filePath == null ? "" : new File(filePath).getName()), userData);
		boolean sent = online && !empty(receiver) && (text != null || (filePath != null && new File(filePath).exists()));
		if (sent)
			deliver(msg);
		final CloopenReason reason = new CloopenReason(sent ? 0 : 170001);
		post(new Runnable() {
			public void run() {
				listener.onSendInstanceMessage(reason, msg);
			}
		});
		return msgId;
	}

	/** Fetches attachments from the cloud into their save paths. */
	public void downloadAttached(ArrayList<DownloadInfo> list) {
		for (final DownloadInfo d : list)
			post(new Runnable() {
				public void run() {
					boolean ok = copy(d.url == null ? "" : d.url.replaceFirst("^file://", ""), d.savePath);
					listener.onDownloadAttached(new CloopenReason(ok ? 0 : 170002), d.savePath);
				}
			});
	}

	private static boolean copy(String from, String to) {
		try {
			new File(to).getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ---- voice messages: AMR files of silent 20 ms frames (32 bytes each) ----

	public void startVoiceRecording(String receiver, String path, boolean chunked, String userData) {
		try {
			new File(path).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(path);
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.close();
			recordStart = System.currentTimeMillis();
			recordPath = path;
		} catch (Exception e) {
			recordPath = null;
		}
	}

	public void stopVoiceRecording() {
		String path = recordPath;
		recordPath = null;
		if (path == null)
			return;
		try {
			byte[] frame = new byte[32];
			frame[0] = 0x3C;
			OutputStream out = new FileOutputStream(path, true);
			for (long t = recordStart; t + 20 <= System.currentTimeMillis(); t += 20)
				out.write(frame);
			out.close();
		} catch (Exception e) {
		}
	}

	public void cancelVoiceRecording() {
		String path = recordPath;
		recordPath = null;
		if (path != null)
			new File(path).delete();
	}

	/** The length of a voice file in milliseconds. */
	public long getVoiceDuration(String path) {
		File f = new File(path);
		return f.exists() ? Math.max(0, f.length() - 6) / 32 * 20 : 0;
	}

	/** Plays the voice file; the listener hears onFinishedPlaying when it ends. */
	public void playVoiceMsg(String path, boolean earpiece) {
		stopVoiceMsg();
		playing = new Runnable() {
			public void run() {
				playing = null;
				if (!released)
					listener.onFinishedPlaying();
			}
		};
		playHandler = new Handler(Looper.getMainLooper());
		playHandler.postDelayed(playing, getVoiceDuration(path));
	}

	public void stopVoiceMsg() {
		if (playing != null)
			playHandler.removeCallbacks(playing);
		playing = null;
	}
}
