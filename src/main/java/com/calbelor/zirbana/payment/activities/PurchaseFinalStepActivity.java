/*
 * Drives the last screen of a purchase: it prefills the buyer form from a stored local record,
 * prices the order, checks discount codes, then reserves seats or products and opens the payment
 * page. onCreate reads the intent extras, builds two chained callbacks and picks a layout and
 * purchase handler from the "method" extra. A purchase click validates the form and calls the
 * service's reserve or productReserve. On success the reserve callback calls payReserve, and the
 * payment callback opens the returned confirm URL in an external viewer. The displayed price comes
 * from rawPrice and the current discount, which the spinner, the discount button and
 * changeTotalPrice all read and write.
 */
package com.calbelor.zirbana.payment.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.business.ZBCallBack;
import com.calbelor.zirbana.payment.business.ZBService;
import com.calbelor.zirbana.payment.cloud.BussinessLayer;
import com.calbelor.zirbana.payment.data.Discount;
import com.calbelor.zirbana.payment.data.Globals;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;
import com.calbelor.zirbana.payment.models.ZBErrorMessage;
import com.calbelor.zirbana.payment.models.ZBPaymentConfirm;
import com.calbelor.zirbana.payment.models.ZBReserve;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Final purchase form: collects the buyer's details, applies discount codes,
 * reserves the selected chairs or products and opens the payment confirm page.
 */
public class PurchaseFinalStepActivity extends Activity {

