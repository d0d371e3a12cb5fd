/*
 * Shows a push notification whose JSON payload arrives in the intent's "com.parse.Data" extra:
 * title and body in the app font, an image loaded from the media address, and a details page
 * preloaded into a hidden web view. The details button reveals the web view, and the back key
 * hides it first before leaving the screen.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Notification;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity{
	
	private TextView notification_title;
	private NetworkedCacheableImageView notification_image;
	private View notifImage_progressbar;
	private TextView notification_body;
	private Notification notification;
	private String notifString;
	private Button moreDetails;
	private WebView moreDetailsWebView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.activity_notification);
		
		
		notifString =(String) getIntent().getExtras().get("com.parse.Data");
		
		try {
			// A payload that fails to parse has nothing to show, so the screen closes.
			JSONObject notifObject=new JSONObject(notifString);
			notification=Notification.fromJSON(notifObject);
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}
		
		initializeView();
		setListeners();
		
		notification_title.setText(notification.getTitle());
		notification_title.setTypeface(TiwallUIManager.customFont);
		
		notification_body.setText(notification.getBody());
		notification_body.setTypeface(TiwallUIManager.customFont);
		
		
		// The image path from the payload is appended to the media base address from resources.
		String image_url=getString(R.string.media_address)+notification.getImageUrl();
		
		if (image_url!= null){
			boolean fromCache = notification_image.loadImage(image_url,
					 		    new NetworkedCacheableImageView.DisplayListener(notifImage_progressbar));

    		// A cached image needs no progress bar; otherwise the progress bar is handed to the
    		// DisplayListener passed to loadImage.
    		if (fromCache)
    			notifImage_progressbar.setVisibility(View.GONE);  				

		}
		
		// The page loads now while the web view is still hidden, so it may already be ready when
		// the button shows it.
		moreDetailsWebView.loadUrl(getString(R.string.website_address)+notification.getUrl());
		
		moreDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreDetailsWebView.setVisibility(View.VISIBLE);
			}
		});
		
		
			
	}



	private void initializeView() {
		notification_title =(TextView) findViewById(R.id.notification_title);
		notification_image =(NetworkedCacheableImageView) findViewById(R.id.notification_image);
		notifImage_progressbar =findViewById(R.id.notification_image_progressbar);
		notification_body =(TextView) findViewById(R.id.notification_body);
		moreDetails=(Button) findViewById(R.id.more_details_button);
		moreDetailsWebView=(WebView) findViewById(R.id.details_web_view);
	}
	
	
	private void setListeners() {
		
	}
	
	@Override
	public void onBackPressed() {
		// A visible details page is closed first; only a second back press leaves the activity.
		if (moreDetailsWebView.getVisibility()==View.VISIBLE)
			moreDetailsWebView.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}


}
