/*
 * Lists an event's showtimes in a spinner and sends the chosen one to seat selection or straight
 * to the final purchase step. onCreate reads urn, id and the purchase description from the intent
 * and shows the description in a styled right-to-left WebView when it is not empty. It then shows
 * a loading panel while ZBService fetches the event. On success the first event is kept and the
 * showtimes are fetched synchronously on that callback thread; the UI thread then sets the title,
 * hides the panel and fills the spinner. Each spinner selection rebinds the select-chairs button,
 * and the event's method picks the target screen.
 */
package com.calbelor.zirbana.payment.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.adapters.ShowtimeAdapter;
import com.calbelor.zirbana.payment.business.ZBCallBack;
import com.calbelor.zirbana.payment.business.ZBService;
import com.calbelor.zirbana.payment.cloud.BussinessLayer;
import com.calbelor.zirbana.payment.data.Showtime;
import com.calbelor.zirbana.payment.models.ZBErrorMessage;
import com.calbelor.zirbana.payment.models.ZBHall;
import com.calbelor.zirbana.payment.models.ZBShowtime;
import com.calbelor.zirbana.payment.models.ZbEvent;
import com.calbelor.zirbana.payment.utilities.TiwallTools;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowtimesActivity extends Activity {

    private ArrayList<ZBShowtime> showtimes;
    private ListView shotimesList;

    private ShowtimeAdapter showtimeAdapter;
    private String urn;
    private String purchaseDesc;
    private int eventId;
    /**
     * These static fields are shared by every instance and outlive it; eventTitle is rewritten by
     * each successful load, so the last loaded event wins.
     */
    public static String eventTitle = "";
    public static String shwtimeTitle = "";
    public static String continueShowTime = "";
    public static String selectShowTime1 = "";
    private TextView selectShowtime, selectChairsText;
    public RelativeLayout selectShowtimeContainer, loadingContainer;
    public LinearLayout purchaseDescContainer;
    public Spinner showtimeListSpinner;
    public RelativeLayout continueContainer;
    public RelativeLayout selectChairsContainer;
    public RelativeLayout showtimeListContainer;
    private WebView purchaseDescDetail;
    public static ZBHall hall;
    private TextView backIcon;
    private TextView eventName;
    private String previousActivity = "";
    /**
     * Set on the callback thread before the UI runnable is posted, and that runnable reads its
     * method and duration.
     */
    public ZbEvent eventTest = null;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        showtimes = new ArrayList<ZBShowtime>();
        urn = "";
        purchaseDesc = "";
        eventId = -1;
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.activity_list_showtime);
        continueContainer = (RelativeLayout) findViewById(R.id.return_home);
        selectChairsContainer = (RelativeLayout) findViewById(R.id.select_chairs_container);
        purchaseDescDetail = (WebView) findViewById(R.id.purchase_desc);
        backIcon = (TextView) findViewById(R.id.back_icon);

        // Extras are required: getInt yields 0 for a missing id, and a missing PurchasePriceDesc
        // leaves purchaseDesc null for the equals check below.
        urn = getIntent().getExtras().getString("urn");
        eventId = getIntent().getExtras().getInt("id");
        purchaseDesc = getIntent().getExtras().getString("PurchasePriceDesc");
        eventId = getIntent().getExtras().getInt("id");
        showtimeListSpinner = (Spinner) findViewById(R.id.st_list);
        selectShowtimeContainer = (RelativeLayout) findViewById(R.id.select_showtime_container);
        selectShowtime = (TextView) findViewById(R.id.select_showtime);
        showtimeListContainer = (RelativeLayout) findViewById(R.id.showtime_list_container);
        purchaseDescContainer = (LinearLayout) findViewById(R.id.purchase_desc_container);
        // Tapping the prompt opens the spinner's dropdown and hides the prompt; nothing here shows
        // it again.
        selectShowtimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtimeListSpinner.performClick();
                selectShowtimeContainer.setVisibility(View.GONE);
            }
        });
        selectChairsText = (TextView) findViewById(R.id.select_chairs_text);
        if (purchaseDesc.equals("")) {
            purchaseDescContainer.setVisibility(View.GONE);
        } else {
            // The description is wrapped in a page that loads the Yekan font from the app's assets
            // and lays the text out right to left, justified.
            String styledHtml = "<html><head>\n" +
                    "<style type=\"text/css\">\n" +
                    "@font-face {\n" +
                    "    font-family: Yekan;\n" +
                    "    src: url(\"file:///android_asset/fonts/Yekan.ttf\")\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>" +
                    "<div style=\"direction: rtl; text-align: justify; line-height: 20px; font-size:16px; color:#989898; font-family:Yekan; );\">" + purchaseDesc + "</div>" +
                    "</html>";
            // Links tapped in the description go to an ACTION_VIEW intent for another app;
            // returning true stops the WebView from opening them itself.
            purchaseDescDetail.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;

                }
            });
            purchaseDescDetail.loadDataWithBaseURL("", styledHtml, "text/html", "UTF-8", "");

        }
        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        eventName = (TextView) findViewById(R.id.event_title);
        ZBService service = new ZBService(urn);
        final BussinessLayer bl = new BussinessLayer();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loading panel stays up until onSucceed's UI runnable or onFailed hides it.
        loadingContainer.setVisibility(View.VISIBLE);
        service.fetchEvent(this, new ZBCallBack<ZbEvent>() {
            @Override
            public void onSucceed(ArrayList<ZbEvent> response) {
                // Only the first event of the response is used; the list must not be empty, since
                // get(0) throws otherwise.
                final ZbEvent event = response.get(0);
                eventTest = event;
                // onSucceed runs on a pool thread, so the showtimes are fetched here, off the main thread
                try {
                    // getShowtimes blocks this callback thread until the request returns.
                    final ArrayList<Showtime> responses = bl.getShowtimes(urn);
                    // a failed request gives null; it and a thrown error are told as a failed fetch
                    if (responses == null) {
                        // Calls this callback's own onFailed, which ignores its argument, so null
                        // is enough to hide the panel and show the R.string.disconect_message
                        // toast.
                        onFailed(null);
                        return;
                    }
                    ShowtimesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Titles longer than 25 characters are cut to their first 25 plus
                            // "...", so a 30-character title shows 25 characters and the dots. The
                            // title is appended after the label's current text and ": ".
                            eventTitle = event.getTitle().toString();
                            if (eventTitle.length() > 25) {
                                String clippedeventTitle = eventTitle.substring(0, 25) + "...";
                                eventName.setText(eventName.getText() + ": " + clippedeventTitle);
                            } else
                                eventName.setText(eventName.getText() + ": " + eventTitle);
                            loadingContainer.setVisibility(View.GONE);
                            // The ShowtimeAdapter is kept in a field, while the spinner itself
                            // gets the string adapter built by ShowtimeToArrayAdapter.
                            showtimeAdapter = new ShowtimeAdapter(ShowtimesActivity.this, responses, eventTitle, urn, eventTest.getMethod(), eventTest.getDuration());
                            ShowtimeToArrayAdapter(getApplicationContext(), responses, eventTitle, urn, eventTest.getMethod(), eventTest.getDuration());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(null);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailed(null);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(ZBErrorMessage error) {
                ShowtimesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingContainer.setVisibility(View.GONE);
                        Toast.makeText(ShowtimesActivity.this, R.string.disconect_message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fills the st_list spinner with one line per showtime and binds the select-chairs button to
     * the selected one. Each line is "title | remained text". For methods 10, 11 and 12, it also
     * adds the price passed through TiwallTools.formatNumberToFarsi and the currency word. An
     * empty list gives a single placeholder line instead. The adapter returned is the one already
     * set on the spinner.
     */
    public ArrayAdapter<String> ShowtimeToArrayAdapter(final Context context, final ArrayList<Showtime> ShowtimeList, final String eventName, final String urn, final int method, final int duration) {

        List<String> spinnerArray = new ArrayList<String>();

        final Spinner spinner = (Spinner) findViewById(R.id.st_list);


        // The adapter is backed by spinnerArray, so each add below appends to that list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ShowtimesActivity.this, R.layout.spinner_item, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        if (ShowtimeList.size() == 0) {
            adapter.add(getString(R.string.finished_purchase_time));

        } else {
            for (int i = 0; i < ShowtimeList.size(); i++) {

                // For method 11, title T, remained text R and price 50000, the line is "T | R | ",
                // then formatNumberToFarsi of 50000, then the currency word.
                if(method == 10 || method == 11 || method == 12){
                    adapter.add(ShowtimeList.get(i).getTitle()+" | "
                            +ShowtimeList.get(i).getRemainedText()+" | "
                            +TiwallTools.formatNumberToFarsi(ShowtimeList.get(i).getEventPrice())+" تومان" );
                }else {
                    adapter.add(ShowtimeList.get(i).getTitle()+" | " + ShowtimeList.get(i).getRemainedText());
                }

            }
        }

        spinner.setAdapter(adapter);
        // Spinner also reports its first selection once laid out, so the button is bound to
        // position 0 without user action; each later selection replaces the listener with one for
        // the new position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // With no showtimes the placeholder is the only item, so the button is made
                // visible but a click only shows the R.string.finished_purchase_time_button toast.
                if (ShowtimeList.size() == 0) {
                    selectChairsContainer.setVisibility(View.VISIBLE);
                    selectChairsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getApplicationContext(), getString(R.string.finished_purchase_time_button), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {

                    selectChairsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();

                            // method 2 goes to HallActivity for seat picking; 0, 10, 11 and 12 go
                            // straight to PurchaseFinalStepActivity with the method passed along;
                            // any other value shows a toast and starts nothing.
                            if (method == 2) {
                                intent = new Intent(getApplicationContext(), HallActivity.class);
                                intent.putExtra("eventTitle", eventName);

                            } else if (method == 0 || method == 10 || method == 11 || method == 12) {
                                intent = new Intent(getApplicationContext(), PurchaseFinalStepActivity.class);
                                intent.putExtra("method", method);


                            } else {
                                Toast.makeText(getApplicationContext(), "خرید این برنامه در این نسخه ممکن نیست", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // Both targets get the same extras; HallActivity reads url, urn,
                            // showtimeId, showtimeTitle, showtimeDateTime, duration and eventTitle
                            // from them.
                            intent.putExtra("urn", urn);
                            intent.putExtra("eventTitle", eventName);
                            intent.putExtra("showtimeId", ShowtimeList.get(position).getId());
                            intent.putExtra("showtimeTitle", ShowtimeList.get(position).getTitle());
                            intent.putExtra("showtimeDateTime", ShowtimeList.get(position).getDateTime());
                            intent.putExtra("duration",duration);
                            intent.putExtra("remained", ShowtimeList.get(position).getRemained());
                            // The hall page url is built from the event urn and the showtime id.
                            intent.putExtra("url", "https://store.ticketing.example/" + urn + "/hall?format=html&showtimeId=" + ShowtimeList.get(position).getId());
                            intent.putExtra("price", ShowtimeList.get(position).getEventPrice());
                            // NEW_TASK is required because the activity is started from the
                            // application context, which is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);

                        }
                    });
                }

            }

            // Leaves the button bound to the previously selected showtime.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return adapter;
    }



}
