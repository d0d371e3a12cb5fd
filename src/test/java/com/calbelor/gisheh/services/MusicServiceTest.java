/*
 * Checks the player service while a podcast plays. Each test starts playback through
 * AvaListActivityTest.play(0) and takes the running MusicService from PlayList.instance. The
 * notification's actions are fired as the broadcasts it registered, and the main looper is idled
 * so that receivers and handlers run before mState is read. Timing checks use simulated time from
 * idleFor, comparing the playback position before and after it.
 */
package com.calbelor.gisheh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.AvaPlayerActivity;
import com.calbelor.gisheh.activities.AvaListActivityTest;
import com.calbelor.gisheh.data.MusicServiceState;
import com.calbelor.gisheh.data.PlayList;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

/** The player service's notification actions and its audio focus, with a podcast playing. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

	@Test
	public void theNotificationsPlayPauseAndHideActionsReachTheirReceivers() throws Exception {
		AvaListActivityTest.play(0);
		MusicService service = PlayList.instance.service;
		// Once playback starts, the service runs in the foreground with a notification.
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// ACTION_PLAY toggles: the first broadcast pauses and the second resumes; neither takes
		// effect until the looper is idled.
		action("com.calbelor.tiwall.ACTION_PLAY").send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicServiceState.Paused, service.mState);
		action("com.calbelor.tiwall.ACTION_PLAY").send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicServiceState.Playing, service.mState);

		action("com.calbelor.tiwall.ACTION_HIDE").send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicServiceState.Paused, service.mState);
		// Hide pauses playback and takes the service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());

		// with the player screen gone (no bound service) the actions do nothing
		AvaPlayerActivity.mService = null;
		action("com.calbelor.tiwall.ACTION_PLAY").send();
		action("com.calbelor.tiwall.ACTION_HIDE").send();
		shadowOf(Looper.getMainLooper()).idle();
		// Had either action reached the service, play would have resumed; it stays paused.
		assertEquals(MusicServiceState.Paused, service.mState);
	}

	@Test
	public void aPauseWhileTheNextTrackPreparesHoldsAndTheUpdatedNotificationPlaysOn() throws Exception {
		AvaListActivityTest.play(0);
		MusicService service = PlayList.instance.service;
		// The pause is requested straight after play-now, while the next track is still preparing;
		// a full second later the pause still holds.
		service.processPlayNowRequest();
		service.processPlayPauseRequest();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MusicServiceState.Paused, service.mState);
		assertFalse(service.mPlayer.isPlaying());

		// the play icon of the notification as updated on the pause
		Context app = RuntimeEnvironment.getApplication();
		// The notification is fetched by the service's id as the manager holds it, so it reflects
		// the update made on pause.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(service.NOTIFICATION_ID);
		// Inflating the RemoteViews into a throwaway FrameLayout and clicking ava_icon fires the
		// icon's pending intent.
		shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.ava_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicServiceState.Playing, service.mState);
		assertTrue(service.mPlayer.isPlaying());
	}

	@Test
	public void losingAudioFocusPausesAndRegainingItPlaysOn() throws Exception {
		AvaListActivityTest.play(0);
		MusicService service = PlayList.instance.service;
		Context app = RuntimeEnvironment.getApplication();
		ShadowAudioManager.AudioFocusRequest request = shadowOf(
				(AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
		// Focus is requested as AUDIOFOCUS_GAIN, a long-term gain.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);

		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// The position is read after the loss; five simulated seconds later it is unchanged, so
		// playback is paused.
		int at = service.getPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(at, service.getPosition());
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After regaining focus, one simulated second must advance at least 900 ms, leaving 100 ms
		// of slack: from 5000 it must reach 5900 or more.
		assertTrue(service.getPosition() >= at + 900);
	}

	/** The notification's broadcast for action, named to the app's package as a manifest receiver needs on target 26+. */
	private static PendingIntent action(String action) {
		Context app = RuntimeEnvironment.getApplication();
		// With FLAG_NO_CREATE this returns only an existing PendingIntent matching request code
		// 100 and this intent, or null, so a non-null result proves the service created it.
		PendingIntent sent = PendingIntent.getBroadcast(app, 100, new Intent(action).setPackage(app.getPackageName()),
				PendingIntent.FLAG_NO_CREATE);
		assertNotNull(sent);
		return sent;
	}
}
