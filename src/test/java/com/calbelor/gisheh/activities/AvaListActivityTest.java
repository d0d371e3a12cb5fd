/*
 * Exercises the podcast list and the player it opens. On the list side it covers paging behind a
 * loading footer, a pull-to-refresh after the cached page has expired, and a refresh whose fresh
 * page arrives only after a scroll. On the player side it covers playback through a MusicService
 * that is created and bound by hand. ShadowMediaPlayer is told each item's length, so preparing,
 * progress and completion all follow the main looper's clock. The static service field is the
 * bound instance whose mState and position the assertions read. play() is the shared setup: it
 * refills the PlayList singleton from the backend's first page, so every test starts from that
 * shared state.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.MusicServiceState;
import com.calbelor.gisheh.data.PlayList;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.DatabaseManager;
import com.calbelor.gisheh.services.MusicService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The podcast list and the player it opens, with MusicService playing as the device's service. */
@RunWith(RobolectricTestRunner.class)
public class AvaListActivityTest {
	/**
	 * Replaced by bindService before each player opens; static so the static helpers can set it
	 * and every test reads the instance the player bound to.
	 */
	private static MusicService service;

	@Test
	public void theListPagesOnRefreshesAndATappedPodcastPlaysWithArtTitleTimesAndSeekBar() throws Exception {
		TestBackend.ensureRunning();
		AvaListActivity list = Robolectric.buildActivity(AvaListActivity.class).setup().get();
		final ListView items = (ListView) list.findViewById(R.id.ava_items_list);
		// The first page holds 20 items; count() leaves out the footer row.
		TestBackend.await(() -> count(items) >= 20);
		// Selecting the last row is what makes the list fetch its next page.
		items.setSelection(count(items) - 1);
		// The raw count includes the footer while it is there, so 25 with 25 items means the
		// footer is gone.
		TestBackend.await(() -> items.getAdapter().getCount() == 25); // the last page removed the loading footer
		assertEquals(25, count(items));
		assertEquals("podcast-25", ((AvaItem) items.getItemAtPosition(24)).getUrn());
		// pulled after the cache lifetime: the stored and the fetched first page land, and paging on brings the rest
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		items.setSelection(0);
		// Lets the selection and layout finish, so the drag starts with the list at its top.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y=10, a move to y=200, then up: a downward pull from the top, the refresh
		// gesture.
		items.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
		// After the refresh only the first page is listed again: 20 items.
		TestBackend.await(() -> count(items) == 20);
		// Waits for the background pool to drain, so a late page cannot land during the next step.
		BrowsingSteps.settle();
		items.setSelection(count(items) - 1);
		TestBackend.await(() -> count(items) == 25);
		// again, with a scroll to the end before the fresh first page is back: it replaces the stored one
		DatabaseManager.dbh.getWritableDatabase().execSQL("UPDATE tiwalldata SET expiration_time = '2000-01-01 00:00:00.000'");
		items.setSelection(count(items) - 1); // the last row, so the same row count later pages again
		BrowsingSteps.idle(100);
		items.setSelection(0);
		BrowsingSteps.idle(100);
		// heldBack collects the AsyncTasks started by the pull and by the scroll instead of
		// running them. Running them afterwards, in the order they were started, delivers the
		// fresh first page only after the scroll has already asked for more. A count of 25 shows
		// the fresh page replaced the stored one rather than being added to it.
		for (Runnable fetch : BrowsingSteps.heldBack(() -> {
			// A 190 px pull starting at y=10.
			BrowsingSteps.touch(items, 50, 10, 190);
			BrowsingSteps.idle(100);
			items.setSelection(count(items) - 1);
			BrowsingSteps.idle(100);
		}))
			fetch.run();
		BrowsingSteps.idle(100);
		assertEquals(25, count(items));

		// Kept so the title that plays after the tap can be compared against it.
		AvaItem third = (AvaItem) items.getItemAtPosition(2);
		// Registers every listed item's audio length. ShadowMediaPlayer has no media info for a
		// source that was never registered.
		for (int i = 0; i < count(items); i++)
			mediaInfo((AvaItem) items.getItemAtPosition(i));
		// Makes bindService resolve to this instance before the player activity binds.
		bindService();
		shadowOf(items).performItemClick(2);
		// The list only sends an intent. The player is built from that intent, as the system would
		// build it.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(AvaPlayerActivity.class.getName(), open.getComponent().getClassName());
		final AvaPlayerActivity player = Robolectric.buildActivity(AvaPlayerActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // 0.5 s to the tap, 0.1 s preparing

		// The service has prepared the item and is now playing.
		assertEquals(MusicServiceState.Playing, service.mState);
		assertEquals(third.getTitle(), PlayList.instance.getCurrent().getTitle());
		assertEquals(third.getTitle(), text(player, R.id.playingInfo));
		assertEquals("0:03 / 3:52", text(player, R.id.playingTime)); // 2.4 s of 231 s, shown rounded up
		SeekBar bar = (SeekBar) player.findViewById(R.id.playingSeekBar);
		// The bar counts milliseconds: its max is the item's 231000 ms length and its progress the
		// 2400 ms reached so far.
		assertEquals(231000, bar.getMax());
		assertEquals(2400, bar.getProgress());
		// The artwork loads asynchronously; once it is shown, the loading spinner must be gone.
		TestBackend.await(() -> ((ImageView) player.findViewById(R.id.playingIcon)).getDrawable() != null);
		assertEquals(View.GONE, player.findViewById(R.id.ava_item_pic_progressbar).getVisibility());
	}

	@Test
	public void playPauseSeekAndTheEndOfAnItemMovesToTheNext() throws Exception {
		// Item 0 is playing, and items 1 to 19 are queued in PlayList.instance.files.
		AvaPlayerActivity player = play(0);
		player.findViewById(R.id.playPauseIcon).performClick();
		assertEquals(MusicServiceState.Paused, service.mState);
		int at = service.getPosition();
		// Five seconds of looper time while paused must leave the position where it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(at, service.getPosition());
		player.findViewById(R.id.playPauseIcon).performClick();
		assertEquals(MusicServiceState.Playing, service.mState);

		SeekBar bar = (SeekBar) player.findViewById(R.id.playingSeekBar);
		int before = service.getPosition();
		// A DPAD right press moves a SeekBar by its key increment. AbsSeekBar defaults that
		// increment to about a twentieth of max, and the player's change listener passes the new
		// progress on as a seek.
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.getPosition() >= before + bar.getMax() / 20);

		// files holds only the upcoming items, so index 0 plays next.
		AvaItem next = PlayList.instance.files.get(0);
		// Runs the clock 500 ms past the item's end, so completion fires and the next item is
		// prepared and started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bar.getMax() - service.getPosition() + 500));
		assertEquals(next.getTitle(), text(player, R.id.playingInfo));
		assertEquals(MusicServiceState.Playing, service.mState);
	}

