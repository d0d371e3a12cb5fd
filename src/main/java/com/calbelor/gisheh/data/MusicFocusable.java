/*
 * Callbacks for gaining audio focus and for losing it, with a canDuck flag.
 */
package com.calbelor.gisheh.data;

public interface MusicFocusable {
	public void onGainedAudioFocus();

	public void onLostAudioFocus(boolean canDuck);

}
