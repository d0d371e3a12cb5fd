package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes right away in onCreate, so it never shows any UI.
 */
public class DummyActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
