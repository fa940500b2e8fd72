/*
 * Keeps one shared instance that switches the speakerphone and remembers its state from before the
 * first switch. resetSpeakerState puts that state back and forgets it, so the next switch records
 * afresh.
 */
package com.mall.serving.community.view.ccp_phone;

import android.content.Context;
import android.media.AudioManager;

/**
 * Switches voice playback between speaker and earpiece, and puts the speaker back as it was.
 */
public class CCPAudioManager {

	private static CCPAudioManager instance;
	/**
	 * Null means no switch has happened since the last reset.
	 */
	private Boolean speakerBefore;

	public static CCPAudioManager getInstance() {
		if (instance == null)
			instance = new CCPAudioManager();
		return instance;
	}

	public void switchSpeakerEarpiece(Context context, boolean speaker) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only the first switch records the state, so a sequence such as speaker, earpiece,
		// speaker still restores the original.
		if (speakerBefore == null)
			speakerBefore = am.isSpeakerphoneOn();
		am.setSpeakerphoneOn(speaker);
	}

	public void resetSpeakerState(Context context) {
		if (speakerBefore != null) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speakerBefore);
			// Cleared so a second reset does nothing.
			speakerBefore = null;
		}
	}
}
