/*
 * Runs the data layer's request object as its callers do. Each test builds a BusinessLayer from a
 * request kind, an offset, a count and either an id or a string, then calls invoke to get a
 * JSONArray of records. setUp brings up the shared test backend and initialises DatabaseManager
 * before any request is built. The tests cover paging by subject, which requests count as cached,
 * parsing one event into Event, the featured list, registering a device token, and how an error
 * reply surfaces as an exception.
 */
package com.calbelor.gisheh.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.data.Event;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer as the list fragments call it, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {
	/**
	 * The Robolectric application, handed to every BusinessLayer the tests create.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestBackend.ensureRunning();
		context = RuntimeEnvironment.getApplication();
		// Must run before any BusinessLayer is constructed, so it sits in setUp rather than in the
		// tests.
		DatabaseManager.init(context);
	}

	/**
	 * Offset and count select a page: offset 100 with count 100 asks for records 100 to 199 of the
	 * subject's current events.
	 */
	private JSONArray events(int offset, int count, int subjectId) throws Exception {
		return new BusinessLayer(context, BusinessLayer.GET_CURRENT_EVENTS, offset, count, subjectId).invoke();
	}

	@Test
	public void currentEventsAreTheSubjectsOwnAndPageThrough() throws Exception {
		JSONArray firstPage = events(0, 100, 1);
		JSONArray secondPage = events(100, 100, 1);
		assertEquals(100, firstPage.length());
		// A full first page and a short, non-empty second page mean subject 1 has between 101 and
		// 199 current events.
		assertTrue(secondPage.length() > 0 && secondPage.length() < 100);
		Set<Integer> ids = new HashSet<Integer>();
		for (JSONArray page : new JSONArray[] { firstPage, secondPage }) {
			for (int i = 0; i < page.length(); i++) {
				Event event = Event.fromJSON(page.getJSONObject(i));
				assertEquals("1", event.getSubjectId());
				ids.add(event.getId());
			}
		}
		// The set drops repeats, so equal sizes prove that no event came back twice, within a page
		// or across both pages.
		assertEquals(firstPage.length() + secondPage.length(), ids.size());

		JSONArray music = events(0, 100, 3);
		assertTrue(music.length() > 0);
		for (int i = 0; i < music.length(); i++) {
			// This checks the nested subject object's int id, while the loop above compares
			// getSubjectId with the string "1".
			assertEquals(3, Event.fromJSON(music.getJSONObject(i)).getSubject().getId());
		}
	}

	@Test
	public void firstPageIsCachedWhileLaterPagesAreAlwaysFetched() throws Exception {
		// Fetching both pages first gives any cache something to hold before the checks below.
		events(0, 100, 2);
		events(100, 100, 2);
		BusinessLayer firstAgain = new BusinessLayer(context, BusinessLayer.GET_CURRENT_EVENTS, 0, 100, 2);
		assertFalse(firstAgain.cacheExpired());
		// Within its lifetime the first page's cached objects, the ones available before invoke,
		// match what invoke returns.
		assertEquals(firstAgain.getCurrentPreInvokeObjects().toString(), firstAgain.invoke().toString());
		// The second page reports expired right after being fetched, so pages past the first go to
		// the backend every time.
		assertTrue(new BusinessLayer(context, BusinessLayer.GET_CURRENT_EVENTS, 100, 100, 2).cacheExpired());
		// a detail call has no lifetime: it is fetched again at once
		new BusinessLayer(context, BusinessLayer.GET_EVENT, 0, 1, 101).invoke();
		assertTrue(new BusinessLayer(context, BusinessLayer.GET_EVENT, 0, 1, 101).cacheExpired());
	}

	@Test
	public void oneEventIsParsedWithPlaceDatesAndSubject() throws Exception {
		JSONArray result = new BusinessLayer(context, BusinessLayer.GET_EVENT, 0, 1, 101).invoke();
		assertEquals(1, result.length());
		Event event = Event.fromJSON(result.getJSONObject(0));
		assertEquals(101, event.getId());
		assertEquals(1, event.getSubject().getId());
		assertFalse(event.getPlace().getName().isEmpty());
		// With a delta of 0.0, any non-zero latitude passes: this asserts only that the place has
		// coordinates.
		assertNotEquals(0.0, event.getPlace().getLatitude(), 0.0);
		// Equal start and end dates pass; only an end before the start fails.
		assertTrue(event.getEndDate().compareTo(event.getStartDate()) >= 0);
		assertEquals("sampleEvent", event.getSaleUrn());
	}

	@Test
	public void featuredGivesThePagesOfTheFeaturedRecords() throws Exception {
		JSONArray featured = new BusinessLayer(context, BusinessLayer.GET_FEATURED, 0, 20).invoke();
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < featured.length(); i++) {
			ids.add(Event.fromJSON(featured.getJSONObject(i)).getId());
		}
		// Only membership is checked, so extra featured records or their order don't matter.
		assertTrue(ids.contains(101) && ids.contains(201));
	}

	@Test
	public void aDeviceTokenIsRegistered() throws Exception {
		// The string overload of the constructor carries the token; the test passes as long as
		// invoke does not throw.
		new BusinessLayer(context, BusinessLayer.SEND_TOKEN, 0, 1, "device-token").invoke();
	}

	@Test
	public void anErrorEnvelopeThrowsItsMessage() throws Exception {
		try {
			// No event on the backend has this id, so the reply is an error envelope.
			new BusinessLayer(context, BusinessLayer.GET_EVENT, 0, 1, 999999).invoke();
			fail("an unknown event must throw");
		} catch (Exception e) {
			assertFalse(e.getMessage().isEmpty());
			// The message must be the envelope's own text, not an org.json lookup failure, whose
			// messages begin with "Value".
			assertFalse(e.getMessage().startsWith("Value"));
		}
	}
}
