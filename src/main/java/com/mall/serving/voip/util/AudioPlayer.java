/*
 * A lazily created, shared player that plays one raw sound at a time. Starting a sound first stops
 * and releases any sound already playing, so two rings never overlap.
 */
package com.mall.serving.voip.util;

import android.media.MediaPlayer;

import com.mall.view.App;

/** Plays the ring heard while a call is being put through. */
public class AudioPlayer {

	private static AudioPlayer instance;
	private MediaPlayer player;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public synchronized void startRingBefore180Player(int rawRes, boolean loop) {
		stopRingBefore180Player();
		// create returns null when the resource can't be prepared, and then nothing plays.
		player = MediaPlayer.create(App.getContext(), rawRes);
		if (player != null) {
			player.setLooping(loop);
			player.start();
		}
	}

	public synchronized void stopRingBefore180Player() {
		if (player != null) {
			player.stop();
			player.release();
			// Cleared so that a second stop does nothing.
			player = null;
		}
	}
}
