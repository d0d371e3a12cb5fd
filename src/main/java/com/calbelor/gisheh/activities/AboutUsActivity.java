/*
 * Shows an about screen whose mail and phone rows open a mail chooser or a dialer chooser, next to
 * a right-side drawer menu that leads to the receipt, about, contact and search screens. onCreate
 * inflates the layout, styles the contact rows as blue underlined links through underlineText, and
 * wires every click listener. onResume reports a screen view and an event to the analytics tracker
 * taken from the application. The application context is kept in a static field so that
 * getAppContext can hand it out once onCreate has run.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.styles.FaExitIcon;
import com.calbelor.gisheh.utilities.TiwallTools;

public class AboutUsActivity extends Activity {
	private Tracker mTracker;
	private DrawerLayout mDrawerLayout;
    private TextView backIcon, menuIcon, mailIcon, telIcon,aboutText,mailTitle,mailAddress, telNumber;
    private LinearLayout menuContactContainer, menuHomeContainer, menuSearchContainer,mailContainer,telContainer;
    private LinearLayout headerAboutContainer;
    private TextView menuAbout, detailAboutus,menuReceipt;
    private TextView menuContact;
    private FaExitIcon  exitIcon;
    
    /**
     * Static, so it outlives this activity; it is filled with the application context on each
     * onCreate and read through getAppContext.
     */
    private static Context context;

    public String imageUrl = "http://api.tickets.example/barcode?text=701532";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AboutUsActivity.context = getApplicationContext();
        TiwallApplication application = (TiwallApplication) getApplication();
        // Fetched once here and reused in onResume, which always runs after onCreate, so the
        // tracker is set by the time hits are sent.
        mTracker = application.getDefaultTracker();
        // getActionBar returns null when the theme has no action bar, so this line relies on a
        // theme that provides one.
        getActionBar().hide();

        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_aboutus_new);
        
        backIcon = (TextView) findViewById(R.id.back_icon);
        aboutText =  (TextView) findViewById(R.id.about_text);
        telIcon= (TextView) findViewById(R.id.gishe_tel);
        mailIcon= (TextView) findViewById(R.id.gishe_mail);
        telNumber= (TextView) findViewById(R.id.tel_number);
        mailAddress= (TextView) findViewById(R.id.mail_adress);
        
        telContainer= (LinearLayout) findViewById(R.id.tel_container);
        mailContainer= (LinearLayout) findViewById(R.id.mail_container);
        
        // underlineText also paints the text blue, and the icon gets the same colour separately so
        // that icon and text look like one link.
        underlineText(getString(R.string.gishe_mail), mailAddress);
        mailIcon.setTextColor(Color.parseColor("#0000ff"));
        
        // Only the shown text passes through TiwallTools.toArabicNum; callNumber dials its own
        // fixed number and never reads this resource.
        underlineText(TiwallTools.toArabicNum(getString(R.string.tel_number_about)), telNumber);
        telIcon.setTextColor(Color.parseColor("#0000ff"));
        // The icon and the number text both trigger the same dial action, so a tap on either one
        // works.
        telIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber();
			}
		});
        telNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber();
			}
		});
        // The address text and the mail icon both call sendMail, just as the phone row does with
        // callNumber.
        mailAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMail();
			}
		});
        mailIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMail();
			}
		});
        
        
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_about);
        // openDrawer with Gravity.RIGHT needs a drawer view with a matching layout gravity inside
        // drawer_layout_about, or DrawerLayout throws.
        aboutText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});
        backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whichever activity launched it.
				finish();
			}
		});
        menuReceipt = (TextView) findViewById(R.id.menu_receipt);
        menuReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), PurchaseHistoryActivity.class);
				startActivity(intent);
			}
		});
        menuAbout = (TextView) findViewById(R.id.menu_about);
        menuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new copy of this same activity with a fade transition; the current
				// instance stays underneath on the back stack.
				Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
        
        // The container and its label (below) both open ContactActivity, so a tap anywhere on the
        // row works.
        menuContactContainer = (LinearLayout) findViewById(R.id.menu_contact_us_container);
        menuContactContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(intent);
			}
		});
        menuContact = (TextView) findViewById(R.id.menu_contact);
        menuContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(intent);
			}
		});
       
        menuHomeContainer = (LinearLayout) findViewById(R.id.menu_home_contain);
        menuHomeContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Home is reached by going back rather than by starting an activity, so it returns
				// to whatever screen opened this one.
				onBackPressed();
			}
		});
        menuSearchContainer = (LinearLayout) findViewById(R.id.menu_search_contain);
        menuSearchContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), SearchListActivity.class);
				startActivity(intent);
			}
		});
	}
    @Override
    protected void onResume() {
            super.onResume();
            // The screen name stays set on the shared tracker, so the screen view and any later
            // hit from this tracker are attributed to about; both hits are sent again on every
            // resume, including a return from a chooser.
            mTracker.setScreenName("about");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }
    
 
    
    /**
     * Returns null until some AboutUsActivity has gone through onCreate.
     */
    public static Context getAppContext() {
        return AboutUsActivity.context;
    }
    
    /**
     * Builds a mailto URI for a fixed recipient and wraps the SENDTO intent in a chooser so the
     * user picks the mail app; the address shown on screen comes from a resource and is not read
     * here.
     */
    private void sendMail() {
    	startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@tickets.example", null)), "یکی از برنامه های زیر را برگزینید: "));
    }
    /**
     * ACTION_DIAL only fills in the dialer and needs no call permission; if no activity can handle
     * the chooser, the exception is logged and nothing else happens.
     */
    private void callNumber() {
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "02155550100", null)), "یکی از برنامه های زیر را برگزینید: "));
        } 
        catch (ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }
    /**
     * The span runs from 0 to text.length(), so every character is underlined; for a 10-character
     * string it covers indices 0 to 9.
     */
    private void underlineText(String text,TextView textView){
    	   textView.setTextColor(Color.parseColor("#0000ff"));
           SpannableString content = new SpannableString(text);  
           content.setSpan(new UnderlineSpan(), 0, text.length(), 0);  
           textView.setText(content); 
    }
}
