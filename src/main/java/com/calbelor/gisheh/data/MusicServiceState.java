/*
 * Four playback states, whose ordinals follow declaration order: Stopped is 0 and Paused is 3.
 */
package com.calbelor.gisheh.data;

public enum MusicServiceState {
	Stopped, Preparing, Playing, Paused
}
