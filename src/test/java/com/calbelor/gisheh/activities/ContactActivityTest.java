/*
 * Checks the about and contact screens and the right-side drawer of five screens. Each phone
 * number must be shown in non-ASCII digits, and its tap must send a chooser that wraps a dial
 * intent for the same number in ASCII digits. Each mail address must send a chooser that wraps
 * SENDTO for that address. The drawer check opens each screen's drawer by its title and taps every
 * entry, expecting the named screen to start. Home last: the home screen closes its own drawer,
 * and the other screens finish.
 */
package com.calbelor.gisheh.activities;

import static com.calbelor.gisheh.activities.BrowsingSteps.idle;
import static com.calbelor.gisheh.activities.BrowsingSteps.tapLabel;
import static com.calbelor.gisheh.activities.BrowsingSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.utilities.TiwallTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us and contact (numbers, dialling, mail) and the drawer of each screen that has one. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/** The number a text shows, read digit by digit whatever the script of its digits. */
	private static String digits(TextView view) {
		// Each character must lie above ASCII '9', so ASCII digits, spaces or dashes fail the
		// assert. Character.getNumericValue maps Persian and Arabic-Indic digits to 0–9, so the
		// result is the ASCII form the dial URI should carry.
		String text = view.getText().toString();
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			assertTrue("not Persian: " + text, text.charAt(i) > '9');
			number.append(Character.getNumericValue(text.charAt(i)));
		}
		return number.toString();
	}

	/** The intent inside the "choose an app" chooser that a tap started. */
	private static Intent chosen(Activity screen) {
		// Takes, and so removes, the next started intent; it must be a chooser.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The target intent that the chooser wraps.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aboutAndContactShowTheirNumbersInPersianDigitsAndDialThem() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The about text must appear in some TextView anywhere in the window.
		assertNotNull(text(about.getWindow().getDecorView(), about.getString(R.string.about_us_content)));
		TextView tel = (TextView) about.findViewById(R.id.tel_number);
		tel.performClick();
		Intent dial = chosen(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + digits(tel), dial.getDataString());
		about.findViewById(R.id.mail_adress).performClick();
		// The mail link's scheme-specific part is the bare address.
		assertEquals("support@tickets.example", chosen(about).getData().getSchemeSpecificPart());

		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		TextView phone = (TextView) contact.findViewById(R.id.phone_number);
		phone.performClick();
		dial = chosen(contact);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + digits(phone), dial.getDataString());
		// The fax number is only read, not tapped.
		assertEquals("02155501235", digits((TextView) contact.findViewById(R.id.fax_number)));
		// a number written partly in Persian digits keeps them
		assertEquals("۰۲۱-۵۵", TiwallTools.toArabicNum("۰۲۱-55"));
		int[] mails = { R.id.support_email, R.id.info_email, R.id.services_email };
		for (int mail : mails) {
			TextView address = (TextView) contact.findViewById(mail);
			address.performClick();
			Intent sendTo = chosen(contact);
			assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
			assertEquals(address.getText().toString(), sendTo.getData().getSchemeSpecificPart());
		}
	}

	/** Lets the drawer's slide run: it moves frame by frame as the screen is drawn. */
	private static void slide(DrawerLayout drawer) {
		// Thirty rounds of 30 ms, 900 ms in all, each followed by computeScroll, which moves the
		// drawer's slide one step further.
		for (int i = 0; i < 30; i++) {
			idle(30);
			drawer.computeScroll();
		}
	}

	/** Opens the drawer by its title and taps each entry: each starts the screen it names, home last. */
	private static void checkDrawer(Activity screen, int drawerId, int titleId) {
		DrawerLayout drawer = (DrawerLayout) screen.findViewById(drawerId);
		// Tapping the screen's title opens its drawer.
		screen.findViewById(titleId).performClick();
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		Object[][] entries = { { R.string.menu_search_text, SearchListActivity.class },
				{ R.string.menu_receipt_text, PurchaseHistoryActivity.class },
				{ R.string.menu_about_text, AboutUsActivity.class }, { R.string.menu_contact_text, ContactActivity.class } };
		for (Object[] entry : entries) {
			// Searches the drawer's second child for each entry's label and taps its nearest
			// clickable ancestor, as a finger would.
			tapLabel(text(drawer.getChildAt(1), screen.getString((Integer) entry[0])));
			// Reading the intent removes it, so each tap's intent is checked on its own.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
		}
		tapLabel(text(drawer.getChildAt(1), screen.getString(R.string.menu_home_text)));
		slide(drawer);
		// home: the home screen closes its drawer, the others go back to it
		assertTrue(screen instanceof SubjectItemsListActivity ? !drawer.isDrawerVisible(Gravity.RIGHT)
				: screen.isFinishing());
	}

	@Test
	public void theDrawerOfEachScreenOpensTheScreensItLists() throws Exception {
		TestBackend.ensureRunning();
		SubjectItemsListActivity home = Robolectric.buildActivity(SubjectItemsListActivity.class).setup().visible().get();
		home.findViewById(R.id.search_icon).performClick();
		assertEquals(SearchListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		checkDrawer(home, R.id.drawer_layout, R.id.menu_icon);
		// The search screen's DrawerLayout has the id content_container, and its title opens it.
		checkDrawer(Robolectric.buildActivity(SearchListActivity.class).setup().visible().get(), R.id.content_container,
				R.id.title_text);
		checkDrawer(Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get(), R.id.drawer_layout_about,
				R.id.about_text);
		checkDrawer(Robolectric.buildActivity(ContactActivity.class).setup().visible().get(), R.id.drwer_layout_contact,
				R.id.contact_text);
		checkDrawer(Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().visible().get(),
				R.id.drwer_layout_history, R.id.title_history_list);
	}
}
