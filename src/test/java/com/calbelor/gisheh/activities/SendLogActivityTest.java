/*
 * Exercises the crash path. The app's default uncaught-exception handler records the exception,
 * starts SendLogActivity in a new task and kills the process. SendLogActivity finishes at once,
 * restarts at SubjectListActivity and mails the log file as an attachment in the background. Each
 * test starts its own TestMail server before it runs and stops it afterwards. The second test
 * stops that server first, which forces the failure path and checks that the log files stay.
 */
package com.calbelor.gisheh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.TestMail;
import com.calbelor.gisheh.utilities.ExceptionLogger;

import java.io.File;
import java.time.Duration;
import java.util.Scanner;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Crash report: the handler installed at start, SendLogActivity, the mailed log file and the restart. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL server needs the JDK's provider
public class SendLogActivityTest {
	private TestMail mail;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestBackend.ensureRunning();
		mail = TestMail.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	private Intent crash(RuntimeException exception) {
		// Calls the installed handler directly on the test thread instead of throwing, so the test
		// keeps running. It returns the intent the handler started from the application.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void anUncaughtExceptionIsMailedAsALogFileAndTheAppRestartsAtTheSplash() throws Exception {
		RuntimeException exception = new RuntimeException("boom at checkout");
		Intent report = crash(exception);
		// The handler keeps the very instance it was given, not a copy.
		assertSame(exception, ExceptionLogger.lastThrownException);
		assertEquals(SendLogActivity.class.getName(), report.getComponent().getClassName());
		// The handler starts from the application rather than an activity, and the flag is checked
		// to be set on the intent.
		assertTrue((report.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The kill is only recorded by the shadow; the test JVM goes on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		SendLogActivity sendLog = Robolectric.buildActivity(SendLogActivity.class, report).setup().get();
		assertTrue(sendLog.isFinishing());
		Intent restart = shadowOf(sendLog).getNextStartedActivity();
		assertEquals(SubjectListActivity.class.getName(), restart.getComponent().getClassName());

		// Sending happens off the main thread, so the test waits for the success toast before
		// looking at the mail server.
		TestBackend.await(() -> "FEEDBACK SENT.".equals(ShadowToast.getTextOfLatestToast()));
		// Two messages reach the server; the one checked is the one delivered to the second
		// address in the configured recipients array.
		assertEquals(2, mail.count());
		MimeMessage message = mail.received(app.getResources().getStringArray(R.array.feedback_recipients_addresses)[1]).get(0);
		assertEquals("Tiwall Mobile Crash", message.getSubject());
		BodyPart log = ((Multipart) message.getContent()).getBodyPart(1);
		assertEquals(Part.ATTACHMENT, log.getDisposition());
		// The \A delimiter makes Scanner return the whole stream as one token. The CRLF line
		// endings MIME uses are turned into plain newlines before matching.
		String text = new Scanner(log.getInputStream(), "UTF-8").useDelimiter("\\A").next().replace("\r\n", "\n");
		// The first stack frame names this class because the exception was built in this test
		// method.
		assertTrue(text, text.contains("App: com.calbelor.gisheh 3.8 (38)")
				&& text.contains("java.lang.RuntimeException: boom at checkout\n\tat " + getClass().getName()));
		assertFalse(new File(log.getFileName()).exists()); // the mailed file is removed

		// SubjectListActivity has no subjects in a new process: it hands over to the splash, and that to home
		// (the licence was accepted on the first run).
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", false).commit();
		SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class, restart).setup().get();
		assertTrue(list.isFinishing());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		// 1600 ms is past the splash delay; SplashScreenTest shows nothing starts at 1400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(SubjectItemsListActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLogThatCannotBeMailedIsKept() throws Exception {
		// Stopping the server before the crash makes the mailing fail.
		mail.stop();
		Robolectric.buildActivity(SendLogActivity.class, crash(new IllegalStateException("no mail"))).setup();
		TestBackend.await(() -> "SENDING FEEDBACK FAILED.".equals(ShadowToast.getTextOfLatestToast()));
		File[] logs = app.getExternalCacheDir().listFiles();
		assertEquals(2, logs.length); // the crash's and the failed send's
		// A new server is started so that tearDown has a running one to stop.
		mail = TestMail.start();
	}
}
