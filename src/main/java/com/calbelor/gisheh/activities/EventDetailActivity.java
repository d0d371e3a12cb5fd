/*
 * Shows the full detail screen for one event passed in through the starting intent, and offers
 * sharing, maps, ticket purchase, a full-screen poster view and a photo-report gallery. onCreate
 * reads the event once into myEvent, fills every text view and hides each section whose data is
 * blank, then builds an HTML page for the event body and starts the gallery load. The share dialog
 * builds its text from generateHeaderString and generateDetailsString. Photo reports and related
 * pages both use the same pattern: show cached JSON at once if a record exists, then refresh
 * through a FetchDataTask on the thread pool. The full-screen pager and its photo list are static,
 * so every instance of this screen uses the same ones.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.EventGalleryAdapter;
import com.calbelor.gisheh.adapters.FullScreenImagePagerAdapter;
import com.calbelor.gisheh.adapters.ShareIntentListAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Fetchable;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.data.PhotoReport;
import com.calbelor.gisheh.database.BusinessLayer;
import com.calbelor.gisheh.database.FetchDataTask;
import com.calbelor.gisheh.database.RetrieveData;
import com.calbelor.gisheh.thirdparty.SolarCalendar;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.gisheh.views.SlidingTabLayout;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;
import com.calbelor.zirbana.payment.cloud.BussinessLayer;
import com.calbelor.zirbana.payment.data.Globals;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends Activity {

    /**
     * Static full-screen viewer state. The poster click fills fullScreenPhotos and shows
     * fsViewPager, and onBackPressed hides the pager before it finishes the screen. All instances
     * of this screen share these fields.
     */
    public static FullScreenImagePagerAdapter fsImageAdapter;
    public static ViewPager fsViewPager;
    public static boolean photosStarted = false;
    public static ArrayList<Photo> fullScreenPhotos = new ArrayList<Photo>();
    /**
     * Static holder for related-page events. Only updateAdversListViewAfterFetching writes it, and
     * it is cleared before each refill.
     */
    private static ArrayList<Event> events = new ArrayList<Event>();
    private TextView hasPageId;
    private TextView shareIcon;

    private Event myEvent;
    private TextView eventTitle;
    private View decor;
    private NetworkedCacheableImageView event_poster;
    private View poster_progressbar;
    private TextView purchaseButtom, laterPurchaseText;
    private RelativeLayout eventPriceContainer;
    private LinearLayout eventDurationContainer;
    private View locationSeparatorLine;
    private LinearLayout eventPlaceAddressContainer;
    private TextView eventTextPlace;
    private TextView eventTextDuration;
    private TextView eventTextPrice;
    /**
     * Button captions picked from the event's method code in onCreate and passed on as extras to
     * the showtimes and related-page screens.
     */
    public String continueShowTime = "";
    public String selectShowTime = "";
    private WebView evDetailsWebView;
    private Tracker mTracker;
    private TextView eventTextAuthor, eventTextDirector, eventTextProducer, eventTextArtist, eventTextTranslator, eventTextPriceDetail;
    private TextView eventTextPlaceAddress;
    private RelativeLayout eventTimeContainer;
    private TextView eventTextTime;
    private TextView eventMapIcon;
    private TextView backIcon;
    private LinearLayout addressTitleContainer;
    /**
     * Keeps the latest related-page task that fetchRelatedPage started. Each call replaces it.
     */
    private FetchDataTask fetchSubjectTask;
    private ListView galleryList;
    private EventGalleryAdapter eventGalleryAdapter;
    private TextView wallLable;
    private TextView detailLable;
    private TextView podcastLable;
    private TextView galleryLable;
    private TextView aboutEventLable;
    private TypedArray sectionTabIcons;
    private int[] tabIconIds;
    private ViewPager sectionsPager;
    private SlidingTabLayout sectionsTabs;
    public BussinessLayer bl;
    public RetrieveData retrieveData;
    private GoogleApiClient client;
    /**
     * Backing list of eventGalleryAdapter. It is changed only in place, by clear and addAll, so
     * the adapter keeps the same list object.
     */
    private ArrayList<PhotoReport> pReports = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        TiwallApplication application = (TiwallApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_event_detail_new);
        getActionBar().hide();
        purchaseButtom = (TextView) findViewById(R.id.purchaseIcon);
        laterPurchaseText = (TextView) findViewById(R.id.laterPurchaseIcon);
        hasPageId = (TextView) findViewById(R.id.has_page_id);
        shareIcon = (TextView) findViewById(R.id.share_icon);
        eventTitle = (TextView) findViewById(R.id.event_title);
        decor = getWindow().getDecorView();

        event_poster = (NetworkedCacheableImageView) findViewById(R.id.ev_poster_image);
        poster_progressbar = findViewById(R.id.event_item_image_progressbar);
        fsViewPager = (ViewPager) findViewById(R.id.full_screen_view_pager);

        eventPriceContainer = (RelativeLayout) findViewById(R.id.ev_price_container);
        eventDurationContainer = (LinearLayout) findViewById(R.id.ev_duration_container);
        locationSeparatorLine = findViewById(R.id.location_separator_line);
        eventTextPlace = (TextView) findViewById(R.id.ev_txt_place);
        eventTextDuration = (TextView) findViewById(R.id.ev_txt_duration);
        eventTextPrice = (TextView) findViewById(R.id.ev_txt_price);
        eventTextTime = (TextView) findViewById(R.id.event_text_time);
        evDetailsWebView = (WebView) findViewById(R.id.ev_details_webview);
        evDetailsWebView.setBackgroundColor(Color.TRANSPARENT);

        eventTextPriceDetail = (TextView) findViewById(R.id.ev_txt_price_detail);
        eventTextPlaceAddress = (TextView) findViewById(R.id.ev_txt_place_address);
        eventTextDirector = (TextView) findViewById(R.id.ev_txt_director);
        eventTextAuthor = (TextView) findViewById(R.id.ev_txt_author);
        eventTextArtist = (TextView) findViewById(R.id.ev_txt_artist);
        eventTextTranslator = (TextView) findViewById(R.id.ev_txt_translator);
        eventTextProducer = (TextView) findViewById(R.id.ev_txt_producer);


        eventMapIcon = (TextView) findViewById(R.id.ev_map_icon);
        backIcon = (TextView) findViewById(R.id.back_icon);
        galleryList = (ListView) findViewById(R.id.event_gallery_list);
        aboutEventLable = (TextView) findViewById(R.id.about_event_lable);


        eventTimeContainer = (RelativeLayout) findViewById(R.id.ev_time_container);
        addressTitleContainer = (LinearLayout) findViewById(R.id.address_title_container);
        // Requires the starting intent to carry the event under "target event". Every later step,
        // and onResume, reads myEvent, so a missing extra stops the screen here.
        myEvent = (Event) getIntent().getExtras().get("target event");

        eventTitle.setText(myEvent.getTitle());

        // Method codes 10, 11, 12 and 0 get the continue-purchase caption and all other codes get
        // the seat-selection caption. The second test leaves out 0, so code 0 gets
        // continue_purchase together with select_showtime.
        if (myEvent.getMethod() == 10 || myEvent.getMethod() == 11 || myEvent.getMethod() == 12 || myEvent.getMethod() == 0)
            continueShowTime = getString(R.string.continue_purchase);
        else
            continueShowTime = getString(R.string.select_chairs);

        if (myEvent.getMethod() == 10 || myEvent.getMethod() == 11 || myEvent.getMethod() == 12) {
            selectShowTime = getString(R.string.select_product);
        } else {
            selectShowTime = getString(R.string.select_showtime);
            Log.e("selectShowTime0", selectShowTime);
        }

        // A null image URL shows the bundled default drawable. If loadImage reports a cache hit,
        // the spinner is hidden at once, because no download will follow.
        String poster_url = myEvent.getImageURL();
        if (poster_url != null) {
            boolean fromCache = event_poster.loadImage(poster_url,
                    new NetworkedCacheableImageView.DisplayListener(poster_progressbar));
            if (fromCache) {
                poster_progressbar.setVisibility(View.GONE);
            }
        } else {
            event_poster.setImageResource(R.drawable.default_image);
        }

        // The adapter wraps the static fullScreenPhotos list, so the poster click only has to
        // refill that list and notify.
        fsImageAdapter = new FullScreenImagePagerAdapter(EventDetailActivity.this, fullScreenPhotos);
        fsViewPager.setAdapter(fsImageAdapter);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The related-pages label stays in its layout default state unless the flag is the string
        // "1". Its click listener is set either way.
        if (myEvent.getContainsRelatedPages().equals("1")) {
            hasPageId.setVisibility(View.VISIBLE);
            hasPageId.setText("اکران سینماها");
        }

        hasPageId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(EventDetailActivity.this, RelatedPageActivity.class);
                intent.putExtra("eventId", myEvent.getId());
                intent.putExtra("selectShowTime1", selectShowTime);
                intent.putExtra("continueShowTime1", continueShowTime);
                startActivity(intent);
            }
        });

        // The purchase button is shown only for events that have a purchase. The sale id goes into
        // the static Globals.saleId before ShowtimesActivity starts, and the sale urn and both
        // captions go in as extras.
        purchaseButtom.setVisibility(myEvent.hasPurchase() ? View.VISIBLE : View.GONE);
        purchaseButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventDetailActivity.this, ShowtimesActivity.class);
                intent.putExtra("urn", myEvent.getSaleUrn());
                intent.putExtra("continueShowTime" , continueShowTime);
                intent.putExtra("selectShowTime" , selectShowTime);
                if (myEvent.hasPurchase()) {
                    intent.putExtra("PurchaseDesc", myEvent.getPurchaseDesc());
                    intent.putExtra("PurchasePriceDesc", myEvent.getPurchasePriceDesc().isEmpty() ? "" : myEvent.getPurchasePriceDesc());
                }
                Globals.saleId = myEvent.getSaleId();
                startActivity(intent);
            }
        });

        // The later-purchase note is shown only when the event has no purchase and a sale start
        // text exists. For example, with hasPurchase false and a start text of "X", it is visible
        // and reads the fixed prefix followed by "X".
        laterPurchaseText.setVisibility(myEvent.hasPurchase() ? View.GONE : (myEvent.getSaleStartDatetimeText().isEmpty()) ? View.GONE : View.VISIBLE);
        laterPurchaseText.setText(myEvent.getSaleStartDatetimeText().isEmpty() ? "" : "خرید از " + myEvent.getSaleStartDatetimeText());

        shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Queries every activity that accepts plain-text ACTION_SEND, filters the list
                // through TiwallTools.filterSharingApps, and shows the result in a dialog list.
                // Each choice then gets an explicit intent aimed at that package and activity.
                Intent sharingTextIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingTextIntent.setType("text/plain");

                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> activityList = TiwallTools.filterSharingApps(EventDetailActivity.this, pm.queryIntentActivities(sharingTextIntent, 0));

                final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
                        EventDetailActivity.this, activityList.toArray());

                final AlertDialog.Builder builder = new AlertDialog.Builder(EventDetailActivity.this);
                builder.setTitle(R.string.sending_chooser_title);

                builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {

                        final ResolveInfo info = (ResolveInfo) objShareIntentListAdapter.getItem(item);

                        // Packages whose names contain "twitter" get only the header text plus a
                        // hashtag line. The listed mail packages get the title as subject and the
                        // header followed by the full details. Every other app gets the header
                        // alone as text/plain.
                        if (info.activityInfo.packageName.contains("twitter")) {

                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            intent.setType("application/twitter");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString() + "\n#tiwall");

                            startActivity(intent);

                        } else if (info.activityInfo.packageName.contains("google.android.email") ||
                                info.activityInfo.packageName.contains("google.android.gm") ||
                                info.activityInfo.packageName.contains("k9") ||
                                info.activityInfo.packageName.contains("yahoo.mobile.client")) {

                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, myEvent.getTitle());
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString() + generateDetailsString());

                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        } else {

                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();

            }
        });

        event_poster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Replaces the shared photo list with one Photo built from the poster's thumbnail
                // and full image URLs, then shows the pager. onBackPressed hides it again.
                fullScreenPhotos.clear();
                ArrayList<Photo> tempList = new ArrayList<>();
                tempList.add(new Photo(0, "poster", myEvent.getThumbnailURL(), myEvent.getImageURL()));
                fullScreenPhotos.addAll(tempList);
                fsImageAdapter.notifyDataSetChanged();
                fsViewPager.setVisibility(View.VISIBLE);
            }
        });

        String placeEvent = "";
        if (myEvent.getPlace() != null)
            placeEvent = myEvent.getPlace().getName();

        Log.e("place", "place:" + placeEvent);
        // A place name is shown only when its trimmed length is more than 4 characters. A
        // four-letter name such as "Hall" leaves the layout default text in place.
        if (placeEvent.trim().length() > 4) {
            eventTextPlace.setText(getString(R.string.event_place).replace("event_place", myEvent.getPlace().getName()));
        }

        // The address line needs a place and a trimmed address longer than 4 characters. A phone
        // line is appended only when the phone string is not empty. The address title container is
        // hidden in every case.
        if (myEvent.getPlace() != null && myEvent.getPlace().getAddress().trim().length() > 4) {
            eventTextPlaceAddress.setText(getString(R.string.event_address).replace("address", myEvent.getPlace().getAddress()) + (myEvent.getTelsNumbers().length() > 0 ? "\n" + getString(R.string.event_contact_number).replace("tels", myEvent.getTelsNumbers()) : ""));
        } else {
            eventTextPlaceAddress.setVisibility(View.GONE);
        }
        addressTitleContainer.setVisibility(View.GONE);

        try {
            // When the start and end dates compare equal, only one formatted date is shown.
            // Otherwise the duration template's from_date and to_date tokens are replaced. If
            // calcDate2 throws IllegalArgumentException, the whole duration row is hidden.
            if (myEvent.getStartDate().compareTo(myEvent.getEndDate()) == 0) {
                eventTextDuration.setText(TiwallTools.calcDate2(myEvent.getStartDate()));
            } else {

                eventTextDuration.setText(getString(R.string.event_duration).replace("from_date", TiwallTools.calcDate2(myEvent.getStartDate())).
                        replace("to_date", TiwallTools.calcDate2(myEvent.getEndDate())));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            eventDurationContainer.setVisibility(View.GONE);
        }

        String price = myEvent.getTicketPrice();
        String priceList = myEvent.getPriceList();

        Log.w("EndView", "price:" + price + "\nprice list:" + priceList);
        // A single price counts when its trimmed length is at least 2, so "50000" is shown but "0"
        // falls through to the comma-separated price list, which needs more than 4 characters. The
        // price row is hidden only when the price is shorter than 2 and the list is empty.
        if (price.trim().length() > 1) {
            eventTextPrice.setText(getString(R.string.event_price).replace("event_price", TiwallTools.formatNumberToFarsi(price)));
        } else if (priceList.trim().length() > 4) {
            eventTextPrice.setText(getString(R.string.event_price).replace("event_price", generatePriceListString(priceList)));
        } else {
            generatePriceListString(priceList);
        }

        if (price.trim().length() < 2 && priceList.trim().length() < 1) {
            eventPriceContainer.setVisibility(View.GONE);
        }

        try {


            // Up to two play times are joined. For subject id 5 or 6 the second time is added with
            // one fixed connector, and for other subjects with a different one. When neither time
            // passes isPlaytime, the time row is hidden. A ParseException from the getters leaves
            // the text blank.
            Date playTime1 = myEvent.getPlayTime1();
            Date playTime2 = myEvent.getPlayTime2();

            String eventPlayTimeString = "";
            if (TiwallTools.isPlaytime(playTime1)) {
                eventPlayTimeString += TiwallTools.calcTime(playTime1);
            }
            if (TiwallTools.isPlaytime(playTime2)) {
                if (myEvent.getSubject().getId() == 5 || myEvent.getSubject().getId() == 6) {
                    eventPlayTimeString += " تا " + TiwallTools.calcTime(playTime2);
                } else {
                    eventPlayTimeString += " و " + TiwallTools.calcTime(playTime2);
                }
            }

            if (eventPlayTimeString != "") {
                eventTextTime.setText(eventPlayTimeString);
                eventTextTime.setTypeface(TiwallUIManager.customFont);
            } else {
                eventTimeContainer.setVisibility(View.GONE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            eventTextTime.setText("");
        }

        // The credits heading is hidden only when director, author, translator and artist are all
        // blank. The producer is not part of this test, so a producer-only event shows the
        // producer line without the heading.
        if (myEvent.getDirector().trim().length() == 0 && myEvent.getAuthor().trim().length() == 0 && myEvent.getTranslator().trim().length() == 0 && myEvent.getArtist().trim().length() == 0) {
            aboutEventLable.setVisibility(View.GONE);
        }

        if (myEvent.getDirector().trim().length() > 0) {
            eventTextDirector.setText(getString(R.string.event_director).replace("director", myEvent.getDirector()));
        } else {
            eventTextDirector.setVisibility(View.GONE);
        }

        if (myEvent.getAuthor().trim().length() > 0) {
            eventTextAuthor.setText(getString(R.string.event_author).replace("author", myEvent.getAuthor()));
        } else {
            Log.e("autour", "authore:" + myEvent.getAuthor());
            eventTextAuthor.setVisibility(View.GONE);
        }

        if (myEvent.getArtist().trim().length() > 0) {
            // For subject id 5 or 6 the artist is labelled with the artist template, and for any
            // other subject with the actors template. Both templates replace the same "artist"
            // token.
            if (myEvent.getSubject().getId() == 5 || myEvent.getSubject().getId() == 6) {
                eventTextArtist.setText(getString(R.string.event_artist).replace("artist", myEvent.getArtist()));
            } else {
                eventTextArtist.setText(getString(R.string.event_actors).replace("artist", myEvent.getArtist()));
            }
        } else {
            eventTextArtist.setVisibility(View.GONE);
        }

        if (myEvent.getTranslator().trim().length() > 0) {
            eventTextTranslator.setText(getString(R.string.event_translator).replace("translator", myEvent.getTranslator()));
        } else {
            eventTextTranslator.setVisibility(View.GONE);
        }

        if (myEvent.getProducer().trim().length() > 0) {
            eventTextProducer.setText(getString(R.string.event_producer).replace("producer", myEvent.getProducer()));
        } else {
            eventTextProducer.setVisibility(View.GONE);
        }

        String eventExtraDetails = "";
        // The body goes after a leading line break inside an RTL, justified div that uses a font
        // loaded from the app's assets. Links starting with "/" get the website address string put
        // in front, and CRLF pairs become <br/> tags.
        eventExtraDetails += "<br/>" + myEvent.getBody();


        String html = "<html><head>" +
                "\n" +
                "<style type=\"text/css\">" +
                "\n" +
                "@font-face {" +
                "\n" +
                "    font-family: Yekan;" +
                "\n" +
                "    src: url(\"file:///android_asset/fonts/Yekan.ttf\")" +
                "\n" +
                "}" +
                "\n" +
                "</style>" +
                "\n" +
                "</head>" +
                "<div style=\"direction: rtl; text-align: justify; line-height: 20px; font-size:16px;  font-family:Yekan; );\">" +
                eventExtraDetails.replace("href=\"/", "href=\""+ getApplicationContext().getString(R.string.website_address)).replace("\r\n", "<br/>") +

                "</div></html>";
        // Every link tapped in the body opens in an outside app through ACTION_VIEW. Returning
        // true means the WebView itself never navigates, even when no app can handle the link.
        evDetailsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // no installed app opens this kind of link, so the tap does nothing
                }
                return true;
            }
        });
        evDetailsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        // No place, or a latitude of exactly 0, counts as no location and hides the map icon.
        if (myEvent.getPlace() == null || myEvent.getPlace().getLatitude() == 0) {
            eventMapIcon.setVisibility(View.GONE);
        } else {
            eventMapIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Builds a maps query from latitude and longitude, with the address in
                    // parentheses as the marker label.
                    String uri = "http://maps.google.com/maps?q=" + myEvent.getPlace().getLatitude() + "," + myEvent.getPlace().getLongitude() + "(" + myEvent.getPlace().getAddress() + ")&iwloc=A&hl=es";
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri)));
                }
            });
        }

        // The gallery adapter must exist before fetchPhotoReports runs, because a cached record
        // calls notifyDataSetChanged on it straight away. A ParseException from the fetch setup is
        // only printed.
        eventGalleryAdapter = new EventGalleryAdapter(EventDetailActivity.this, pReports);
        galleryList.setAdapter(eventGalleryAdapter);
        try {
            fetchPhotoReports();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the short share text line by line: title, then place (only if the name is longer than
     * 4 characters), date range, first play time, running length when non-zero, and price. It ends
     * with the app's fixed sharing title and URL lines. All three share branches start with this
     * text.
     */
    private String generateHeaderString() {
        String res = "";
        res += myEvent.getTitle() + "\n";

        String placeEvent = "";
        if (myEvent.getPlace() != null)
            placeEvent = myEvent.getPlace().getName();

        if (placeEvent.trim().length() > 4) {
            res += ("\n" + getString(R.string.adpater_event_place)
                    .replace("event_place", myEvent.getPlace().getName()));
        }
        // The range template is always used here, even when start and end are the same day, unlike
        // the single-date case in onCreate.
        res += ("\n" + getString(R.string.event_duration)
                .replace("from_date", TiwallTools.calcDate2(myEvent.getStartDate())))
                .replace("to_date", TiwallTools.calcDate2(myEvent.getEndDate()));

        // If the first play time cannot be parsed, the time line is left out and the rest of the
        // header is still built.
        try {
            res += ("\n" + getString(R.string.adapter_event_time)
                    .replace("event_time", TiwallTools.calcTime(myEvent.getPlayTime1())));
        } catch (ParseException e) {
        }


        int evDuration = myEvent.getDuration();

        if (evDuration != 0) {
            res += " (" +
                    getString(R.string.event_lenght)
                            .replace("event_duration", SolarCalendar.getTimeFarsiValue(evDuration)) + ") ";
        }
        String price = myEvent.getTicketPrice();
        String priceList = myEvent.getPriceList();

        // This threshold is stricter than in onCreate: a price must be longer than 4 characters
        // trimmed, so "1000" falls through to the price list and may be left out entirely.
        if (price.trim().length() > 4) {
            res += ("\n" + getString(R.string.adapter_event_price)
                    .replace("event_price", TiwallTools.formatNumberToFarsi(price)));
        } else if (priceList.trim().length() > 4) {
            res += ("\n" + getString(R.string.adapter_event_price)
                    .replace("event_price", generatePriceListString(priceList)));
        }

        res += "\n" + getString(R.string.sharing_title_gisheh) +
                "\n" + getString(R.string.sharing_url_gisheh);
        res += "\n";

        return res;

    }

    /**
     * Builds the long share text used only for mail apps. Each credit, the address and the phones
     * are added only when present, each ending in a newline. Other artists have their tags
     * removed, and the body is converted from HTML to plain text.
     */
    private String generateDetailsString() {
        String directorString = "";
        String authorString = "";
        String translatorString = "";
        String artistString = "";
        String addressString = "";
        String telString = "";

        String director = myEvent.getDirector();
        if (director.trim().length() > 0) {
            directorString += getString(R.string.event_director).replace("director", director) + "\n";
        }

        String author = myEvent.getAuthor();
        if (author.trim().length() > 0) {
            authorString += getString(R.string.event_author).replace("author", author) + "\n";
        }

        String translator = myEvent.getTranslator();
        if (translator.trim().length() > 0) {
            translatorString += getString(R.string.event_translator).replace("translator", translator) + "\n";

        }

        String artist = myEvent.getArtist();
        if (artist.trim().length() > 0) {
            artistString += getString(R.string.event_artist).replace("artist", artist) + "\n";

        }


        // The non-greedy pattern removes each tag separately, so "<b>Ana</b>" becomes "Ana" and
        // the text between tags is kept.
        String otherDetails = myEvent.getOtherArtists().replaceAll("\\<.*?\\>", "") + "\n";

        String body = TiwallUIManager.html2text(myEvent.getBody());


        String address = myEvent.getPlace() != null ? myEvent.getPlace().getAddress() : "";

        if (address.trim().length() > 4) {
            addressString += getString(R.string.event_address)
                    .replace("address", address) + "\n";
        }

        String tels = myEvent.getTelsNumbers();

        // Phones need more than 4 characters trimmed here, while the address line in onCreate adds
        // phones whenever the string is not empty.
        if (tels.trim().length() > 4) {
            telString += getString(R.string.event_contact_number)
                    .replace("tels", tels) + "\n";
        }

        return
                directorString +
                        authorString +
                        translatorString +
                        artistString +
                        otherDetails +
                        body +
                        addressString +
                        telString;
    }


    /**
     * Splits the event's price list on commas and formats each token with formatNumberToFarsi,
     * separating tokens with " , ". For example "100,200" gives the two formatted numbers joined
     * by " , ", and an empty list gives "". Empty pieces between two commas are skipped by
     * StringTokenizer.
     */
    private String generatePriceListString(String priceList) {
        String result = "";
        StringTokenizer sTokenizer = new StringTokenizer(myEvent.getPriceList(), ",");
        while (sTokenizer.hasMoreTokens()) {
            result += TiwallTools.formatNumberToFarsi(sTokenizer.nextToken());

            result += sTokenizer.hasMoreTokens() ? " , " : "";
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A visible full-screen poster counts as one back step: the first press hides it, and only
        // the next press finishes the screen with the slide-out animation.
        if (fsViewPager.getVisibility() == View.VISIBLE) {
            fsViewPager.setVisibility(View.GONE);
        } else {
            super.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, it sets the screen name to the title prefix and title,
        // then sends a screen view and an Action/Share event.
        mTracker.setScreenName(myEvent.getTitlePrefix() + " " +
                myEvent.getTitle());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }


    /**
     * Reads photo reports for this event id through BusinessLayer. Cached JSON, if any, fills the
     * gallery at once, and a background fetch runs only when the cache has expired. So a fresh
     * cache means no network task, and an expired one can update the list twice.
     */
    private void fetchPhotoReports() throws ParseException {

        BusinessLayer bl = new BusinessLayer(getApplicationContext(),
                BusinessLayer.GET_PHOTO_REPORTS, 0, 20, myEvent.getId());
        Log.e("ideventGallery", "ideventGallery" + String.valueOf(myEvent.getId()));

        if (bl.recordExists()) {

            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            updatePhotoReportsListViewAfterFetching(getPhotoReportsListFromJSONArray(currentResult));
        }
        if (bl.cacheExpired()) {

            Log.w("FetchEvents", "firing an event test");
            // The task's two hooks work as a pair. getDataListFromJsonArray turns raw JSON into
            // Fetchable items, and updateViewAfterFetching casts them back to PhotoReport and
            // passes them to the gallery update.
            FetchDataTask fetchPhotoReportsTask = new FetchDataTask(bl) {

                @Override
                public void updateViewAfterFetching(ArrayList<Fetchable> result) {

                    ArrayList<PhotoReport> tempReportList = new ArrayList<>();
                    // A null or empty result becomes an empty list, and the update method ignores
                    // empty lists. This keeps any cached reports on screen when a fetch returns
                    // nothing.
                    if (result != null && result.size() > 0) {

                        for (Fetchable fetchable : result) {

                            tempReportList.add((PhotoReport) fetchable);
                        }
                    }
                    updatePhotoReportsListViewAfterFetching(tempReportList);

                }

                @Override
                public ArrayList<Fetchable> getDataListFromJsonArray(
                        JSONArray jArray) {
                    ArrayList<PhotoReport> tempReportList = getPhotoReportsListFromJSONArray(jArray);
                    ArrayList<Fetchable> dataList = new ArrayList<>();
                    for (PhotoReport pReport : tempReportList) {
                        dataList.add(pReport);
                    }
                    return dataList;
                }
            };


            // On API 11 and later the task runs on the shared thread pool, so it does not wait in
            // line behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fetchPhotoReportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                fetchPhotoReportsTask.execute();
            }

        }
    }


    /**
     * Parses each array element separately. An element that is not a JSONObject or fails
     * PhotoReport.fromJSON is printed and skipped, so one bad entry leaves the others in the
     * result.
     */
    private ArrayList<PhotoReport> getPhotoReportsListFromJSONArray(JSONArray jArray) {

        ArrayList<PhotoReport> reportsList = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {

            try {
                reportsList.add(PhotoReport.fromJSON(
                        (JSONObject) jArray.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reportsList;
    }

    private void updatePhotoReportsListViewAfterFetching(ArrayList<PhotoReport> result) {

        // Only a non-empty result replaces the gallery contents. The backing list is cleared and
        // refilled in place so the adapter sees the change.
        if (result != null && result.size() > 0) {

            pReports.clear();
            pReports.addAll(result);
            eventGalleryAdapter.notifyDataSetChanged();
            Log.w("EventListActivity", "updateEventListViewAfterFetching: event list updated.");
        }
    }

    // Turns the first word, written as "\\uXXXX\\uXXXX...", into the characters it encodes.
    public String testConvert(String myString) {
        String[] arr = myString.split(" ")[0].replace("\\", "").split("u");
        String text = "";
        for (int i = 1; i < arr.length; i++) {
            int hexVal = Integer.parseInt(arr[i], 16);
            text += (char) hexVal;
        }
        return text;
    }


    /**
     * Same cache-then-fetch pattern as fetchPhotoReports, but for related pages of the given id,
     * and the task always starts whether or not the cache has expired. Results go into the static
     * events list.
     */
    public void fetchRelatedPage(int id) throws ParseException {
        BusinessLayer bl = new BusinessLayer(getApplicationContext(), BusinessLayer.GET_RELATED_PAGE, 0, 20, id);
        if (bl.recordExists()) {

            JSONArray currentResult = (JSONArray) bl.getCurrentPreInvokeObjects();
            Log.e("jsonnnn", "jsonnnn" + currentResult.toString());
            updateAdversListViewAfterFetching(getAdversListFromJSONArray(currentResult));
        }
        fetchSubjectTask = new FetchDataTask(bl) {
            @Override
            public void updateViewAfterFetching(ArrayList<Fetchable> result) {
                // A null result leaves the stored events as they are. An empty, non-null result
                // clears them.
                if (result != null) {

                    ArrayList<Event> tempAdList = new ArrayList<>();
                    for (Fetchable fetchable : result) {
                        tempAdList.add((Event) fetchable);
                    }
                    updateAdversListViewAfterFetching(tempAdList);
                }
            }

            @Override
            public ArrayList<Fetchable> getDataListFromJsonArray(
                    JSONArray jArray) {
                Log.e("getDataList", "getDataListFromJsonArray: " + jArray.toString());
                ArrayList<Event> tempAdList = getAdversListFromJSONArray(jArray);
                Log.e("jsonArray Lenght", "jsonArrayLenght:" + jArray.length());
                ArrayList<Fetchable> dataList = new ArrayList<>();
                for (Event adver : tempAdList) {
                    dataList.add(adver);
                }
                return dataList;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fetchSubjectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fetchSubjectTask.execute();
        }
    }

    /**
     * A null array gives an empty list. Elements that throw JSONException while being read or
     * converted are printed and skipped.
     */
    private ArrayList<com.calbelor.gisheh.data.Event> getAdversListFromJSONArray(JSONArray jArray) {

        ArrayList<Event> adList = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    adList.add(Event.fromJSON((JSONObject) jArray.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("ListFromJSONArray", "ListFromJSONArray" + adList);
        return adList;
    }

    /**
     * Replaces the contents of the static events list with the given events, keeping their order.
     * A null argument leaves the list as it is.
     */
    private void updateAdversListViewAfterFetching(ArrayList<Event> result) {
        Log.e("AdversListViewAfter", "AdversListViewAfter" + result);
        if (result != null) {
            events.clear();

            for (com.calbelor.gisheh.data.Event ad : result) {
                events.add(ad);
            }

        }
    }


}
