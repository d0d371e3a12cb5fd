/*
 * Builds the push notification screen from an intent that carries a JSON payload under
 * "com.parse.Data", as the push receiver starts it. The first test reads the title, body and image
 * from the payload. It also checks that the url field is loaded into a hidden web view that the
 * more-details button reveals. Back first hides that page and then finishes the screen. The second
 * test checks that a payload which is not JSON makes the screen finish right after setup.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push notification screen, started as Parse's push receiver starts it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void aPushShowsItsTitleBodyAndImageAndMoreDetailsOpensItsPage() throws Exception {
		TestBackend.ensureRunning();
		String push = new JSONObject().put("title", "اجرای ویژه باغ آلبالو").put("body", "بلیت‌های اجرای ویژه امشب فروخته می‌شود.")
				.put("image", "images/push-1.png").put("url", "theatre-101").put("alert", "اجرای ویژه").toString();
		Intent intent = new Intent().putExtra("com.parse.Data", push).putExtra("com.parse.Channel", "")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		assertEquals("اجرای ویژه باغ آلبالو", ((TextView) screen.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("بلیت‌های اجرای ویژه امشب فروخته می‌شود.",
				((TextView) screen.findViewById(R.id.notification_body)).getText().toString());
		// The image is fetched asynchronously from the test backend, and once it is drawn its
		// progress bar is hidden.
		TestBackend.await(() -> ((ImageView) screen.findViewById(R.id.notification_image)).getDrawable() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.notification_image_progressbar).getVisibility());

		WebView details = (WebView) screen.findViewById(R.id.details_web_view);
		// The url field "theatre-101" is appended to the site address and loaded before the button
		// is pressed, while the page is still hidden.
		assertEquals("http://www.ticketing.example/theatre-101", shadowOf(details).getLastLoadedUrl());
		assertEquals(View.GONE, details.getVisibility());
		screen.findViewById(R.id.more_details_button).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());

		// The first back press hides the details page and does not close the screen.
		screen.onBackPressed();
		assertEquals(View.GONE, details.getVisibility());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPushWhosePayloadIsNoJsonClosesTheScreen() throws Exception {
		// The payload is a plain string in place of a JSON object.
		Intent intent = new Intent().putExtra("com.parse.Data", "اجرای ویژه").putExtra("com.parse.Channel", "");
		assertTrue(Robolectric.buildActivity(NotificationActivity.class, intent).setup().get().isFinishing());
	}
}
