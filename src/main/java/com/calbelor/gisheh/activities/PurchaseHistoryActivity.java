/*
 * Lists stored purchase receipts and offers a right-hand drawer menu that links to about, contact,
 * search and this same history screen. Receipts are read once in onCreate from the payment
 * database; when there are none, an empty-state panel replaces the list and its track link opens a
 * web page in the browser.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.HistoryAdapter;
import com.calbelor.zirbana.payment.data.Purchase;
import com.calbelor.zirbana.payment.database.DatabaseHandlerPayment;

import java.util.ArrayList;

public class PurchaseHistoryActivity extends Activity {
	private DrawerLayout mDrawerLayout;
	private ListView purchaseHistoryList;
	private HistoryAdapter histroyAdapter;
	private TextView historyTitle;
	private Context context = this;
	private TextView backIcon;
	private TextView menuAbout;
	private TextView menuReceipt;
	private TextView menuContact;
	private LinearLayout menuContactContainer;
	private LinearLayout menuHomeContainer;
	private LinearLayout menuSearchContainer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().hide();
		setContentView(R.layout.activity_history_list);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drwer_layout_history);

		historyTitle = (TextView) findViewById(R.id.title_history_list);
		// Tapping the title opens the drawer from the right edge.
		historyTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		backIcon = (TextView) findViewById(R.id.back_icon);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		menuReceipt = (TextView) findViewById(R.id.menu_receipt);
		menuReceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The application context only names the target class; the activity's own
				// startActivity launches it, so the new screen joins this task.
				Intent intent = new Intent(getApplicationContext(),PurchaseHistoryActivity.class);
				startActivity(intent);
			}
		});

		menuAbout = (TextView) findViewById(R.id.menu_about);
		menuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		 
		 menuContactContainer=(LinearLayout) findViewById(R.id.menu_contact_us_container);
		 menuContactContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(getApplicationContext(),ContactActivity.class);
					startActivity(intent);
				}
			});
		 
			menuContact=(TextView) findViewById(R.id.menu_contact);
			 menuContact.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent=new Intent(getApplicationContext(),ContactActivity.class);
						startActivity(intent);
					}
				});
			 
			 menuHomeContainer=(LinearLayout) findViewById(R.id.menu_home_contain);
			 menuHomeContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The home item acts like the back key and returns to the previous screen.
						onBackPressed();
					}
				});
			 
			 menuSearchContainer=(LinearLayout) findViewById(R.id.menu_search_contain);
			 menuSearchContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent =new Intent(getApplicationContext(),SearchListActivity.class);
						startActivity(intent);
					}
				});
			 
			 final TextView purchaseEmptyMessage=(TextView) findViewById(R.id.purchese_empty_message);
			 RelativeLayout trackPurchase=(RelativeLayout) findViewById(R.id.track_purchase);
			 final RelativeLayout purchaseEmptyContainer=(RelativeLayout) findViewById(R.id.purchase_empty_container);
		
		
          DatabaseHandlerPayment dbh = new DatabaseHandlerPayment(context);
		
		// Read once here, so receipts added while this screen is open do not show until it is
		// created again.
		ArrayList<Purchase> ListPurchases = dbh.getTableDataReceipt();

		if (!ListPurchases.isEmpty()) {

			purchaseHistoryList = (ListView) findViewById(R.id.history_list);
			histroyAdapter = new HistoryAdapter(PurchaseHistoryActivity.this, ListPurchases);
			purchaseHistoryList.setAdapter(histroyAdapter);

		} else {
			purchaseEmptyContainer.setVisibility(View.VISIBLE);
			
			 // The listener is only attached when the empty panel is shown.
			 trackPurchase.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Uri uri = Uri.parse("http://shop.example/receipts");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				});
		}

	}

}
