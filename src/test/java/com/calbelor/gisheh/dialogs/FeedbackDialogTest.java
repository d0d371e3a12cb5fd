/*
 * Runs feedback the way a user does: setUp starts the backend and a fresh local mail server,
 * builds the home activity, clicks its feedback icon and keeps the dialog that appears. A test
 * fills the form, picks an image through the activity-result path, presses send, then waits for
 * the dialog to close or for an outcome dialog to replace it, because sending finishes off the
 * test thread. The mail server's received messages are then read per recipient. The second test
 * stops the server itself, so tearDown's stop also runs on a server that is already stopped.
 */
package com.calbelor.gisheh.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.TestMail;
import com.calbelor.gisheh.activities.SubjectItemsListActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Feedback by mail: the dialog opened from home's title bar, mailed over SMTPS to the recipients of the strings. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL server needs the JDK's provider
public class FeedbackDialogTest {
	/**
	 * A new server for each test, so counts of received messages start at zero.
	 */
	private TestMail mail;
	private Activity activity;
	private FeedbackDialog dialog;

	@Before
	public void setUp() throws Exception {
		TestBackend.ensureRunning();
		mail = TestMail.start();
		activity = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().get();
		activity.findViewById(R.id.feedback_icon).performClick();
		// The cast holds only if the icon click made a FeedbackDialog the most recent dialog.
		dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
	}

	@After
	public void tearDown() throws Exception {
		mail.stop();
	}

	/**
	 * Sets the body, then clicks send; callers await the outcome, because the send completes
	 * asynchronously.
	 */
	private void send(String message) {
		((EditText) dialog.findViewById(R.id.feedback_body_text)).setText(message);
		dialog.findViewById(R.id.send_feedback).performClick();
	}

	/**
	 * Reads the text of an outcome dialog, used for both the success message and the failure
	 * message.
	 */
	private static String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.content_txt)).getText().toString();
	}

	@Test
	public void messageMobileAndImageAreMailedToEveryRecipientAndTheOutcomeAnnounced() throws Exception {
		((EditText) dialog.findViewById(R.id.mobile_field)).setText("09121234567");
		dialog.findViewById(R.id.add_remove_image_button).performClick();
		// The image button must start an activity for result with request code 1; the chooser
		// wraps the real ACTION_GET_CONTENT intent in EXTRA_INTENT.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A 40 by 30 red PNG is registered for the picked URI so the dialog can open and decode a
		// real image.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// After the result arrives the dialog shows the attachment name, not the content URI.
		assertEquals("feedback_image", ((TextView) dialog.findViewById(R.id.image_path_text)).getText().toString());

		send("صفحه خرید کند باز می‌شود");
		// Right after the click the waiting label is shown, so the send has not completed
		// synchronously.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.waiting_label).getVisibility());
		TestBackend.await(() -> !dialog.isShowing());
		assertEquals(activity.getString(R.string.feedback_sent_successfully_message), text(ShadowDialog.getLatestDialog()));

		String[] recipients = activity.getResources().getStringArray(R.array.feedback_recipients_addresses);
		// Two messages in total, one of them for the second address, means each recipient got
		// exactly one.
		assertEquals(2, mail.count());
		assertEquals(1, mail.received(recipients[1]).size());
		MimeMessage message = mail.received(recipients[0]).get(0);
		assertEquals("feedback@ticketing.example", ((InternetAddress) message.getFrom()[0]).getAddress());
		assertTrue(message.getSubject().startsWith("tiwall android feedback "));
		Multipart parts = (Multipart) message.getContent();
		// Line endings are normalised so that endsWith can match the message across the newline.
		String body = ((String) parts.getBodyPart(0).getContent()).replace("\r\n", "\n");
		// The mobile number appears as a labelled line, and the feedback text comes last, after
		// its label and a newline.
		assertTrue(body, body.contains("Mobile Number:09121234567") && body.endsWith("Feedback:\nصفحه خرید کند باز می‌شود"));
		MimeBodyPart picture = (MimeBodyPart) parts.getBodyPart(1);
		assertEquals(Part.INLINE, picture.getDisposition());
		assertEquals("feedback_image", picture.getFileName());
		// The content id lets the message refer to the inline picture by cid.
		assertEquals("<image>", picture.getContentID());
		try (InputStream in = picture.getInputStream()) {
			// FF D8 is the JPEG start-of-image marker, so the picked PNG is re-encoded as JPEG
			// before it is attached.
			assertEquals(0xFF, in.read()); // a JPEG
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void anEmptyMessageIsRefusedAndAFailedSendKeepsTheForm() throws Exception {
		EditText body = (EditText) dialog.findViewById(R.id.feedback_body_text);
		send("");
		// An empty body is stopped at validation with a field error; nothing is sent, and no
		// waiting label or outcome dialog appears.
		assertEquals(activity.getString(R.string.empty_field_error_fa), body.getError().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.waiting_label).getVisibility());
		assertSame(dialog, ShadowDialog.getLatestDialog()); // no outcome to announce

		// With the server stopped, the next send fails to connect.
		mail.stop(); // the server can't be reached
		send("سلام");
		// The failure is announced in a new dialog, so the wait ends once the latest dialog is no
		// longer the form.
		TestBackend.await(() -> ShadowDialog.getLatestDialog() != dialog);
		assertEquals(activity.getString(R.string.feedback_sending_failed_message), text(ShadowDialog.getLatestDialog()));
		// On failure the form stays open with the typed text kept, the send button is back and the
		// waiting label hidden, ready for a retry.
		assertTrue(dialog.isShowing());
		assertEquals("سلام", body.getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.send_feedback).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.waiting_label).getVisibility());
	}
}
