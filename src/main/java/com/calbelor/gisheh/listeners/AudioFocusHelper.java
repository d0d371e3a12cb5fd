package com.calbelor.gisheh.listeners;

import android.content.Context;
import android.media.AudioManager;

import com.calbelor.gisheh.data.MusicFocusable;

/**
 * Asks for and gives up the music stream's audio focus, and passes focus changes on to the
 * MusicFocusable: a gain as onGainedAudioFocus, a loss as onLostAudioFocus (canDuck when the
 * other app lets playback go on quietly).
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager mAudioManager;
	private final MusicFocusable mFocusable;

	public AudioFocusHelper(Context context, MusicFocusable focusable) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** Returns true when focus is granted. */
	@SuppressWarnings("deprecation")
	public boolean requestFocus() {
		// Asks for lasting focus on the music stream. Later changes arrive at onAudioFocusChange
		// of this object.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/** Returns true when focus is given up. */
	@SuppressWarnings("deprecation")
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Without a focusable, every focus change is dropped.
		if (mFocusable == null)
			return;
		// Any other value makes no call.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// A transient loss is passed on like a full one, with canDuck false.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			mFocusable.onLostAudioFocus(true);
			break;
		}
	}
}