	private Button discountButton;
	private Button discountTrigger;
	private TextView event_title_text;
	private TextView event_time_txt;
	private TextView ticket_count_txt;
	private TextView chairs_txt;
	private TextView bacIcon;
	private TextView ticket_price_label;
	private TextView chairs_label;
	private TextView event_title_lable;
	private TextView event_time_lable;
	private TextView ticket_count_lable;
	private EditText buyer_name_txt;
	private EditText buyer_family_txt;
	private EditText buyer_mobile_txt;
	private EditText buyer_email_txt;
	private TextView ticket_price_txt;
	private Spinner ticket_count_number_picker;
	private RelativeLayout selectCountContainer;
	private RelativeLayout chairsCountListContainer;
	private RelativeLayout purchaseButton;
	private WebView confirmPageWebview;
	/**
	 * Upper bound for the ticket count picker; a value of 0 is replaced by 20 when the picker is
	 * first opened.
	 */
	private int remainedChairs = 0;
	private String eventtitle = "";
	private int showtimeId;
	/**
	 * The public static fields outlive this instance and are shared by every instance of the
	 * activity, so each new onCreate overwrites them.
	 */
	public static String testTable = "";
	public static String showtimeDateTime = "";
	public static String showtimeTitle = "";
	private String selectedChairsIds = "";
	public static String selectedChairsDetails = "";
	/**
	 * Static so the spinner and purchase handlers always read the latest choice; the picker
	 * handlers reset it to 1 on open and set it to position + 1 on each selection.
	 */
	public static int selectedChairsCount;
	public static String finalPrice;
	public static int duration;
	private ZBReserve reserve;
	/**
	 * Initialized with this, so it is the activity itself, not the application context.
	 */
	private Context context = this;
	/**
	 * Static handle to the most recently created instance of this activity, set in onCreate.
	 */
	public static Activity purchase;
	public static String price = "";
	/**
	 * Read from the "urn" extra and passed to the ZBService constructor, so every reserve and pay
	 * call in this screen uses it.
	 */
	public static String urn = "";
	public static String buyerName = "";
	public static String buyerFamilyName = "";
	public static String databasebuyerName = "";
	private String selectedChairsPrice;
	/**
	 * Holds the field text only while a code is accepted and is empty otherwise; every reserve and
	 * productReserve call sends it as is.
	 */
	private String promoCode = "";
	/**
	 * Every read and write of the local buyer store uses this single id, so only one buyer profile
	 * is kept and it is overwritten on each purchase.
	 */
	private int databaseRecordId = 10;
	/**
	 * Current discount result; the discount button replaces it after each check, and the picker
	 * handlers read its state to choose between a discounted and a plain price.
	 */
	public Discount discount = new Discount();
	/**
	 * Undiscounted total as a decimal string; changeTotalPrice parses it with Integer.parseInt, so
	 * it must hold digits only.
	 */
	public String rawPrice = "0";
	public LinearLayout discountButtonContainer;
	public LinearLayout discountTriggerContainer;
	public LinearLayout discountCodeContainer;
	public	String IMEI;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		Context mContext = getApplicationContext();
		// The device id read here is sent with every reserve and productReserve request made from
		// this screen.
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = tManager.getDeviceId();
		Log.e("IMEI","IMEI:"+IMEI);
	    // Publishes this instance through the static purchase field before the layout is set.
	    purchase = this;
		// Local buyer store; used for prefilling below and written after each purchase request is
		// sent.
		DatabaseHandlerPayment dbh = new DatabaseHandlerPayment(context);
		setContentView(R.layout.activity_purchase_form);
		event_title_text = (TextView) findViewById(R.id.event_title_text);
		event_time_txt = (TextView) findViewById(R.id.event_time_txt);
		ticket_count_txt = (TextView) findViewById(R.id.ticket_count_txt);
		ticket_price_label = (TextView) findViewById(R.id.ticket_price_label);
		ticket_price_txt = (TextView) findViewById(R.id.ticket_price_txt);
		chairs_label = (TextView) findViewById(R.id.chairs_label);
		event_title_lable = (TextView) findViewById(R.id.event_title_lable);
		event_time_lable = (TextView) findViewById(R.id.event_time_lable);
		ticket_count_lable = (TextView) findViewById(R.id.ticket_count_lable);
		chairs_txt = (TextView) findViewById(R.id.chairs_txt);
        buyer_name_txt = (EditText) findViewById(R.id.buyer_name_txt);
        buyer_family_txt = (EditText) findViewById(R.id.buyer_family_txt);
		buyer_mobile_txt = (EditText) findViewById(R.id.buyer_mobile_txt);
		buyer_email_txt = (EditText) findViewById(R.id.buyer_email_txt);
		ticket_count_number_picker = (Spinner) findViewById(R.id.ticket_count_number_picker);
		purchaseButton = (RelativeLayout) findViewById(R.id.purchase_button);
		discountButton = (Button) findViewById(R.id.discount_button) ;
		selectCountContainer = (RelativeLayout) findViewById(R.id.select_count_container);
		chairsCountListContainer = (RelativeLayout) findViewById(R.id.chairs_count_list_container);
		discountTriggerContainer = (LinearLayout) findViewById(R.id.discount_trigger_container);
		discountButtonContainer = (LinearLayout) findViewById(R.id.discount_button_container);
		discountCodeContainer = (LinearLayout) findViewById(R.id.discount_code_container);
		discountTrigger = (Button) findViewById(R.id.discount_trigger);
		bacIcon = (TextView) findViewById(R.id.back_icon);
		discountButton.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/Yekan.ttf"));
		discountTrigger.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
				"fonts/Yekan.ttf"));
		bacIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// getExtras() must be non-null here, so the screen has to be started with an intent that
		// carries extras.
		selectedChairsDetails = getIntent().getExtras().getString("chairs");
		selectedChairsCount = getIntent().getExtras()
				.getInt("count");
		eventtitle = getIntent().getExtras().getString("eventTitle");
		showtimeId = getIntent().getExtras().getInt("showtimeId");
		showtimeTitle = getIntent().getExtras().getString("showtimeTitle");
		showtimeDateTime = getIntent().getExtras().getString(
				"showtimeDateTime");
		finalPrice = getIntent().getExtras().getString("price");
		duration = getIntent().getExtras().getInt("duration");
		remainedChairs = getIntent().getExtras().getInt("remained");
		// showtimeDateTime must contain a space separating date and time; if it has none,
		// DateTime[1] throws ArrayIndexOutOfBoundsException.
		String[] DateTime=showtimeDateTime.split(" ");
		String date=DateTime[0];
		String time=DateTime[1];
		date.split("-");
		time.split(":");
		urn = getIntent().getExtras().getString("urn");
		selectedChairsPrice = getIntent().getExtras().getString("totalPrice");
		event_time_txt.setText(showtimeTitle);
		ticket_count_txt.setText(ZBTools.toArabicNum(String
				.valueOf(selectedChairsCount)));
		chairs_txt.setText(selectedChairsDetails);
        buyerName = buyer_name_txt.getText().toString()+" "+buyer_family_txt.getText().toString();
        buyerFamilyName = buyer_family_txt.getText().toString();
		// prefill the form with the buyer details stored on the last purchase
		if(dbh.getValueNAme(databaseRecordId).toString() !="ERNF")
		{buyer_name_txt.setText(dbh.getValueNAme(databaseRecordId));}
		if(dbh.getValueFamilyName(databaseRecordId).toString() !="ERNF")
		{buyer_family_txt.setText(dbh.getValueFamilyName(databaseRecordId));}
		if(dbh.getValueMobile(databaseRecordId).toString() !="ERNF")
		{buyer_mobile_txt.setText(dbh.getValueMobile(databaseRecordId));}
		if(dbh.getValueEmail(databaseRecordId).toString() !="ERNF")
		{buyer_email_txt.setText(dbh.getValueEmail(databaseRecordId));}
		// One service instance, shared by every purchase handler and by the reserve callback for
		// the follow-up payReserve call.
		final ZBService service = new ZBService(urn);
        // Second stage of the chain: receives the payment confirm list that payReserve produces.
        ZBCallBack<ZBPaymentConfirm> paymentCallback = new ZBCallBack<ZBPaymentConfirm>() {

			@Override
			public void onFailed(final ZBErrorMessage error) {
				// The callback may arrive off the main thread, so the toast is posted to the UI
				// thread.
				PurchaseFinalStepActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								PurchaseFinalStepActivity.this,
								"Payment Failed!!!\n" + error.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});

			}

			@Override
			public void onSucceed(final ArrayList<ZBPaymentConfirm> response) {
				PurchaseFinalStepActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
                        // Hiding both buttons after a successful payment setup prevents a second
                        // reservation from this screen.
                        purchaseButton.setVisibility(View.GONE);
                        discountButton.setVisibility(View.GONE);
                        // Only the first confirm entry is used; its URL is opened through
                        // ACTION_VIEW, so the page appears in whatever app handles the link, not
                        // in confirmPageWebview.
                        String url = response.get(0).getConfirmUrl();
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});

			}

		};
		// First stage of the chain: a successful reservation immediately starts payment for it.
		ZBCallBack<ZBReserve> reserveCallback = new ZBCallBack<ZBReserve>() {
			@Override
			public void onSucceed(ArrayList<ZBReserve> response) {
				// Takes the first reservation, so a successful response must hold at least one
				// element; it is kept in the reserve field.
				reserve = response.get(0);
                   // Called directly in the callback thread without switching to the UI thread,
                   // passing the reserve id and trace number from the first result.
                   service.payReserve(PurchaseFinalStepActivity.this, paymentCallback,
                        reserve.getReserveId(), reserve.getTraceNumber());
			}

			@Override
			public void onFailed(final ZBErrorMessage error) {
				PurchaseFinalStepActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PurchaseFinalStepActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
						Log.e("reserve error", error.getMessage());
					}

				});

			}
		};
                // Field the discount button reads and the text watcher below resets.
                final EditText discountCode = (EditText) findViewById(R.id.discount_code);
		discountTrigger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
                // Swaps the trigger for the code input and its apply button.
                discountTriggerContainer.setVisibility(View.GONE);
                 discountButtonContainer.setVisibility(View.VISIBLE);
                discountCodeContainer.setVisibility(View.VISIBLE);
			}
		});

		discountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new BussinessLayer is built on each click, and the code text is captured
				// before the worker thread starts.
				final BussinessLayer bl = new BussinessLayer();
				final String code = discountCode.getText().toString();
				// the code is checked off the main thread; the result is shown back on it
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// An empty field skips the network check and reuses the current
							// discount; any other text is checked with acceptDiscountCode against
							// Globals.saleId.
							final Discount checked = code.isEmpty() ? discount : bl.acceptDiscountCode(code, Globals.saleId);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Empty input clears the promo code and restores the button
									// label that the text watcher also sets.
									if(code.isEmpty()) {
										promoCode = "";
										discountButton.setText("به کارگیری کد");
										// an emptied field drops an earlier accepted code and its discount
										if (discount.getState())
											ticket_price_txt.setText(ZBTools.formatNumberToFarsi(rawPrice) + " تومان");
										// Resets to a fresh Discount, so the state test below
										// decides the label from that new object.
										discount = new Discount();
									}else {
										discount = checked;
									}
									// An accepted code colours the button and field green, stores
									// the field text as promoCode and reprices rawPrice with the
									// accepted discount.
									if (discount.getState()) {
										discountButton.setText("کد پذیرفته شد");
										discountButton.setBackgroundColor(getResources().getColor(R.color.gishe_green_color));
										discountButton.setTextColor(getResources().getColor(R.color.white));
										discountCode.setTextColor(getResources().getColor(R.color.gishe_green_color));
										promoCode = discountCode.getText().toString();
										changeTotalPrice(rawPrice, discount);
									}else{
										discountButton.setText("کد نامعتبر");
										discountCode.setTextColor(Color.parseColor("#ff0000"));
										promoCode = "";
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		// Any edit turns the field black and restores the label, but leaves discount and promoCode
		// unchanged until the button is pressed again.
		discountCode.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				discountCode.setTextColor(Color.parseColor("#000000"));
				discountButton.setText("به کارگیری کد");

			}

			public void afterTextChanged(Editable ss) {

			}
		});

                    // Default purchase handler; the method branches below may set their own
                    // handler on the same view, and a View keeps only its last click listener.
                    purchaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                // The full name sent to the server is first and family name joined by one space;
                // the first name alone is what gets stored locally.
                buyerName = buyer_name_txt.getText().toString() + " " + buyer_family_txt.getText().toString();
                databasebuyerName = buyer_name_txt.getText().toString();
                buyerFamilyName = buyer_family_txt.getText().toString();
					String buyerMobile = buyer_mobile_txt.getText().toString();
					String buyerEmail = buyer_email_txt.getText().toString();
					View focusView = null;
					boolean cancel = false;
                    // Each empty field gets an error. focusView ends on the last empty field
                    // checked, so with both name and email empty, focus goes to email.
                    if (TextUtils.isEmpty(databasebuyerName)) {
                           buyer_name_txt.setError(getString(R.string.empty_field_error_fa));
                           focusView = buyer_name_txt;
                           cancel = true;
                      }
                    if (TextUtils.isEmpty(buyerFamilyName)) {
                        buyer_family_txt.setError(getString(R.string.empty_field_error_fa));
                        focusView = buyer_family_txt;
                        cancel = true;
                    }
                    if (TextUtils.isEmpty(buyerMobile)) {
							buyer_mobile_txt.setError(getString(R.string.empty_field_error_fa));
							focusView = buyer_mobile_txt;
							cancel = true;
					}
					if (TextUtils.isEmpty(buyerEmail)) {
						buyer_email_txt.setError(getString(R.string.empty_field_error_fa));
						focusView = buyer_email_txt;
						cancel = true;
					}
					// Focus moves only to that last failing field; no request is sent while any of
					// the four fields is empty.
					if (cancel) {
						focusView.requestFocus();
					} else {
						// step 1
						service.reserve(PurchaseFinalStepActivity.this, reserveCallback, showtimeId, selectedChairsDetails, buyerName,
                                buyer_mobile_txt.getText().toString(), buyer_email_txt.getText().toString(), promoCode, IMEI, true, true, false);
						// The local profile is written right after the reserve request is issued,
						// without waiting for its result; the record is added when none is stored
						// and updated otherwise.
						if(dbh.getValueNAme(databaseRecordId).equals("ERNF")){dbh.addData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
						else if(dbh.getValueNAme(databaseRecordId) != databasebuyerName || dbh.getValueFamilyName(databaseRecordId) != buyerFamilyName || dbh.getValueMobile(databaseRecordId) != buyerMobile || dbh.getValueEmail(databaseRecordId) != buyerEmail )
						{dbh.updateData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
					}
				}

		});

		// Missing extra defaults to 2. 0 is the count-based ticket flow, 2 the preselected-chairs
		// flow, and 10, 11 and 12 the product flow; any other value keeps only the default handler
		// above.
		Integer method = getIntent().getIntExtra("method", 2);
		Log.e("method:", "method:" + method);
			if(method == 0){
		// Tapping the count container replaces it with the spinner and opens the spinner at once.
		chairsCountListContainer.setVisibility(View.VISIBLE);
		chairsCountListContainer.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						ticket_count_number_picker.setVisibility(View.VISIBLE);
						selectCountContainer.setVisibility(View.GONE);
						ticket_count_number_picker.performClick();
						// Count starts at 1 each time the picker is opened, before any item is
						// selected.
						selectedChairsCount = 1;
						if(remainedChairs == 0) {
							remainedChairs = 20;
						}
						// One entry per available ticket; each label is the ticket_count_item_text
						// string with "ticket_count" replaced by the 1-based number, so
						// remainedChairs 3 gives entries for 1, 2 and 3.
						String[] items = new String[remainedChairs];
						for(int j = 0; j<items.length; j++){
							items[j] = getString(  R.string.ticket_count_item_text).replace("ticket_count", Integer.toString(j+1));
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
								R.layout.spinner_dropdown_purchase_item, items);
						adapter.setDropDownViewResource(R.layout.spinner_dropdown_purchase_item);

						ticket_count_number_picker.setAdapter(adapter);
						ticket_count_number_picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
								selectedChairsCount = i + 1;
                                // Position i means i+1 tickets; with finalPrice "15000" and
                                // position 2 this gives 3 × 15000 = "45000". finalPrice must be an
                                // integer string.
                                rawPrice = String.valueOf(selectedChairsCount * Integer.parseInt(finalPrice));
                                // An accepted discount is reapplied to the new total, so the
                                // displayed price always reflects the current count.
                                if(discount.getState()){
									changeTotalPrice(rawPrice,discount);
                                    }else {
                                        ticket_price_txt.setText(ZBTools.formatNumberToFarsi(rawPrice) + " تومان");
                                    }
                                // The discount option is offered only after a count has been
                                // chosen.
                                discountTriggerContainer.setVisibility(View.VISIBLE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> adapterView) {
							}
						});
					}
				});


		event_title_text.setText(eventtitle);
		event_time_txt.setText(showtimeTitle);
		// The count flow shows the picker and hides the per-chair details and count labels.
		ticket_count_number_picker.setVisibility(View.VISIBLE);
		ticket_count_txt.setVisibility(View.GONE);
		chairs_txt.setVisibility(View.GONE);
		chairs_label.setVisibility(View.GONE);
		ticket_count_lable.setVisibility(View.GONE);
		// Replaces the default handler for method 0; this one reserves by ticket count instead of
		// by chair details.
		purchaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                buyerName = buyer_name_txt.getText().toString() + " " + buyer_family_txt.getText().toString();
                databasebuyerName = buyer_name_txt.getText().toString();
                buyerFamilyName = buyer_family_txt.getText().toString();
					String buyerMobile = buyer_mobile_txt.getText().toString();
					String buyerEmail = buyer_email_txt.getText().toString();
					View focusView = null;
					boolean cancel = false;
                if (TextUtils.isEmpty(databasebuyerName)) {
					buyer_name_txt.setError(getString(R.string.empty_field_error_fa));
					focusView = buyer_name_txt;
					cancel = true;
                    }
                if (TextUtils.isEmpty(buyerFamilyName)) {
                    buyer_family_txt.setError(getString(R.string.empty_field_error_fa));
                    focusView = buyer_family_txt;
                    cancel = true;
                }
                if (TextUtils.isEmpty(buyerMobile)) {
					buyer_mobile_txt.setError(getString(R.string.empty_field_error_fa));
					focusView = buyer_mobile_txt;
					cancel = true;
				}
				if (TextUtils.isEmpty(buyerEmail)) {
					buyer_email_txt.setError(getString(R.string.empty_field_error_fa));
					focusView = buyer_email_txt;
					cancel = true;
				}
				if (cancel) {
					focusView.requestFocus();
				} else {
					// step 1
					service.reserve(PurchaseFinalStepActivity.this, reserveCallback, showtimeId, selectedChairsCount, buyerName,
                            buyer_mobile_txt.getText().toString(), buyer_email_txt.getText().toString(), promoCode, IMEI, true, true, false);
					// Same local save rule as the default handler: add when "ERNF" is returned,
					// otherwise update.
					if(dbh.getValueNAme(databaseRecordId).equals("ERNF")){dbh.addData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
					else if(dbh.getValueNAme(databaseRecordId) != databasebuyerName || dbh.getValueFamilyName(databaseRecordId) != buyerFamilyName || dbh.getValueMobile(databaseRecordId) != buyerMobile || dbh.getValueEmail(databaseRecordId) != buyerEmail )
					{dbh.updateData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}

					}
				}
		});
			} else if (method == 2) {
                       // The chairs are already chosen, so the discount option shows at once and
                       // the price comes from the totalPrice extra.
                       discountTriggerContainer.setVisibility(View.VISIBLE);
			           String Reserve = getIntent().getExtras().getString("Reserve");
				       // rawPrice takes the totalPrice extra as given, so that string must be an
				       // integer for changeTotalPrice to parse it.
				       rawPrice = selectedChairsPrice;
				       ticket_price_txt.setText(ZBTools.formatNumberToFarsi(rawPrice) + " تومان");
						event_title_text.setText(eventtitle);
                        // Reserves by the chair details string, which the picker in this branch
                        // never changes.
                        purchaseButton.setOnClickListener(new OnClickListener() {
			           @Override
			            public void onClick(View view) {
                           buyerName = buyer_name_txt.getText().toString() + " " + buyer_family_txt.getText().toString();
                           databasebuyerName = buyer_name_txt.getText().toString();
                           buyerFamilyName = buyer_family_txt.getText().toString();
				        	String buyerMobile = buyer_mobile_txt.getText().toString();
					        String buyerEmail = buyer_email_txt.getText().toString();
					        View focusView = null;
				        	boolean cancel = false;
                        if (TextUtils.isEmpty(databasebuyerName)) {
                               buyer_name_txt.setError(getString(R.string.empty_field_error_fa));
                                 focusView = buyer_name_txt;
                                cancel = true;
                               }
                        if (TextUtils.isEmpty(buyerFamilyName)) {
                                buyer_family_txt.setError(getString(R.string.empty_field_error_fa));
                                 focusView = buyer_family_txt;
                             cancel = true;
                         }
				     	if (TextUtils.isEmpty(buyerMobile)) {
					    	buyer_mobile_txt.setError(getString(R.string.empty_field_error_fa));
					    	focusView = buyer_mobile_txt;
					    	cancel = true;
				       	}
				       	if (TextUtils.isEmpty(buyerEmail)) {
					   	   buyer_email_txt.setError(getString(R.string.empty_field_error_fa));
					   	   focusView = buyer_email_txt;
					       cancel = true;
				        }
				        if (cancel) {
					       	focusView.requestFocus();
				       	} else {
					     	// step 1
					     	service.reserve(PurchaseFinalStepActivity.this, reserveCallback, showtimeId, selectedChairsDetails, buyerName,
                                buyer_mobile_txt.getText().toString(), buyer_email_txt.getText().toString(), promoCode, IMEI, true, true, false);
							// Same add-or-update rule for the stored buyer profile as in the other
							// handlers.
							if(dbh.getValueNAme(databaseRecordId).equals("ERNF")){dbh.addData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
							else if(dbh.getValueNAme(databaseRecordId) != databasebuyerName || dbh.getValueFamilyName(databaseRecordId) != buyerFamilyName || dbh.getValueMobile(databaseRecordId) != buyerMobile || dbh.getValueEmail(databaseRecordId) != buyerEmail )
							{dbh.updateData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
				     }
				}
				});

			} else if (method == 10 || method == 11 || method ==12) {
			// The product flow reuses the count picker, but its labels are plain numbers.
			chairsCountListContainer.setVisibility(View.VISIBLE);
			chairsCountListContainer.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							ticket_count_number_picker.setVisibility(View.VISIBLE);
							selectCountContainer.setVisibility(View.GONE);
							ticket_count_number_picker.performClick();
							selectedChairsCount = 1;
							// A zero remaining count falls back to 20 entries, the same as in the
							// ticket flow.
							if(remainedChairs == 0) {
								remainedChairs = 20;
							}
							String[] items = new String[remainedChairs];
							for(int j = 0; j<items.length; j++){
								items[j] = Integer.toString(j+1);
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
									R.layout.spinner_dropdown_purchase_item, items);
							adapter.setDropDownViewResource(R.layout.spinner_dropdown_purchase_item);

							ticket_count_number_picker.setAdapter(adapter);
							ticket_count_number_picker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
									selectedChairsCount = i + 1;
                                    // Same pricing as the ticket flow: count times the unit price,
                                    // repriced through changeTotalPrice when a discount is
                                    // accepted.
                                    rawPrice = String.valueOf(selectedChairsCount * Integer.parseInt(finalPrice));
                                    if(discount.getState()) {
										changeTotalPrice(rawPrice,discount);
                                    }else {
                                        ticket_price_txt.setText(ZBTools.formatNumberToFarsi(rawPrice) + " تومان");
                                    }
                                    discountTriggerContainer.setVisibility(View.VISIBLE);
								}

								@Override
								public void onNothingSelected(AdapterView<?> adapterView) {
								}
							});
						}
					});
			// Time, chair and count labels are hidden, and the title label is relabelled for a
			// product.
			event_title_text.setText(eventtitle);
			event_time_txt.setText(showtimeTitle);
			ticket_count_number_picker.setVisibility(View.VISIBLE);
			ticket_count_txt.setVisibility(View.GONE);
			chairs_txt.setVisibility(View.GONE);
			event_time_lable.setVisibility(View.GONE);
			ticket_count_lable.setVisibility(View.GONE);
			chairs_label.setVisibility(View.GONE);
			event_title_lable.setText("نام محصول");
			// Replaces the default handler for the product methods; it sends the method code along
			// with the count through productReserve.
			purchaseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    buyerName = buyer_name_txt.getText().toString() + " " + buyer_family_txt.getText().toString();
                    databasebuyerName = buyer_name_txt.getText().toString();
                    buyerFamilyName = buyer_family_txt.getText().toString();
					String buyerMobile = buyer_mobile_txt.getText().toString();
					String buyerEmail = buyer_email_txt.getText().toString();
					View focusView = null;
					boolean cancel = false;
                    if (TextUtils.isEmpty(databasebuyerName)) {
                                         buyer_name_txt.setError(getString(R.string.empty_field_error_fa));
                                         focusView = buyer_name_txt;
                                         cancel = true;
                                      }
                    if (TextUtils.isEmpty(buyerFamilyName)) {
                                        buyer_family_txt.setError(getString(R.string.empty_field_error_fa));
                                        focusView = buyer_family_txt;
                                        cancel = true;
                                    }
                    if (TextUtils.isEmpty(buyerMobile)) {
										buyer_mobile_txt.setError(getString(R.string.empty_field_error_fa));
										focusView = buyer_mobile_txt;
										cancel = true;
								}
					if (TextUtils.isEmpty(buyerEmail)) {
						buyer_email_txt.setError(getString(R.string.empty_field_error_fa));
						focusView = buyer_email_txt;
						cancel = true;
					}
					// After validation, the same reserve callback chain and the same local save
					// run as in the other flows.
					if (cancel) {
						focusView.requestFocus();
					} else {
						// step 1
						service.productReserve(PurchaseFinalStepActivity.this, reserveCallback, showtimeId, selectedChairsCount,
                                method, buyerName, buyer_mobile_txt.getText().toString(), buyer_email_txt.getText().toString(), promoCode,
                                IMEI, true, true, false);
						if(dbh.getValueNAme(databaseRecordId).equals("ERNF")){dbh.addData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}
						else if(dbh.getValueNAme(databaseRecordId) != databasebuyerName || dbh.getValueFamilyName(databaseRecordId) != buyerFamilyName || dbh.getValueMobile(databaseRecordId) != buyerMobile || dbh.getValueEmail(databaseRecordId) != buyerEmail )
						{dbh.updateData(databaseRecordId,databasebuyerName,buyerFamilyName,buyerMobile,buyerEmail);}

					}
				}
			});
		}
	}

	/**
	 * Writes a discounted total for rawPrice into the price view; a discount type other than "1"
	 * or "2" leaves the view unchanged.
	 */
	public void changeTotalPrice(String rawPrice,Discount discount) {
		int totalPrice;
		// Type "1" treats the value as a fraction: rawPrice 50000 with value "0.2" gives
		// round(50000 × 0.8) = 40000.
		if (discount.getType().equals("1")) {
			float percent =   Float.parseFloat(discount.getValue());
			 totalPrice =  Math.round(Integer.parseInt(rawPrice)*(1.0f-percent)) ;
			ticket_price_txt.setText(ZBTools.formatNumberToFarsi(String.valueOf(totalPrice)) + " تومان");
		} else if (discount.getType().equals("2")) {
			  // Type "2" subtracts a fixed amount: 50000 minus "5000" gives 45000, and 50000 minus
			  // "60000" gives -10000, which the next check clamps to 0.
			  totalPrice = Integer.parseInt(rawPrice) - Integer.parseInt(discount.getValue());
			if(totalPrice < 0){
				totalPrice = 0; }
			ticket_price_txt.setText(ZBTools.formatNumberToFarsi(String.valueOf(totalPrice)) + " تومان");

		}
	}
}
