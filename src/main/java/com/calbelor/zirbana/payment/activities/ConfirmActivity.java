/*
 * Final screen after an external payment. It is opened with a callback URI whose query parameters
 * report the result, and it fills the receipt view from them plus static fields left by
 * ShowtimesActivity and PurchaseFinalStepActivity. On success it shows purchase details, offers a
 * PDF ticket or a barcode image depending on delivery type, passes the file URL on for fetching
 * and stores a receipt row. On error it hides the details and offers to pick the item again.
 * Afterwards it wires the home button and, when a show date is known, the add-to-calendar button.
 */
package com.calbelor.zirbana.payment.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.material.widget.CircularProgress;
import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.business.ZBService;
import com.calbelor.zirbana.payment.cloud.CloudAgentGetFile;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;
import com.calbelor.zirbana.payment.utilities.TiwallTools;
import com.calbelor.zirbana.payment.utilities.ZBTools;
import com.calbelor.zirbana.payment.views.NetworkedCacheableImageView;

import java.net.URL;
import java.util.Calendar;
import java.util.Map;

public class ConfirmActivity extends Activity {
	private String callBackUrl = "";
	/**
	 * URL of the ticket file to fetch and store with the receipt. It stays empty when the delivery
	 * type offers no file.
	 */
	private String fileName = "";
	private String imageUrl = "";
	private String fname = "tiwall";

	private TextView state_description;
	private TextView trace_number_txt;

	private WebView ticketView;
	private RelativeLayout barcode_image_container;
	private TextView title_list_event;
	private TextView event_title_txt;
	private TextView event_title_label;
	private TextView event_time_txt;
	private TextView event_time_label;
	private TextView ticket_count_txt;
	private TextView ticket_count_label;
	private TextView buyer_name_txt;
	private TextView buyer_name_label;
	private TextView get_ticket_button;
	private TextView add_tocalender_button;
	private TextView cancel_reserve_button;
	private TextView complete_payment_button;
	private RelativeLayout loadingContainer;
	private RelativeLayout return_home;
	private TextView trace_number_lable;
	private NetworkedCacheableImageView barcode_image;
	private Context context;
	private CircularProgress barcode_progressbar;
	/**
	 * Show start and end in epoch milliseconds. They are computed at the end of onCreate and read
	 * by the calendar button when it is clicked.
	 */
	public long startMillis;
	public long endMillis;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		startMillis = 0;
		endMillis = 0;
		super.onCreate(savedInstanceState);
		DatabaseHandlerPayment dbh = new DatabaseHandlerPayment(context);
		// *** hide actionBar ***
		android.app.ActionBar actionBar = getActionBar();
		// The theme has to provide an action bar here, or getActionBar returns nothing to hide.
		actionBar.hide();

		setContentView(R.layout.activity_final);

		state_description = (TextView) findViewById(R.id.state_description);
		trace_number_txt = (TextView) findViewById(R.id.trace_number_txt);
		barcode_image_container = (RelativeLayout) findViewById(R.id.barcode_image_container);
		title_list_event = (TextView) findViewById(R.id.title_list_event);
		event_title_label = (TextView) findViewById(R.id.event_title_label);
		event_title_txt = (TextView) findViewById(R.id.event_title_txt);
		event_time_label = (TextView) findViewById(R.id.event_time_label);
		event_time_txt = (TextView) findViewById(R.id.event_time_txt);
		ticket_count_label = (TextView) findViewById(R.id.ticket_count_label);
		ticket_count_txt = (TextView) findViewById(R.id.ticket_count_txt);
		buyer_name_label = (TextView) findViewById(R.id.buyer_name_label);
		buyer_name_txt = (TextView) findViewById(R.id.buyer_name_txt);
		get_ticket_button = (TextView) findViewById(R.id.get_ticket_button);
		add_tocalender_button = (TextView) findViewById(R.id.add_tocalender_button);
		cancel_reserve_button = (TextView) findViewById(R.id.cancel_reserve_button);
		return_home = (RelativeLayout) findViewById(R.id.return_home);
		trace_number_lable = (TextView) findViewById(R.id.trace_number_label1);
		barcode_image = (NetworkedCacheableImageView) findViewById(R.id.barcode_image);
		barcode_progressbar = (CircularProgress) findViewById(R.id.barcode_progressbar);

