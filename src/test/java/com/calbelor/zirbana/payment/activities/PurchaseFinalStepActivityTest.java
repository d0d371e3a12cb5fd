/*
 * Tests the buyer form under Robolectric against the test backend. The first test reaches the form
 * through a seat sale's hall and prefills the buyer from the payment database. It then applies a
 * percentage code, reserves, and checks the reserve the backend recorded, the payment page's URL
 * and the mobile saved back. The second test comes from the count sale and covers the ticket-count
 * spinner, invalid, fixed-amount and emptied codes, a purchase blocked by an empty field, and a
 * reserve the backend refuses. What the form sent is read back from the backend's
 * /__control/reserves list.
 */
package com.calbelor.zirbana.payment.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbelor.gisheh.TestBackend;
import com.calbelor.gisheh.services.RegistrationIntentServiceTest;
import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Job: the buyer form, its discount code, the reserve and the hand-off to the payment page. */
@RunWith(RegistrationIntentServiceTest.Runner.class) // its httpclient reaches the store over HTTPS
public class PurchaseFinalStepActivityTest {

	/**
	 * seatsForm opens halls through PurchaseFlow.hall, so they are closed after each test.
	 */
	@After
	public void tearDown() {
		PurchaseFlow.closeHalls();
	}

	@Test
	public void theFormReservesTheSeatsWithTheCodeSavesTheBuyerAndOpensThePaymentPageOnce() throws Exception {
		// Showtime at position 2, two parter seats at 70000, accepted in the hall; the result is
		// the intent for the buyer form.
		Intent intent = PurchaseFlow.seatsForm(2, "parter-5-1,parter-5-2", 2, 70000);
		// The buyer row with id 10 is stored before the form is created, and the form shows its
		// name and email as prefilled values.
		new DatabaseHandlerPayment(org.robolectric.RuntimeEnvironment.getApplication()).addData(10, "مریم", "کاظمی",
				"09121111111", "maryam@example.com");
		// A null name leaves every field as the form filled it, so the checks below see the
		// database values.
		PurchaseFinalStepActivity form = PurchaseFlow.form(intent, null, null, null, null);
		assertEquals("مریم", PurchaseFlow.text(form, R.id.buyer_name_txt));
		assertEquals("maryam@example.com", PurchaseFlow.text(form, R.id.buyer_email_txt));
		assertEquals("۷۰,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));
		((EditText) form.findViewById(R.id.buyer_mobile_txt)).setText("09122222222");

		// applyCode opens the discount entry, types the code, taps apply, and waits until the
		// button shows the given label.
		PurchaseFlow.applyCode(form, "OFF20", "کد پذیرفته شد");
		// 70000 becomes 56000, which is 20 percent off.
		assertEquals("۵۶,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));

		// Waits for the ACTION_VIEW intent that the purchase starts and takes it off the queue.
		Intent payment = PurchaseFlow.purchase(form);
		PurchaseFlow.idle();
		// After idling, nothing else is queued, which shows the payment page was started once.
		assertNull("the payment page opens once", PurchaseFlow.nextStarted());
		// The newest entry in the backend's list of reserves.
		JSONObject reserve = PurchaseFlow.lastReserve();
		assertEquals("parter-5-1,parter-5-2", reserve.getString("chairs"));
		// The full name is the name and the family name joined by a space.
		assertEquals("مریم کاظمی", reserve.getString("userFullName"));
		// The mobile typed over the prefilled one is the one sent.
		assertEquals("09122222222", reserve.getString("userMobile"));
		assertEquals("OFF20", reserve.getString("code"));
		// The reserve carries the discounted total as a number.
		assertEquals(56000, reserve.getInt("totalPrice"));
		assertEquals("https", payment.getData().getScheme());
		assertEquals("/sampleEvent/payment", payment.getData().getPath());
		assertEquals("" + reserve.getInt("reserveId"), payment.getData().getQueryParameter("reserveId"));
		assertEquals("gisheh://payment", payment.getData().getQueryParameter("callback"));
		// The edited mobile was written back to buyer row 10.
		assertEquals("09122222222", new DatabaseHandlerPayment(form).getValueMobile(10));
	}

	/**
	 * Every check here runs on one count-sale form, except the last, which uses a seat-sale form
	 * whose seat is already reserved.
	 */
	@Test
	public void theCountPickerTheFixedAndInvalidCodesEmptyFieldsAndAReserveError() throws Exception {
		// Position 1 of the count sale leads to the buyer form; its extras give 2 remaining
		// tickets at a price of "30000".
		Intent intent = PurchaseFlow.choose(PurchaseFlow.showtimes(PurchaseFlow.showtimesIntent("countEvent", "502")), 1);
		// The family name is left empty on purpose for the purchase check further down.
		PurchaseFinalStepActivity form = PurchaseFlow.form(intent, "علی", "", "09123333333", "ali@example.com");
		form.findViewById(R.id.chairs_count_list_container).performClick();
		Spinner picker = (Spinner) form.findViewById(R.id.ticket_count_number_picker);
		// The spinner lists one entry per remaining ticket: 2.
		assertEquals("as many as remain", 2, picker.getAdapter().getCount());
		// Index 1 means two tickets, and 2 × 30000 = 60000, as the next check expects.
		picker.setSelection(1);
		PurchaseFlow.idle();
		assertEquals("۶۰,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));

		// An unknown code gives the invalid label and leaves the total unchanged.
		PurchaseFlow.applyCode(form, "NOPE", "کد نامعتبر");
		assertEquals("۶۰,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));
		// A fixed amount: 60000 - 5000 = 55000.
		PurchaseFlow.applyCode(form, "MINUS5000", "کد پذیرفته شد");
		assertEquals("۵۵,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));
		// Sets the total to 3000 and keeps the current 5000 discount; 3000 - 5000 would be
		// negative.
		form.changeTotalPrice("3000", form.discount);
		assertEquals("a fixed amount takes the total down to 0, not below", "۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));
		// The test expects 60,000 afterwards rather than the 3000 set above.
		PurchaseFlow.applyCode(form, "", "کد نامعتبر");
		assertEquals("an emptied code drops its discount", "۶۰,۰۰۰ تومان", PurchaseFlow.text(form, R.id.ticket_price_txt));

		// Reserves recorded so far, to show that the blocked purchase adds none.
		int reserves = PurchaseFlow.reserveCount();
		form.findViewById(R.id.purchase_button).performClick();
		// The empty family field shows the empty-field error.
		assertEquals(form.getString(R.string.empty_field_error_fa),
				((EditText) form.findViewById(R.id.buyer_family_txt)).getError().toString());
		// Lets any posted work run before the count is read again.
		PurchaseFlow.idle();
		assertEquals(reserves, PurchaseFlow.reserveCount());

		// seats sold before: the reserve's error message is shown
		PurchaseFinalStepActivity taken = PurchaseFlow.form(PurchaseFlow.seatsForm(0, "parter-1-1", 1, 35000), "علی",
				"رضایی", "09123333333", "ali@example.com");
		taken.findViewById(R.id.purchase_button).performClick();
		// Waits for the toast with the backend's message naming the seat.
		TestBackend.await(() -> ("صندلی‌های parter-1-1 پیش‌تر رزرو شده‌اند").equals(ShadowToast.getTextOfLatestToast()));
		// A refused reserve opens no payment page.
		assertNull(PurchaseFlow.nextStarted());
	}
}
