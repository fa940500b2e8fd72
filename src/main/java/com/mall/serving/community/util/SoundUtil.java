package com.mall.serving.community.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.mall.view.App;

/** The community's sounds, as the message settings allow (a setting of 0 means on). */
public class SoundUtil {

	private static ToneGenerator generator;

	private static synchronized void tone(int tone, int ms) {
		try {
			if (generator == null)
				generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			generator.startTone(tone, ms);
		} catch (RuntimeException noAudio) {
		}
	}

	/** A new message: its sound, and outside a chat its vibration. */
	public static void messageSound(boolean inChat) {
		if (SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSound) == 0)
			tone(ToneGenerator.TONE_PROP_ACK, 150);
		if (!inChat && SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isVibrate) == 0) {
			Vibrator vibrator = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null)
				vibrator.vibrate(200);
		}
	}

	/** A list reloaded by the user's pull. */
	public static void playDynamicSound(boolean isRefresh) {
		if (isRefresh && SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isDynamic) == 0)
			tone(ToneGenerator.TONE_PROP_BEEP, 100);
	}

	/** The effect of the number: 3 a random call starts, 5 a flower. */
	public static void playSound(int id) {
		tone(id == 5 ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_PROMPT, 200);
	}
}
