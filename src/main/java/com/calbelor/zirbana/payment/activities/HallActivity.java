/*
 * Shows one showtime's seat map in a WebView and collects the picked chairs before payment. A
 * background thread fetches the hall markup, styles and sections through BussinessLayer. The UI
 * thread then loads the page and adds one tab per section, and each tab asks the page to switch
 * sections. After each page load, an injected script routes the page's onChairSelectionChange
 * calls to WebAppInterface.testCall, which stores raw values in activity fields and display
 * strings in chDesc, chCount and chPrice. A Timer copies those strings into the text views every
 * half second, and the accept button forwards the raw values once count is above zero.
 */
package com.calbelor.zirbana.payment.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.cloud.BussinessLayer;
import com.calbelor.zirbana.payment.data.Hall;
import com.calbelor.zirbana.payment.styles.PageTitleYekanTextView;
import com.calbelor.zirbana.payment.utilities.TiwallTools;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's new-API warning is silenced for the whole class, but the evaluateJavascript calls are
 * still guarded by a KITKAT version check at runtime.
 */
@SuppressLint("NewApi")
public class HallActivity extends Activity {

    private WebView wv;
    public TextView pinchIcon;
    public RelativeLayout accept_button;
    Button b1;
    TextView result;
    public TextView selected_chairs_count;
    public TextView selected_chairs;
    public TextView total_price;
    EditText ed1;
    Hall hall;
    /**
     * chairs, count and the price fields below hold the last selection exactly as the page
     * reported it, unformatted, and are passed as extras to PurchaseFinalStepActivity.
     */
    public String chairs;
    /**
     * Stays 0 until the page reports a selection through testCall, which keeps the accept button
     * from leaving this screen.
     */
    public int count;
    public String originalPrice;
    public String priceDesc;
    public String originalPriceDesc;
    public String discountedDesc;
    public String totalPrice;
    TextView title;
    TextView event_title_list;
    String eventTitle = "";
    /**
     * Display strings written by testCall on the WebView's JavaScript thread and read by the timer
     * on the UI thread; they stay null until the first selection arrives.
     */
    public String chPrice;
    public String chDesc;
    public String chCount;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_web_view_hall);


        WebView webView = (WebView) this.findViewById(R.id.webView);
        // The starting intent must carry extras, since getExtras() returns null without them and
        // every read here would throw.
        String url = getIntent().getExtras().getString("url");
        final String urn = getIntent().getExtras().getString("urn");
        final Integer showtimeId = getIntent().getExtras().getInt("showtimeId");
        final String showtimeTitle = getIntent().getExtras().getString("showtimeTitle");
        final String showtimeDateTime = getIntent().getExtras().getString("showtimeDateTime");
        final int duration = getIntent().getExtras().getInt("duration");
        Log.e("showtimeDateTimehall", "showtimeDateTime" + showtimeDateTime);

        final LinearLayout btn_row = (LinearLayout) findViewById(R.id.btn_row);
        final LinearLayout btn_row_in = (LinearLayout) findViewById(R.id.btn_row);
        final HorizontalScrollView sec = (HorizontalScrollView) findViewById(R.id.section_row);
        selected_chairs = (TextView) findViewById(R.id.chairs_detail_text);
        selected_chairs_count = (TextView) findViewById(R.id.chairs_count_text);
        total_price = (TextView) findViewById(R.id.total_price);
        accept_button = (RelativeLayout) findViewById(R.id.accept_button);
        pinchIcon = (TextView) findViewById(R.id.pinch_icon);
        eventTitle = getIntent().getExtras().getString("eventTitle");
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int y = size.y;
        pinchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HallActivity.this, "می توانید با دو انگشت روی سالن زوم کنید", Toast.LENGTH_SHORT).show();
            }
        });


        // Built-in pinch zoom is on while its on-screen buttons are hidden; overview mode with a
        // wide viewport makes the page start zoomed out to fit the width.
        wv = (WebView) findViewById(R.id.webView);
        WebSettings wvSettings = wv.getSettings();
        wvSettings.setBuiltInZoomControls(true);
        wvSettings.setSupportZoom(true);
        wvSettings.setDisplayZoomControls(false);
        wvSettings.setLoadWithOverviewMode(true);
        wvSettings.setUseWideViewPort(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setJavaScriptEnabled(true);

        WebAppInterface wai = new WebAppInterface();
        // The bridge is published to page scripts as the global "app", and this name must match
        // app.testCall in the injected function.
        wv.addJavascriptInterface(wai, "app");


        wvSettings.setDefaultTextEncodingName("UTF-8");
        // Zero width with weight 0.25 gives each tab a quarter of the row's spare width; the same
        // params object is set on every tab.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        final BussinessLayer layer = new BussinessLayer();

        // lets the hall page report chair selection changes to WebAppInterface.testCall, once the page has loaded
        final String chairsSelectionListenerJs = "function onChairSelectionChange(selectedChairsData){app.testCall(selectedChairsData);}";
        // The function is defined again after every finished load, so it survives the page being
        // replaced; older versions run it as a javascript: URL.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    wv.evaluateJavascript(chairsSelectionListenerJs, null);
                else
                    wv.loadUrl("javascript:" + chairsSelectionListenerJs);
            }
        });

        // the hall is fetched off the main thread; the page and section tabs are built back on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If getHall throws, the exception is only logged and hall stays null, which
                    // the UI runnable then reports with a toast.
                    hall = layer.getHall(showtimeId, urn);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hall == null) {
                            Toast.makeText(HallActivity.this, R.string.disconect_message, Toast.LENGTH_LONG).show();
                            return;
                        }
                        String dataInHTML = "<html><body><style>" + hall.css + "</style>" + hall.html + "</body></html>";
                        // loadData would end the page at the first '#' of the css
                        wv.loadDataWithBaseURL(null, dataInHTML, "text/html", "UTF-8", null);

                        int width = size.x;

                        for (int i = 0; i < hall.sections.size(); i++) {

                            PageTitleYekanTextView tv = new PageTitleYekanTextView(HallActivity.this);
                            tv.setText(hall.sections.get(i).getTitle());
                            tv.setId(i);
                            tv.setGravity(Gravity.CENTER);
                            // Up to four sections share the screen width evenly, and more than
                            // four get a quarter each. On a 1080-pixel-wide screen, three sections
                            // get 360 pixels each and six get 270.
                            if (hall.sections.size() <= 4)
                                tv.setWidth(width / hall.sections.size());
                            else
                                tv.setWidth(width / 4);

                            tv.setOnClickListener(loadSectionHtml(wv, i));

                            // Inserting at index 0 puts each new tab before the earlier ones, so
                            // sections A, B, C end up as children C, B, A.
                            btn_row.addView(tv, 0);
                            tv.setBackgroundColor(getResources().getColor(R.color.gishe_red));

                            tv.setLayoutParams(params);

                        }
                    }
                });
            }
        }).start();

        // Runs 100 ms after onCreate on the main thread's handler; this delay does not wait for
        // the hall fetch to finish.
        final HorizontalScrollView hScrollView = sec;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                hScrollView.fullScroll(View.FOCUS_RIGHT);


            }
        }, 100);
        // The intent is always built, but it is started only when the last reported count is
        // positive; otherwise a toast is shown.
        accept_button.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                Intent nextPage = new Intent(HallActivity.this, PurchaseFinalStepActivity.class);
                nextPage.putExtra("chairs", chairs);
                nextPage.putExtra("count", count);
                nextPage.putExtra("eventTitle", eventTitle);
                nextPage.putExtra("showtimeId", showtimeId);
                nextPage.putExtra("showtimeTitle", showtimeTitle);
                nextPage.putExtra("urn", urn);
                nextPage.putExtra("originalPrice", originalPrice);
                nextPage.putExtra("totalPrice", totalPrice);
                nextPage.putExtra("priceDesc", priceDesc);
                nextPage.putExtra("originalPriceDesc", originalPriceDesc);
                nextPage.putExtra("discountedDesc", discountedDesc);
                nextPage.putExtra("showtimeDateTime", showtimeDateTime);
                nextPage.putExtra("duration", duration);
                if (HallActivity.this.count > 0) {
                    startActivity(nextPage);
                } else {
                    Toast.makeText(getApplicationContext(), "هنوز صندلی انتخاب نشده."
                            , Toast.LENGTH_LONG).show();
                }


            }
        });
        // refreshes the selected chairs info every half second, until the screen is destroyed
        timer = new Timer();


        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selected_chairs.setText(chDesc);
                        selected_chairs_count.setText(chCount);
                        total_price.setText(chPrice);
                    }
                });
            }
        };
        // First run after 1 ms, then every 500 ms, so the text views trail a new selection by at
        // most about half a second.
        timer.schedule(task, 1L, 500L);

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Called once per tab while the tabs are built, not on click, and for any index above 0 it
     * re-applies settings already set in onCreate. The returned listener reads hall at click time
     * and runs selectSectionById with the section id quoted, so id 7 yields
     * selectSectionById('7').
     */
    View.OnClickListener loadSectionHtml(final WebView wv, final Integer i) {

        if (i > 0) {
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
        }

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sectionSelectionJs = "selectSectionById('" + hall.sections.get(i).getId() + "')";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    wv.evaluateJavascript(sectionSelectionJs, null);
                else
                    wv.loadUrl("javascript:" + sectionSelectionJs);
            }
        };
    }

    /**
     * Keeps link navigation inside the WebView by loading the url itself and returning true so no
     * other app is asked to handle it.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public class WebAppInterface {
        public String showtimeId;
        public String urn;
        public String showtimeTitle;
        public String eventTitle;
        public String method;
        public String price;
        public String chairsString;
        public String chairsCount;
        public String originalPriceString;
        public String originalPriceDescString;
        public String totalPriceString;


        @JavascriptInterface
        public void testCall(final String chairs) throws JSONException {

            JSONObject myjson = new JSONObject(chairs);
            chairsString = TiwallTools.formatNumberToFarsi(myjson.getString("chairs"));
            HallActivity.this.chairs = myjson.getString("chairs");
            chairsCount = TiwallTools.formatNumberToFarsi(String.valueOf(myjson.getInt("count")));
            HallActivity.this.count = myjson.getInt("count");
            originalPriceString = TiwallTools.formatNumberToFarsi(myjson.getString("originalPrice") );
            HallActivity.this.originalPrice = myjson.getString("originalPrice");
            totalPriceString = TiwallTools.formatNumberToFarsi(myjson.getString("totalPrice"));
            HallActivity.this.totalPrice = myjson.getString("totalPrice");
            HallActivity.this.priceDesc = myjson.getString("priceDesc");
            originalPriceDescString = TiwallTools.formatNumberToFarsi(myjson.getString("originalPriceDesc"));
            HallActivity.this.originalPriceDesc = myjson.getString("originalPriceDesc");
            HallActivity.this.discountedDesc = myjson.getString("discountedDesc");
            chCount = chairsCount;


            Log.e("chdesc", "chdesc" + HallActivity.this.chairs);
            // Both branches give the formatted total plus the currency word. Without a priceDesc
            // the description is just the raw chair list. With one, it adds a blank line,
            // priceDesc, the original-price label with formatted originalPrice, and
            // discountedDesc.
            if (HallActivity.this.priceDesc.isEmpty()) {
                chPrice = totalPriceString + " " + "تومان ";
                chDesc = HallActivity.this.chairs;
            } else {
                chPrice = totalPriceString + " " + "تومان ";
                chDesc = HallActivity.this.chairs + "\n\n" + HallActivity.this.priceDesc + "\n" + "بهای اصلی: " + originalPriceString + " " + "تومان " + HallActivity.this.discountedDesc;

            }

        }


    }


}
