/*
 * Contact screen: shows support, info and services email addresses and a phone number that open a
 * mail chooser or the dialer when tapped, plus a fax number shown for reading only, and a
 * right-side drawer whose entries open the purchase history, about, contact and search screens or
 * go back. onCreate finds every view and attaches its click handler. Clicks go to the private
 * helpers sendMail and callNumber, and underlineText styles the tappable texts. The analytics
 * tracker taken from the application in onCreate is used in onResume to report a screen view and
 * an event.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.zirbana.payment.utilities.TiwallTools;

public class ContactActivity extends Activity{

	private DrawerLayout mDrawerLayout;
	LinearLayout menuHomeContainer; 
	LinearLayout menuSearchContainer;
	LinearLayout menuReciptContainer;
	LinearLayout menuAboutContainer;
	LinearLayout menuContactContainer;
	private WebView wv;
	private TextView titleText;
	private Tracker mTracker;
	private TextView infoEmail;
	private TextView servicesEmail;
	private TextView supportEmail;
	private TextView detailContactus;
	private TextView exit_icon;
	private TextView menuContact;
	private TextView phoneNumber;
	private TextView faxNumber;
	private TextView searchIcon;
	private TextView menuAbout;
	private TextView returnButton;
	private TextView menuIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	//this is for analytics
	TiwallApplication application = (TiwallApplication) getApplication();

			// Fetched before any view setup, so onResume, which always follows onCreate, finds
			// mTracker set.
			mTracker = application.getDefaultTracker();
	//end of analytics
	getActionBar().hide(); 
    setContentView(R.layout.activity_contact);
    exit_icon=(TextView) findViewById(R.id.back_icon);
    // The back icon only finishes this activity, returning to whatever started it.
    exit_icon.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	});
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drwer_layout_contact);
    

	menuReciptContainer = (LinearLayout)findViewById(R.id.menu_receipt_contain);
	menuAboutContainer = (LinearLayout)findViewById(R.id.menu_about_container);
	menuContactContainer = (LinearLayout)findViewById(R.id.menu_contact_us_container);
	titleText=(TextView)findViewById(R.id.contact_text);
	// Tapping the title slides the drawer in from the right edge.
	titleText.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	});
	
	/*
	 * menu actions
	 */
	
	//user's transaction record
	menuReciptContainer.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), PurchaseHistoryActivity.class);
			startActivity(intent);
		}
	});
	
	menuAbout = (TextView)findViewById(R.id.menu_about);
	menuAbout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	});
	
	// Both the contact container and its label start a new ContactActivity on top of this one
	// rather than closing the drawer.
	menuContactContainer.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
			startActivity(intent);
		}
	});
	
	menuContact=(TextView)findViewById(R.id.menu_contact);
	menuContact.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
			startActivity(intent);
		}
	});
	
	//navigate to home
	
	menuHomeContainer = (LinearLayout)findViewById(R.id.menu_home_contain);
	// Home is reached through onBackPressed, so it returns to the previous activity in the stack
	// instead of launching a home screen.
	menuHomeContainer.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	});
	//end of home navigation

	
	//search menu
	menuSearchContainer = (LinearLayout)findViewById(R.id.menu_search_contain);
	menuSearchContainer.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
			startActivity(intent);
		}
	});
	//end of search
	
	supportEmail =(TextView)findViewById(R.id.support_email);
	// Each email line shows its string resource underlined in blue and, when tapped, mails that
	// same address.
	underlineText(getString(R.string.support_email),supportEmail);
	supportEmail.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendMail(getString(R.string.support_email));
		}
	});
	
	infoEmail =(TextView)findViewById(R.id.info_email);
	underlineText(getString(R.string.info_email),infoEmail);
	infoEmail.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendMail(getString(R.string.info_email));
		}
	});
	
	servicesEmail =(TextView)findViewById(R.id.services_email);
	underlineText(getString(R.string.services_email),servicesEmail);
	servicesEmail.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendMail(getString(R.string.services_email));
		}
	});
	
	phoneNumber= (TextView)findViewById(R.id.phone_number);
	faxNumber = (TextView)findViewById(R.id.fax_number);
	// The fax number is converted by TiwallTools.toArabicNum and only displayed; the phone number
	// gets the same conversion but is also underlined and tappable.
	String farsiFaxNumber = TiwallTools.toArabicNum(getString(R.string.fax_number));
	faxNumber.setText(farsiFaxNumber);
	underlineText(TiwallTools.toArabicNum(getString(R.string.tel_number)), phoneNumber);
	phoneNumber.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callNumber();
		}
	});
	

	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reports a screen view named "about" plus an Action/Share event to the
		// tracker.
		mTracker.setScreenName("about");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
	}
	
	/**
	 * ACTION_SENDTO with a mailto: URI limits the candidates to apps that handle mail addresses;
	 * the chooser makes the user pick one each time instead of using a default.
	 */
	private void sendMail(String mail) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto",mail, null));
		startActivity(Intent.createChooser(emailIntent,
				"یکی از برنامه های زیر را برگزینید: "));
	}

				/**
				 * ACTION_DIAL only opens the dialer prefilled with the fixed number in the URI,
				 * without placing the call, so no call permission is needed; a missing handler is
				 * logged instead of crashing.
				 */
				private void callNumber() {
				try {
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
				"tel","02155501234", null));
				startActivity(Intent.createChooser(callIntent,
				"یکی از برنامه های زیر را برگزینید: "));
				} catch (ActivityNotFoundException activityException) {
				Log.e("Calling a Phone Number", "Call failed", activityException);
				}
	
	}
			
				/**
				 * Styles a TextView as a link: a fixed blue text color and an UnderlineSpan from 0
				 * to the text's length, so an empty string gets no underline.
				 */
				private void underlineText(String text, TextView textView){
					textView.setTextColor(Color.parseColor("#0000ff"));
					SpannableString content = new SpannableString(text);
					content.setSpan(new UnderlineSpan(), 0,  text.length(), 0); 
					textView.setText(content);
				}
}
