/*
 * Builds the details screen for one event passed in the fragment arguments under "target event".
 * onCreateView inflates the layout, looks up each row, then fills it from the event or hides it
 * when the value is missing or too short. Labels come from string resources whose placeholder
 * words are swapped out with String.replace. The price and place rows get click listeners that
 * toggle a detail view and rewrite the row's label, and the place toggle is fired once by code.
 * The body is wrapped in right-to-left HTML for a WebView whose link taps are handed to other
 * apps.
 */
package com.calbelor.gisheh.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.data.Event;
import com.calbelor.gisheh.thirdparty.SolarCalendar;
import com.calbelor.gisheh.utilities.TiwallTools;

import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

public class EventItemDetailsFragment extends Fragment {
	
	private EditText details_label;
	private EditText wall_label;
	private EditText podcast_label;
	private EditText gallery_label;
	private LinearLayout ev_place_address_container;
	private LinearLayout ev_place_container;
	private LinearLayout ev_price_container;
	private LinearLayout ev_time_container;
	private LinearLayout ev_duration_container;
	private View locationSeparatorLine;
	private TextView ev_txt_place;
	private ImageView ev_map_icon;
	private EditText ev_txt_duration;
	private EditText ev_txt_time;
	private EditText ev_txt_lenght;
	private TextView ev_txt_price;
	private EditText ev_txt_price_detail;
	private EditText ev_txt_place_address;
	private EditText ev_txt_director;
	private EditText ev_txt_author;
	private EditText ev_txt_artist;
	private EditText ev_txt_translator;
	private ImageView ev_place_icon;
	private ImageView ev_duration_icon;
	private ImageView ev_price_icon;
	private ImageView ev_time_icon;
	private EditText ev_txt_producer;

	
	
	private WebView evDetailsWebView;
	
	/**
	 * Set once in onCreateView and read again later by the click listeners and by
	 * generatePriceListString.
	 */
	private Event myEvent;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View mainView = inflater.inflate(R.layout.fragment_event_details,
				container, false);

		// initialize UI
		myEvent = (Event)getArguments().getSerializable("target event");
		Log.e("myEventFragment","myEventFregment:"+myEvent);
		
		ev_place_address_container = (LinearLayout)mainView.findViewById(R.id.ev_place_address_container);
		ev_place_container = (LinearLayout)mainView.findViewById(R.id.ev_place_container);

		ev_price_container = (LinearLayout)mainView.findViewById(R.id.ev_price_container);

		ev_time_container = (LinearLayout)mainView.findViewById(R.id.ev_time_container);

		ev_duration_container = (LinearLayout)mainView.findViewById(R.id.ev_duration_container);

		locationSeparatorLine = mainView.findViewById(R.id.location_separator_line);

		
		ev_txt_place = (TextView)mainView.findViewById(R.id.ev_txt_place);

		ev_map_icon = (ImageView)mainView.findViewById(R.id.ev_map_icon);

		ev_txt_duration = (EditText)mainView.findViewById(R.id.ev_txt_duration);

		ev_txt_time = (EditText)mainView.findViewById(R.id.ev_txt_time);

		ev_txt_lenght = (EditText)mainView.findViewById(R.id.ev_txt_lenght);

		ev_txt_price = (TextView)mainView.findViewById(R.id.ev_txt_price);

		evDetailsWebView = (WebView)mainView.findViewById(R.id.ev_details_webview);

		ev_txt_price_detail = (EditText)mainView.findViewById(R.id.ev_txt_price_detail);

		ev_txt_place_address = (EditText)mainView.findViewById(R.id.ev_txt_place_address);

		ev_txt_director = (EditText)mainView.findViewById(R.id.ev_txt_director);

		ev_txt_author = (EditText)mainView.findViewById(R.id.ev_txt_author);

		ev_txt_artist = (EditText)mainView.findViewById(R.id.ev_txt_artist);

		ev_txt_translator = (EditText)mainView.findViewById(R.id.ev_txt_translator);

		ev_place_icon = (ImageView)mainView.findViewById(R.id.ev_place_icon);

		ev_duration_icon = (ImageView)mainView.findViewById(R.id.ev_duration_icon);

		ev_price_icon = (ImageView)mainView.findViewById(R.id.ev_price_icon);
		
		ev_time_icon = (ImageView)mainView.findViewById(R.id.ev_time_icon);
		
		ev_txt_producer= (EditText)mainView.findViewById(R.id.ev_txt_producer);

		// initialize UI elements
		
		String place = "";
		
		// A missing place leaves the name empty so the length test below hides the place row; the
		// address and map lines below check for it too.
		if (myEvent.getPlace()!=null)
			place= myEvent.getPlace().getName();
		Log.e("place", "place:"+place);
		// Names of four or fewer characters after trimming count as absent, e.g. "Hall" hides the
		// row while "Halls" shows it.
		if (place.trim().length()>4)
		{ 
			// The map hint appended here is the collapsed-state label; the place click listener
			// rewrites this same text on every toggle.
			ev_txt_place.setText(getString(R.string.event_place).replace("event_place", myEvent.getPlace().getName())+" "+getString(R.string.event_address_map));
			
		}
		else
			ev_place_container.setVisibility(View.GONE);
		
