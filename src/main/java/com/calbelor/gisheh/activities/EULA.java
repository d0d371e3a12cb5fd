/*
 * Shows the license text and an accept button, both in TiwallUIManager's custom font and with
 * labels from ALWrapper.getString. Accepting stores first_run=false in the default shared
 * preferences, then opens LoginActivity and finishes this screen; the back key is ignored, so
 * accepting is the only way on from here.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.utilities.ALWrapper;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.zirbana.activities.LoginActivity;

public class EULA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be requested before setContentView, which Android enforces.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eula);
		
		Button btn_accept = (Button) findViewById(R.id.eula_accept);
		
		/*
		 * set font
		 */
		btn_accept.setTypeface(TiwallUIManager.customFont);
		/*
		 * end of set font
		 */
		
		
		/**
		 * set label
		 */
		ALWrapper.StringResult acceptLabel = ALWrapper.getString(getString(R.string.eula_accept_fa), this);
		// ALWrapper returns either a StringBuffer or a String; the flag picks which of the two to
		// display.
		btn_accept.setText(acceptLabel.isStringBuffer() ? acceptLabel.getStringBuffer() : acceptLabel.getString());
		/**
		 * end of set label
		 */
		
		btn_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View btn) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(EULA.this);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("first_run", false);
				// commit writes synchronously, so the flag is stored before the login screen
				// starts.
				edit.commit();
				final Intent i = new Intent(EULA.this, LoginActivity.class);
				startActivity(i);
				// Finishing takes the license screen off the back stack, so back from login does
				// not return here.
				finish();
			}
		});
		
		
		
		
		TextView txt_content =(TextView) findViewById(R.id.eula_content);
		
		
		/*
		 * set font
		 */
		txt_content.setTypeface(TiwallUIManager.customFont);
		/*
		 * end of set font
		 */
		
		
		
		/**
		 * set label
		 */
		ALWrapper.StringResult contentLabel = ALWrapper.getString(getString(R.string.eula_content), this);
		txt_content.setText(contentLabel.isStringBuffer() ? contentLabel.getStringBuffer() : contentLabel.getString());
		/**
		 * end of set label
		 */
		
		
	}
	
	/**
	 * The empty body swallows the back key, so the screen cannot be dismissed by back without
	 * accepting.
	 */
	@Override
	public void onBackPressed() {
	}
}
