/*
 * Detail screen for one Event received as the serializable extra "target event". It shows a custom
 * action bar with title, subject icon and share button, a poster that can open in a full-screen
 * pager, a tabbed pager of section fragments and a purchase button leading to ShowtimesActivity.
 * onCreate reads the event first, then initializeView finds views and builds the tab pager, and
 * setListeners wires sharing and the poster; both need the custom action bar to be in place
 * beforehand. Sharing assembles plain-text summaries with generateHeaderString,
 * generatePriceListString and generateDetailsString. Static fields hold the full-screen photo
 * list, its adapter and pager, and three flags reset on every pause.
 */
package com.calbelor.gisheh.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.FullScreenImagePagerAdapter;
import com.calbelor.gisheh.adapters.ShareIntentListAdapter;
import com.calbelor.gisheh.adapters.WallAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.data.Photo;
import com.calbelor.gisheh.thirdparty.SolarCalendar;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.gisheh.views.SlidingTabLayout;
import com.calbelor.zirbana.payment.activities.ShowtimesActivity;
import com.calbelor.zirbana.payment.data.Globals;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class EventItemActivity extends FragmentActivity {
	
	/**
	 * Static flags visible to other classes; this class only clears them, in onPause.
	 */
	public static boolean photosStarted = false;
	public static boolean podcastsStarted = false;
	public static boolean newsStarted = false;
	/**
	 * Static list shared by every instance and backing fsImageAdapter; a poster tap replaces its
	 * contents with the poster alone.
	 */
	public static ArrayList<Photo> fullScreenPhotos = new ArrayList<Photo>();
	public static FullScreenImagePagerAdapter fsImageAdapter;
	public static ViewPager fsViewPager;
	private Tracker mTracker;
	private ImageView purchaseButtom;
    private NetworkedCacheableImageView event_poster;
    private Event myEvent;
    private View decor;
    private ViewPager sectionsPager;
    private SlidingTabLayout sectionsTabs;
    private WallAdapter wallAdapter;
    private TextView actionbarTitle;
    private TypedArray sectionTabIcons;
    /**
     * One drawable resource id per tab; its length is the tab count.
     */
    private int[] tabIconIds;
    private ImageView shareIcon;
    private ImageView actionbarBranchIcon;
    private View poster_progressbar;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * analytics
         */
        TiwallApplication application = (TiwallApplication) getApplication();

		mTracker = application.getDefaultTracker();
		//end of analytics
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_event_item);
        
        TextView view_text=(TextView)findViewById(R.id.text);
        // Only the custom view is shown in the action bar; its title, share and subject icons are
        // later found through the decor view, so the custom view must be set before initializeView
        // runs.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_event_item);
        // Read before initializeView because the section pager's adapter hands this event to each
        // fragment it creates.
        myEvent = (Event) getIntent().getSerializableExtra("target event");
        /*
         * initial registrations
         */
        initializeView();
        setListeners();
        
        actionbarTitle.setText(TiwallUIManager.html2text(myEvent.getTitle()));
        actionbarTitle.setTypeface(TiwallUIManager.customFont);
        String poster_url = myEvent.getImageURL();

    	if (poster_url != null) {
    		// loadImage returns true on a cache hit, and then the progress bar is hidden right
    		// away; otherwise the bar is left to the DisplayListener built around it.
    		boolean fromCache = event_poster.loadImage(poster_url ,new NetworkedCacheableImageView.DisplayListener(poster_progressbar));
    		if (fromCache)
    			poster_progressbar.setVisibility(View.GONE);
    	}

        // A new adapter is built over the static list on each create, so the list still holds
        // whatever the last poster tap put there.
        fsImageAdapter = new FullScreenImagePagerAdapter(EventItemActivity.this, fullScreenPhotos);
        fsViewPager.setAdapter(fsImageAdapter);
        
        purchaseButtom.setVisibility(myEvent.hasPurchase() ? View.VISIBLE : View.GONE);
        // When the purchase button is shown, 120 px of bottom padding keeps the end of the details
        // clear of it.
        if (myEvent.hasPurchase()){
	        LinearLayout eventDetailContainer = (LinearLayout) this.findViewById(R.id.event_detail_container);
	        eventDetailContainer.setPadding(0, 0, 0, 120);        	
        }
        
        purchaseButtom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EventItemActivity.this,ShowtimesActivity.class);
				intent.putExtra("urn", myEvent.getSaleUrn());
				intent.putExtra("PurchasePriceDesc", myEvent.getPurchasePriceDesc());
				// The sale id travels in the static Globals.saleId, set before the activity
				// starts; the urn and price description go as intent extras.
				Globals.saleId = myEvent.getSaleId();
				startActivity(intent);
			}
		});  
		actionbarBranchIcon = (ImageView) decor.findViewById(R.id.actionbar_branch_icon);
		// The icon is picked by the event's subject id and doubles as a back button.
		actionbarBranchIcon.setImageResource(TiwallTools.getSubjectImageResourceId(myEvent.getSubject().getId()));
		actionbarBranchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    }

    @SuppressLint("Recycle")
	private void initializeView(){
    	decor = getWindow().getDecorView();
    	actionbarTitle = (TextView) decor.findViewById(R.id.actionbar_title);
    	event_poster = (NetworkedCacheableImageView) findViewById(R.id.ev_poster_image);

    	poster_progressbar = findViewById(R.id.event_item_image_progressbar);
    	
	    // Icon ids are copied out of the section_icons resource array; an entry that is not a
	    // resource gives -1.
	    sectionTabIcons = getResources().obtainTypedArray(R.array.section_icons);
		tabIconIds = new int[sectionTabIcons.length()];
		
	    for(int i=0; i<sectionTabIcons.length(); i++)
	    	tabIconIds[i] = sectionTabIcons.getResourceId(i, -1);
	    
	    sectionsPager = (ViewPager) findViewById(R.id.pager);
	    sectionsPager.setAdapter(new SectionsPagerAdapter());
	    sectionsTabs = (SlidingTabLayout) findViewById(R.id.category_tabs);
	    sectionsTabs.setCustomTabView(R.layout.custom_tab, 0);
	    // Every tab gets the same indicator color and a transparent divider.
	    sectionsTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {    
	        @Override
	        public int getIndicatorColor(int position) {
	            return getResources().getColor(R.color.eventItemTabsScrollColor);
	        }
	            
	        @Override
	        public int getDividerColor(int position) {
	            return Color.TRANSPARENT;
	        }    
	    }); 
	    sectionsTabs.setViewPager(sectionsPager);
	    // Opens on position 3, which the adapter maps to the details fragment.
	    sectionsPager.setCurrentItem(3);
	    
	    fsViewPager = (ViewPager) findViewById(R.id.full_screen_view_pager);
	    purchaseButtom = (ImageView) findViewById(R.id.purchaseIcon);
	    shareIcon = (ImageView) decor.findViewById(R.id.share_icon);
    }

    private void setListeners(){
        shareIcon.setOnClickListener(new View.OnClickListener() {           
    		@Override
    		public void onClick(View v) {
		    	// Only apps that accept a plain-text ACTION_SEND are offered, further narrowed by
		    	// TiwallTools.filterSharingApps, and listed in a dialog.
		    	Intent sharingTextIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	sharingTextIntent.setType("text/plain");
		    	PackageManager pm = getPackageManager();

		    	List <ResolveInfo> activityList = TiwallTools.filterSharingApps(EventItemActivity.this,pm.queryIntentActivities(sharingTextIntent, 0));
            	final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(EventItemActivity.this, activityList.toArray());
            	 
      		  	AlertDialog.Builder builder = new AlertDialog.Builder(EventItemActivity.this);
      		  	builder.setTitle(R.string.sending_chooser_title);
      		  	builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
		
		            public void onClick(DialogInterface dialog, int item) 
		            {
			                ResolveInfo info = (ResolveInfo) objShareIntentListAdapter.getItem(item);

							// Branches on substrings of the chosen package name and sends an
							// explicit intent to that exact activity: twitter gets the header plus
							// a #tiwall tag under type application/twitter, the listed mail apps
							// get the title as subject and header plus details as body, and every
							// other app gets the header as plain text.
							if (info.activityInfo.packageName.contains("twitter")) {
								final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								intent.setType("application/twitter");					
								intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString() + "\n" + "#tiwall");
								startActivity(intent);
							} 
							else if (info.activityInfo.packageName.contains("google.android.email") || 
									info.activityInfo.packageName.contains("google.android.gm") || 
									info.activityInfo.packageName.contains("k9") ||
									info.activityInfo.packageName.contains("yahoo.mobile.client")) {
								final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								intent.putExtra(android.content.Intent.EXTRA_SUBJECT, myEvent.getTitle());					
								intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString() + generateDetailsString());
								startActivity(intent);
								// Mail and other apps open with a push-right transition; the
								// twitter branch keeps the default one.
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}							
							else {
								final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								intent.setType("text/plain");					
								intent.putExtra(android.content.Intent.EXTRA_TEXT, generateHeaderString());
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
		            }
		        });

		        AlertDialog alert = builder.create();
		        alert.show();					
    		}
    	});
        
        
        event_poster.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Replaces the shared photo list with a single Photo for the poster (id 0,
				// thumbnail and full image URLs), refreshes the adapter and reveals the
				// full-screen pager, which onBackPressed hides again.
				fullScreenPhotos.clear();
				ArrayList<Photo> tempList = new ArrayList<Photo>();
				tempList.add(new Photo(0,"poster",myEvent.getThumbnailURL(),myEvent.getImageURL()));
				fullScreenPhotos.addAll(tempList);
				fsImageAdapter.notifyDataSetChanged();
				fsViewPager.setVisibility(View.VISIBLE);
			}
		});
    }
    
    /**
     * Builds the share header line by line: title, place, date range, play time, duration in
     * parentheses when nonzero, price, then the sharing title and URL strings and a final newline.
     * Each line fills a string resource template by replacing its placeholder word, such as
     * event_place or from_date.
     */
    private String generateHeaderString() {
    	String res = "";
    	res += myEvent.getTitle() + "\n";
    	String placeEvent="";
    	// A missing place leaves placeEvent empty, which fails the length test below, so
    	// getPlace() is not called again on null.
    	if (myEvent.getPlace() != null) {
    		placeEvent = myEvent.getPlace().getName();
    	}

		// Only place names longer than four characters after trimming count: "Hall" (4) is
		// skipped, "City Hall" (9) is shown.
		if (placeEvent.trim().length() > 4) {
	    	res += "\n" + getString(R.string.adpater_event_place).replace("event_place", myEvent.getPlace().getName());
		}

		res += "\n" + getString(R.string.event_duration).
				replace("from_date", TiwallTools.calcDate2(myEvent.getStartDate())).
				replace("to_date", TiwallTools.calcDate2(myEvent.getEndDate()));        	        	

    	// If calcTime throws ParseException, the += never completes, so the time line is simply
    	// left out.
    	try {
				res += "\n" + getString(R.string.adapter_event_time).replace("event_time", TiwallTools.calcTime(myEvent.getPlayTime1()));
		} catch (ParseException e) {
			
		}

		int evDuration = myEvent.getDuration();
		if (evDuration != 0) {
			res = res + " (" + getString(R.string.event_lenght).replace("event_duration", SolarCalendar.getTimeFarsiValue(evDuration)) + ") ";        		    			
		}

		String price = myEvent.getTicketPrice();
		String priceList = myEvent.getPriceList();
		
		// The ticket price wins when it has more than four characters after trimming; otherwise a
		// price list longer than four is listed, and if neither qualifies no price line is added.
		// For example price "0" with list "50000,70000" uses the list.
		if (price.trim().length() > 4) {
			res = res + "\n" + getString(R.string.adapter_event_price).replace("event_price", TiwallTools.formatNumberToFarsi(price));        		    		
		}
		else if (priceList.trim().length() > 4){
			res = res + "\n" + getString(R.string.adapter_event_price).replace("event_price", generatePriceListString(priceList));        		    		        			
		}
		
		res += "\n" + getString(R.string.sharing_title_gisheh) + "\n" +  getString(R.string.sharing_url_gisheh);

		res += "\n";
		return res;
	}
    
    /**
     * Splits the event's price list on commas, formats each part with formatNumberToFarsi and puts
     * the separator " و " only between parts, since hasMoreTokens is checked after each nextToken:
     * "50000,70000" gives two numbers with one separator. StringTokenizer skips empty parts, as in
     * "a,,b", and an empty list gives "".
     */
    private String generatePriceListString(String priceList) {
    	String result = "";
    	StringTokenizer sTokenizer = new StringTokenizer(myEvent.getPriceList(),",");
        while (sTokenizer.hasMoreTokens()) {
        	result += TiwallTools.formatNumberToFarsi(sTokenizer.nextToken()) + (sTokenizer.hasMoreTokens() ? " و ":""); 
        }
		return result;
	}

	/**
	 * Builds the mail body in a fixed order: director, author, translator and artist lines, each
	 * only when non-blank; other artists with tags stripped, always followed by a newline; the
	 * body converted by html2text; then address and phone lines, each only when longer than four
	 * characters after trimming.
	 */
	private String generateDetailsString() {
    	String directorString, authorString, translatorString, artistString, otherDetailsString;
    	String director = myEvent.getDirector();    	
    	directorString = (director.trim().length() > 0 ? getString(R.string.event_director).replace("director", director) + "\n" : "");
        String author = myEvent.getAuthor();
        authorString = (author.trim().length() > 0 ? getString(R.string.event_author).replace("author", author) + "\n" : "");
    	String translator = myEvent.getTranslator();
    	translatorString = (translator.trim().length() > 0 ? getString(R.string.event_translator).replace("translator", translator) + "\n"  : "");
    	String artist = myEvent.getArtist();
    	artistString = (artist.trim().length() > 0 ? getString(R.string.event_artist).replace("artist", artist) + "\n" : "");
    	// The non-greedy pattern removes each tag on its own: "<b>A</b>, B" becomes "A, B".
    	otherDetailsString = myEvent.getOtherArtists().replaceAll("\\<.*?\\>", "") + "\n";
        String descPlaceHolder = TiwallUIManager.html2text(myEvent.getBody());
		String addressString, telsNumbersString;
		// An event without a place has no address, as in generateHeaderString.
		String address = myEvent.getPlace() != null ? myEvent.getPlace().getAddress() : "";
    	addressString = (address.trim().length() > 4 ? getString(R.string.event_address).replace("address", address) + "\n" : "");
		String tels = myEvent.getTelsNumbers();          
		telsNumbersString = (tels.trim().length() > 4 ? getString(R.string.event_contact_number).replace("tels", tels) + "\n" : "");
		return  directorString  + authorString + translatorString + artistString + otherDetailsString + descPlaceHolder + addressString + 
				telsNumbersString;    
    }


    
    /**
     * The four sections, each given the event as its "target event"; tab icons from section_icons.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    	SectionsPagerAdapter() {
    		super(getSupportFragmentManager());
    	}

    	@Override
    	public Fragment getItem(int position) {
    		// Positions 0, 1 and 2 map to the list, news and gallery fragments; every other
    		// position, including 3, gets the details fragment.
    		Fragment section = position == 0 ? AvaListFragment.getInstance(myEvent) : position == 1 ? new EventitemNewsFragment()
    				: position == 2 ? new EventItemGalleryFragment() : new EventItemDetailsFragment();
    		Bundle args = new Bundle();
    		args.putSerializable("target event", myEvent);
    		section.setArguments(args);
    		return section;
    	}

    	@Override
    	public int getCount() {
    		// The tab count follows the icon array, not the number of fragment kinds.
    		return tabIconIds.length;
    	}

    	@Override
    	public CharSequence getPageTitle(int position) {
    		// The title is a single space covered by an ImageSpan, so each tab shows only its
    		// icon.
    		SpannableString icon = new SpannableString(" ");
    		icon.setSpan(new ImageSpan(EventItemActivity.this, tabIconIds[position]), 0, 1, 0);
    		return icon;
    	}
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so the flags start false whenever the screen comes back.
		photosStarted = false;
		podcastsStarted = false;
		newsStarted = false;
	}
    
    @Override
	public void onBackPressed() {
    	// Back first closes an open full-screen pager and only otherwise finishes with a push-left
    	// transition; in both cases a hidden action bar is shown again.
    	if(fsViewPager.getVisibility() == View.VISIBLE)
    		fsViewPager.setVisibility(View.GONE);
    	else{
    		finish();
    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    	}
    	if(!getActionBar().isShowing())
    		getActionBar().show();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
        // Each resume reports a screen view named after the event's title prefix and title, plus
        // an Action/Share event.
        mTracker.setScreenName(myEvent.getTitlePrefix() + " " + myEvent.getTitle());
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());	
	}
}