	@Test
	public void thePlaylistReordersByDragRemovesByFlingAndPlaysATappedItemNow() throws Exception {
		AvaPlayerActivity player = play(0);
		ListView playlist = (ListView) player.findViewById(R.id.playListList);
		List<AvaItem> queue = PlayList.instance.files;
		List<AvaItem> was = new ArrayList<AvaItem>(queue);
		assertEquals(19, queue.size()); // the upcoming items: the one playing left the queue

		long t = SystemClock.uptimeMillis();
		// Held past the long-press timeout on the first row, which starts a drag; releasing over
		// the second row drops it there and swaps the two.
		playlist.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, rowY(playlist, 0), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		playlist.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, rowY(playlist, 1), 0));
		assertEquals(was.get(1), queue.get(0));
		assertEquals(was.get(0), queue.get(1));

		t = SystemClock.uptimeMillis();
		// A sideways swipe on the second row, which now holds the original first item. x goes 20,
		// 80, 140, 200 within 30 ms, fast enough to count as a fling that removes the row.
		float y = rowY(playlist, 1);
		for (int i = 0; i <= 3; i++)
			playlist.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20 + 60 * i, y, 0));
		// One item removed by the fling: 19 becomes 18.
		assertEquals(18, queue.size());
		assertTrue(!queue.contains(was.get(0)));

		AvaItem picked = queue.get(3);
		// Tapping queue position 3 plays that item at once and takes it off the queue: 18 becomes
		// 17.
		shadowOf(playlist).performItemClick(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(picked, PlayList.instance.getCurrent());
		assertEquals(picked.getTitle(), text(player, R.id.playingInfo));
		assertEquals(17, queue.size());
	}

	@Test
	public void shareOffersTheDevicesSharingAppsAndSendsTheTitleWithItsLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// One app that takes ACTION_SEND of plain text, and one launcher app named as the default
		// SMS app; the chooser should list exactly these two.
		ComponentName telegram = new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
		ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(telegram);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(telegram,
				new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, launcher);
		// The secure setting the platform reads for the default SMS package.
		Settings.Secure.putString(app.getContentResolver(), "sms_default_application", "com.android.mms");

		// Index 4 in the first page is the item whose URN, podcast-5, ends the shared link.
		AvaPlayerActivity player = play(4);
		player.getWindow().getDecorView().findViewById(R.id.share_icon).performClick();
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Two entries, the sending app and the SMS app.
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(0);
		Intent send = shadowOf(player).getNextStartedActivity();
		assertEquals(telegram, send.getComponent());
		AvaItem item = PlayList.instance.getCurrent();
		// The shared text is the title, the share line, then the podcast base address followed by
		// the URN, joined by newlines.
		assertEquals(item.getTitle() + "\n" + player.getString(R.string.share_ava_url) + "\n"
				+ player.getString(R.string.podcast_base_address) + "podcast-5", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withNothingCurrentShareSendsNothingAndAClosedPlayerStopsUpdating() throws Exception {
		TestBackend.ensureRunning();
		// Drops the front-end reference and empties the queue, so nextFile leaves nothing current.
		PlayList.instance.frontEnd = null;
		PlayList.instance.files.clear();
		PlayList.instance.nextFile(); // the queue has run out
		EventDetailActivityTest.installSharingApps();
		bindService();
		// Built with no position extra, so the player opens with nothing to play.
		ActivityController<AvaPlayerActivity> controller = Robolectric.buildActivity(AvaPlayerActivity.class).setup();
		AvaPlayerActivity player = controller.get();
		player.getWindow().getDecorView().findViewById(R.id.share_icon).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		// Choosing a sharing app with no current item starts nothing.
		assertEquals(null, shadowOf(player).getNextStartedActivity());

		// Destroys the player, then writes a marker into its time label. A periodic update still
		// running after destroy would overwrite the marker within the 1.5 s the clock runs next.
		controller.pause().stop().destroy();
		TextView time = (TextView) player.findViewById(R.id.playingTime);
		time.setText("closed");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("closed", time.getText().toString());
	}

	/** Fills the play list with the first page and opens the player on position, as the list does. */
	public static AvaPlayerActivity play(int position) throws Exception {
		// Fetches the first 20 items with the same BusinessLayer call the list makes, so the local
		// backend must be up.
		TestBackend.ensureRunning();
		JSONArray page = new BusinessLayer(RuntimeEnvironment.getApplication(), BusinessLayer.GET_CURRENT_AVA_ITEMS, 0, 20)
				.invoke();
		// Clears the shared singleton, so items left by an earlier test do not stay queued.
		PlayList.instance.files.clear();
		for (int i = 0; i < page.length(); i++) {
			PlayList.instance.files.add(AvaItem.fromJSON(page.getJSONObject(i)));
			mediaInfo(PlayList.instance.files.get(i));
		}
		bindService();
		// The position and id extras pick the item to play; id is passed as a long.
		AvaPlayerActivity player = Robolectric.buildActivity(AvaPlayerActivity.class,
				new Intent().putExtra("position", position).putExtra("id", (long) position)).setup().get();
		// Three seconds of looper time covers the delays before playback starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(MusicServiceState.Playing, service.mState);
		return player;
	}

	/** The service as the device creates and binds it. */
	private static void bindService() {
		Application app = RuntimeEnvironment.getApplication();
		// Runs the service's create step and hands its binder to bindService calls for this
		// component, so the activity gets this instance and not a new one.
		service = Robolectric.buildService(MusicService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				service.onBind(null));
	}

	/** What the device's media player learns of the item's audio: its length. */
	private static void mediaInfo(AvaItem item) {
		// MediaInfo takes the duration in ms and a preparation delay of 100 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(item.getSrc())),
				new ShadowMediaPlayer.MediaInfo((int) item.getDuration(), 100));
	}

	private static float rowY(ListView list, int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted; the
		// returned y is the row's vertical centre. The row must be on screen.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	private static String text(AvaPlayerActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	static int count(ListView list) {
		// With a footer, the list wraps its adapter; the wrapped adapter's count is the number of
		// items without the loading row.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
	}
}
