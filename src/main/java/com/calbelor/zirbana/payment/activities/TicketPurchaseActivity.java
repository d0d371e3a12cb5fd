/*
 * Shows the showtime list layout and looks up its st_list spinner; no data is loaded and no
 * adapter or listener is attached.
 */
package com.calbelor.zirbana.payment.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;

import com.calbelor.zirbana.payment.R;

public class TicketPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_showtime);
        Spinner showtimeSpiner = (Spinner) findViewById(R.id.st_list);
    }
}
