package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.calbelor.gisheh.R;
import com.parse.ParseAnalytics;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Records the app open with Parse using the launching intent before the layout is shown.
        ParseAnalytics.trackAppOpenedInBackground(getIntent());

        setContentView(R.layout.activity_splashscreen);

        passSplashScreen();


    }

    private void passSplashScreen() {
        // The callback still runs after 1500 ms even if the user left the splash, and then
        // launches the list anyway.
        new Handler().postDelayed(new Runnable() {

			/*
             * Showing splash screen with a timer.
			 */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the main list activity
                Intent i = new Intent(SplashScreen.this, SubjectItemsListActivity.class);
                // Clears the stack so going back from the list does not return to the splash.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // On the first run the defaults are written and the licence opens over home.
                if (PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).getBoolean("first_run", true)) {
                    Settings.firstRun(SplashScreen.this);
                    startActivities(new Intent[] { i, new Intent(SplashScreen.this, EULA.class) });
                } else {
                    startActivity(i);
                }


                // close this activity
                finish();
            }
        }, 1500);
    }

}