		// The address uses the same more-than-four-character rule, and the phone line is added
		// under it only when the tels string is non-empty.
		if (myEvent.getPlace()!=null && myEvent.getPlace().getAddress().trim().length()> 4)
		{
			ev_txt_place_address.setText(
				getString(R.string.event_address).replace("address", myEvent.getPlace().getAddress()) + (myEvent.getTelsNumbers().length()>0 ? "\n"+ getString(R.string.event_contact_number).replace("tels", myEvent.getTelsNumbers()) : ""));
			
		}
		else
			ev_txt_place_address.setVisibility(View.GONE);
		
		
		
		// If calcDate2 throws IllegalArgumentException for either date, no text is set and the
		// whole duration row is hidden.
		try {
			
			// Equal start and end dates show one date; otherwise both dates fill the from_date and
			// to_date placeholders of the range resource.
			if (myEvent.getStartDate().compareTo(myEvent.getEndDate())==0)
			{
				ev_txt_duration.setText(TiwallTools.calcDate2(myEvent.getStartDate()));
			}
			else{
			ev_txt_duration.setText(getString(R.string.event_duration).replace("from_date", 
					TiwallTools.calcDate2(myEvent.getStartDate())).replace("to_date", TiwallTools.calcDate2(myEvent.getEndDate())));
			}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ev_duration_container.setVisibility(View.GONE);
			}
		
		// Declared outside the try because the time-row visibility check further down reads it as
		// well.
		Date t1 = null;
		
		try {
			t1 = myEvent.getPlayTime1();

			Date t2 = myEvent.getPlayTime2();
			
			String finalPlayTimeString = "";
		
			// Each play time is added only when isPlaytime accepts it, so the text can hold zero,
			// one or two times.
			if (TiwallTools.isPlaytime(t1))
			{
				finalPlayTimeString+= TiwallTools.calcTime(t1);
			}
			
			if (TiwallTools.isPlaytime(t2))
			{
				// Subject ids 5 and 6 get one joining word between the two times and every other
				// subject gets another; the same two ids pick the artist label below.
				if (myEvent.getSubject().getId() == 5 || myEvent.getSubject().getId() == 6)
					finalPlayTimeString+=" تا "+TiwallTools.calcTime(t2);
				else	
					finalPlayTimeString+=" و "+TiwallTools.calcTime(t2);
			}
			ev_txt_time.setText(  finalPlayTimeString	) ;
		} catch (ParseException e1) {
			// On a ParseException the time text is left empty, but the row's visibility is still
			// decided below.
			e1.printStackTrace();
			ev_txt_time.setText(  "") ;
		}
		int duration = myEvent.getDuration();
		
		// A duration of 0 shows no length; any other value is formatted by
		// SolarCalendar.getTimeFarsiValue and wrapped in parentheses.
		if (duration!=0)
		{
			ev_txt_lenght.setText(" ("+ SolarCalendar.getTimeFarsiValue(duration) +")");
		}
		else 
		{
			ev_txt_lenght.setText("");
		}

		
		// The time row is hidden only when there is neither a length nor a valid first play time;
		// a valid second time alone does not keep it visible.
		if (duration== 0 && !TiwallTools.isPlaytime(t1))
			ev_time_container.setVisibility(View.GONE);

		final String price = myEvent.getTicketPrice();
		