		// The launching intent must carry data.
		Uri data = getIntent().getData();
		String scheme = data.getScheme();
		callBackUrl = data.toString();
		try {
			Log.e("callBackUrlDate", "callBackUrlDate" + callBackUrl);
			// The app-specific scheme is swapped for http because java.net.URL rejects unknown
			// protocols.
			callBackUrl = callBackUrl.replace(scheme, "http");
			Log.e("callBackUrl", "callBackUrl" + callBackUrl);
			// splitQuery turns the query string into a name-to-value map. A missing key gives
			// null, the equalsIgnoreCase calls below then throw, and the catch at the end absorbs
			// that.
			final Map<String, String> queries = ZBTools
					.splitQuery(new URL(callBackUrl));
			Log.e("queries", "save: " + queries.get("paymentResult"));

			// Only success or error, in any letter case, changes the screen. Any other value
			// leaves the layout as inflated.
			if (queries.get("paymentResult").equalsIgnoreCase("success")) {
				// Methods 10, 11 and 12 are shown as product purchases: the product label replaces
				// the event title label and the time label is blanked.
				if (queries.get("method").equalsIgnoreCase("10")
						|| queries.get("method").equalsIgnoreCase("11")
						|| queries.get("method").equalsIgnoreCase("12")) {
					state_description
							.setText(R.string.state_success_description_product);
					trace_number_txt.setText(queries.get("traceNumber"));
					event_title_label.setText(R.string.product_name_lable);
					event_time_label.setText("");
					event_title_txt.setText(ShowtimesActivity.eventTitle);
					event_time_txt.setText(PurchaseFinalStepActivity.showtimeTitle);
					buyer_name_txt.setText(PurchaseFinalStepActivity.buyerName);
					ticket_count_txt
							.setText(String
									.valueOf(PurchaseFinalStepActivity.selectedChairsCount));
					String ticketCountString = ""
							+ PurchaseFinalStepActivity.selectedChairsCount;
					if (queries.get("method").equalsIgnoreCase("12")) {

					}

				} else {
					// Every other method is treated as a show ticket, so the calendar button is
					// offered.
					add_tocalender_button.setVisibility(View.VISIBLE);
					state_description
							.setText(R.string.state_success_description);
					trace_number_txt.setText(queries.get("traceNumber"));
					event_title_txt.setText(ShowtimesActivity.eventTitle);
					event_time_txt.setText(PurchaseFinalStepActivity.showtimeTitle);
					buyer_name_txt.setText(PurchaseFinalStepActivity.buyerName);
					ticket_count_txt
							.setText(String
									.valueOf(PurchaseFinalStepActivity.selectedChairsCount));

					String ticketCountString = ""
							+ PurchaseFinalStepActivity.selectedChairsCount;
					// For method 2 the seat details are appended to the count, so 3 and A1,A2,A3
					// become 3 (A1,A2,A3). With no details, the plain count set above stays.
					if (queries.get("method").equalsIgnoreCase("2")) {
						if (!TextUtils.isEmpty(PurchaseFinalStepActivity.selectedChairsDetails)) {
							ticketCountString += " ("
									+ PurchaseFinalStepActivity.selectedChairsDetails
									+ ")";
							ticket_count_txt.setText(ticketCountString);

						}
					}
				}
				if (queries.get("deliverType").equalsIgnoreCase("2")) {
					get_ticket_button.setVisibility(View.VISIBLE);
					// The reserve_id and trace_number placeholders in the template are replaced
					// with query values. For example, reserveId 55 and traceNumber 9001 give
					// id=55&traceNumber=9001, and the saved file name becomes 9001.pdf.
					final String Pdfurl = "http://store.ticketstore.example/store/ticket?id=reserve_id&traceNumber=trace_number&format=pdf"
							.replace("reserve_id", queries.get("reserveId"))
							.replace("trace_number", queries.get("traceNumber"));
					fileName = Pdfurl;
					fname = queries.get("traceNumber") + ".pdf";
					Log.e("pdfURl", "PdfUrl:" + Pdfurl);
					get_ticket_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Log.e("pdfURl", "test");
							Intent i = new Intent(Intent.ACTION_VIEW);
							// Opens the PDF URL in whichever app handles that intent.
							i.setData(Uri.parse(Pdfurl));
							startActivity(i);
							overridePendingTransition(R.anim.fade_in,
									R.anim.fade_out);
						}
					});
				} else if (queries.get("deliverType").equalsIgnoreCase("3")) {
					// Delivery type 3 shows a barcode generated from the trace number and saves it
					// as a .jpg named after that number.
					barcode_image_container.setVisibility(View.VISIBLE);
					imageUrl = "http://api.eventportal.example/barcode?text="
							+ queries.get("traceNumber");

					if (imageUrl != null) {
						boolean fromCache = barcode_image.loadImage(imageUrl,
								new NetworkedCacheableImageView.DisplayListener(barcode_progressbar));

						// A memory-cache hit sets the image synchronously and never calls the
						// listener, so the progress bar is hidden here.
						if (fromCache) {
							barcode_progressbar.setVisibility(View.GONE);
						}
					}
					fileName = imageUrl;
					fname = queries.get("traceNumber") + ".jpg";

				}
				if (fileName != "") {
					CloudAgentGetFile getFile = new CloudAgentGetFile();
					// The file URL and local file name are passed to CloudAgentGetFile through
					// execute.
					getFile.execute(fileName, fname);
				}
				// one receipt per purchase: a re-created screen (rotation) has a saved state
				if (savedInstanceState == null)
					dbh.addDataReceipt(PurchaseFinalStepActivity.buyerName,
							queries.get("method"),
							ShowtimesActivity.eventTitle,
							PurchaseFinalStepActivity.showtimeTitle,
							PurchaseFinalStepActivity.selectedChairsCount,
							PurchaseFinalStepActivity.selectedChairsDetails,
							queries.get("traceNumber"), queries.get("reserveId"),
							queries.get("deliverType"), fileName);

			} else if (queries.get("paymentResult").equalsIgnoreCase("error")) {
				// On the error path the purchase details are hidden, and only the description,
				// cancel button and home button stay in use.
				state_description.setText(R.string.state_error_description);
				trace_number_lable.setVisibility(View.GONE);
				barcode_progressbar.setVisibility(View.GONE);
				ZBService zbService = new ZBService(
						PurchaseFinalStepActivity.urn);
				event_title_label.setVisibility(View.GONE);
				event_title_txt.setVisibility(View.GONE);
				event_time_label.setVisibility(View.GONE);
				event_time_txt.setVisibility(View.GONE);
				ticket_count_label.setVisibility(View.GONE);
				ticket_count_txt.setVisibility(View.GONE);
				buyer_name_label.setVisibility(View.GONE);
				buyer_name_txt.setVisibility(View.GONE);
				get_ticket_button.setVisibility(View.GONE);
				add_tocalender_button.setVisibility(View.GONE);
				cancel_reserve_button.setVisibility(View.VISIBLE);
				cancel_reserve_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The item URN is read from the callback query at click time. It is passed
						// to ShowtimesActivity with an empty price description, so the user can
						// choose a showtime again.
						String saleUrn = queries.get("itemURN");
						Log.e("saleUrn", "saleUrn" + saleUrn);
						Intent intent = new Intent(ConfirmActivity.this,
								ShowtimesActivity.class);
						intent.putExtra("urn", saleUrn);
						intent.putExtra("PurchasePriceDesc", "");
						startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			// Any exception while parsing or filling the views is only printed, and the home
			// button and calendar setup below still run.
			e.printStackTrace();
		}
		return_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Log.e("ghable start", "ghable start");
				// The home screen is started by explicit package and class name, so it resolves
				// only where that component exists.
				intent.setComponent(new ComponentName("com.calbelor.gisheh",
						"com.calbelor.gisheh.activities.SubjectItemsListActivity"));
				finish();
				startActivity(intent);
			}
		});

		String dateTime = PurchaseFinalStepActivity.showtimeDateTime;
		// a process killed while the user paid leaves the purchase fields empty: no date to add
		if (TextUtils.isEmpty(dateTime)) {
			add_tocalender_button.setVisibility(View.GONE);
			return;
		}
		// showtimeDateTime is expected as a date and a time separated by one space. The date is
		// split on - into year, month and day, and the time on : into hour and minute. Any other
		// shape throws out of onCreate.
		final String[] DateTime = dateTime.split(" ");
		String dateString = DateTime[0];
		String timeString = DateTime[1];

		Log.e("dateString", "dateString:" + dateString);
		String[] dateDetailString = dateString.split("-");
		String[] timeDetailString = timeString.split(":");
		Log.e("dateDetailString", "dateString:" + dateDetailString[0] + "**"
				+ dateDetailString[1] + "***" + dateDetailString[2]);
		Integer month = Integer.parseInt(dateDetailString[1]);
		// Calendar months start at zero, so a month field of 03 parses to 3 and is stored as 2.
		int rsultMonth = month - 1;
		final int duration = PurchaseFinalStepActivity.duration;

		Calendar beginTime = Calendar.getInstance();
		beginTime.set(Integer.parseInt(dateDetailString[0]), rsultMonth,
				Integer.parseInt(dateDetailString[2]),
				Integer.parseInt(timeDetailString[0]),
				Integer.parseInt(timeDetailString[1]));
		// Read before the add below, because endTime is the same Calendar object and adding
		// minutes changes beginTime too.
		startMillis = beginTime.getTimeInMillis();
		// End time is the show start plus its duration in minutes
		Calendar endTime = beginTime;
		// A duration of 90 moves the end 90 minutes after the start, rolling across midnight or
		// month ends as needed.
		endTime.add(Calendar.MINUTE, duration);
		endMillis = endTime.getTimeInMillis();
		Log.e("duration", "duration:" + String.valueOf(duration));

		final String eventTitle = ShowtimesActivity.eventTitle;

		add_tocalender_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Builds the calendar intent from the stored times, the title captured when
				// onCreate ran, a fixed description, an empty string and the duration.
				ConfirmActivity.this.startActivity(TiwallTools.addToCalendar(
						startMillis,
						endMillis,
						eventTitle,
						"تیوال لحظات خوبی را برای شما آرزومند است ", "", duration));

			}
		});

	}

}