		final String priceList = myEvent.getPriceList();
		
		
		Log.w("EndView", "price:"+price + "\nprice list:"+priceList);
		// A single price longer than one character is preferred; failing that, a non-blank price
		// list is shown and the row becomes a toggle for the price plan text.
		if (price.trim().length()>1)
		{
			ev_txt_price.setText(getString(R.string.event_price).replace("event_price", TiwallTools.formatNumberToFarsi(price)));
		}
		else if (priceList.trim().length()>0)
		{
			ev_txt_price.setText(getString(R.string.event_price).replace("event_price", generatePriceListString(priceList))+" "+getString(R.string.event_price_detail));
			ev_txt_price_detail.setText(myEvent.getPricePlan());
			
			// Each tap flips the plan text: hiding it puts the detail hint back on the label,
			// showing it fades it in and drops the hint.
			ev_price_container.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if (ev_txt_price_detail.isShown())
					{
						ev_txt_price_detail.setVisibility(View.GONE);
						ev_txt_price.setText(getString(R.string.event_price).replace("event_price", generatePriceListString(priceList))+" "+getString(R.string.event_price_detail));
					}
					else
					{
						Animation a =AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
						ev_txt_price_detail.startAnimation(a);
						ev_txt_price_detail.setVisibility(View.VISIBLE);
						ev_txt_price.setText(getString(R.string.event_price).replace("event_price", generatePriceListString(priceList)));
					}
				}
			});
		}
		else
			ev_price_container.setVisibility(View.GONE);

		// With no price list the plan text is hidden here; with a list, its starting visibility
		// comes from the layout, which decides what the first tap does.
		if (myEvent.getPriceList().trim().length()<=0)
			ev_txt_price_detail.setVisibility(View.GONE);
		
		// Each credit line below follows one pattern: a non-blank value fills its resource's
		// placeholder word, a blank one hides the line.
		if (myEvent.getDirector().trim().length()>0)
			ev_txt_director.setText(getString(R.string.event_director).replace("director", myEvent.getDirector()));
		else
			ev_txt_director.setVisibility(View.GONE);

		if (myEvent.getAuthor().trim().length()>0)
			ev_txt_author.setText(getString(R.string.event_author).replace("author", myEvent.getAuthor()));
		else
			ev_txt_author.setVisibility(View.GONE);

		if (myEvent.getArtist().trim().length()>0)
		{
			// Subject ids 5 and 6 use the event_artist label and every other subject uses
			// event_actors, both filled at the "artist" placeholder.
			if (myEvent.getSubject().getId() == 5 || myEvent.getSubject().getId() == 6)
				ev_txt_artist.setText(getString(R.string.event_artist).replace("artist", myEvent.getArtist()));
			else	
				ev_txt_artist.setText(getString(R.string.event_actors).replace("artist", myEvent.getArtist()));
		}
		else
			ev_txt_artist.setVisibility(View.GONE);

		
		if (myEvent.getTranslator().trim().length()>0)
			ev_txt_translator.setText(getString(R.string.event_translator).replace("translator", myEvent.getTranslator()));
		else
			ev_txt_translator.setVisibility(View.GONE);

		if (myEvent.getProducer().trim().length()>0)
			ev_txt_producer.setText(getString(R.string.event_producer).replace("producer", myEvent.getProducer()));
		else
			ev_txt_producer.setVisibility(View.GONE);

		// Other artists, if any, come first, then a line break and the body; the break is added
		// even when there are no other artists.
		String bodyFinal = "";
		
		if (myEvent.getOtherArtists().trim().length()>0)
			bodyFinal += myEvent.getOtherArtists();
		
		bodyFinal += "<br/>" + myEvent.getBody();
		
		// Links starting with href="/" are prefixed with the website_address resource, so
		// href="/x" becomes that address followed by x, and CRLF pairs become <br/> because HTML
		// ignores raw newlines.
		String html = "<div style=\"direction: rtl; text-align: justify;\">"+
				bodyFinal.replace("href=\"/", "href=\"" + getActivity().getString(R.string.website_address)).replace("\r\n", "<br/>")+ "</div>";

		evDetailsWebView.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// Every link tap is sent out as an ACTION_VIEW intent, and returning true keeps
		    	// the WebView from loading the page itself.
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
		// An empty base URL is passed; site-relative links were already made absolute above.
		evDetailsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

		ev_place_container.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Animation a =AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

				// isShown checks this container and each of its ancestors, not just its own
				// visibility flag; opening fades the address in and drops the map hint from the
				// label, closing restores it.
				if (ev_place_address_container.isShown())
				{
					ev_place_address_container.setVisibility(View.GONE);
					locationSeparatorLine.setVisibility(View.GONE);
					ev_txt_place.setText(getString(R.string.event_place).replace("event_place", myEvent.getPlace().getName())+" "+getString(R.string.event_address_map));
				}
				else
				{
					ev_place_address_container.startAnimation(a);
					ev_place_address_container.setVisibility(View.VISIBLE);
					locationSeparatorLine.setVisibility(View.VISIBLE);
					ev_txt_place.setText(getString(R.string.event_place).replace("event_place", myEvent.getPlace().getName()));
				}
			}
		});
		
		// The address container starts shown, so this simulated tap collapses it and sets the
		// place text with the map hint; it must run after the listener is attached. An event
		// without a place has no place row to tap.
		if (myEvent.getPlace()!=null)
			ev_place_container.performClick();
		
		// No place, or latitude 0, is treated as "no coordinates" and hides the map icon; longitude
		// is not checked.
		if (myEvent.getPlace()==null || myEvent.getPlace().getLatitude()==0)
			ev_map_icon.setVisibility(View.GONE);
		else
			ev_map_icon.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The coordinates go into the q parameter with the address in parentheses as
					// the pin label, e.g. latitude 35.7 and longitude 51.4 give
					// q=35.7,51.4(address).
					String uri = "http://maps.google.com/maps?q="+myEvent.getPlace().getLatitude()+","+myEvent.getPlace().getLongitude()+"("+myEvent.getPlace().getAddress()+")&iwloc=A&hl=es";

					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 

							Uri.parse(uri));
					startActivity(intent);
				}
			});

		return mainView;
	}

	/**
	 * Splits the event's price list on commas, formats each piece with formatNumberToFarsi and
	 * joins them, so "100,200,300" yields three formatted numbers with two joining words;
	 * StringTokenizer skips empty pieces, so "100,,200" gives two.
	 */
	private String generatePriceListString(String priceList)
	{
		String s = "";
		StringTokenizer st = new StringTokenizer(myEvent.getPriceList(), ",");
		while(st.hasMoreTokens())
			s += TiwallTools.formatNumberToFarsi(st.nextToken())+ (st.hasMoreTokens()? " و " : "");
		return s;
	}

}
