/*
 * Shows one news item passed in by the launching intent: a hidden custom action bar, a header
 * image that opens a fullscreen viewer on tap, a title and optional top title, and the body
 * rendered as right-to-left HTML in a WebView. onCreate reads the News, then initializeView looks
 * up every view and setListeners wires the image, share and back controls, so both must run before
 * any field is used. The share icon opens a dialog of filtered sharing apps and builds different
 * text for Twitter, email clients and everything else. Back first closes the fullscreen image if
 * it is open, and only then finishes the activity.
 */
package com.calbelor.gisheh.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.markmao.pullscrollview.ui.widget.PullScrollView;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.ShareIntentListAdapter;
import com.calbelor.gisheh.app.TiwallApplication;
import com.calbelor.gisheh.data.News;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;
import com.calbelor.gisheh.views.TiwallPhotoView;

import java.util.List;

public class NewsItemActivity extends Activity implements PullScrollView.OnTurnListener {
	private News myNews;
	private View decor;
	private TextView shareIcon;
	private TextView newsTitle;
	private TextView newsToptitle;
	private TextView newsTitleActionbar;
	private TextView actionbarTitle;
	private TextView backButton;
	private NetworkedCacheableImageView newsImage;
	private RelativeLayout fsImageContainer;
	private TiwallPhotoView fsImageView;
	private WebView newsBody;
	private View newsImageProgressbar;
	private View newsFullscreenImageProgressbar;
	private Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiwallApplication application = (TiwallApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.activity_news_full);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_news_item);
		getActionBar().hide();
		
		// The launching intent must carry a News under the key "target news"; every later step
		// reads myNews.
		myNews = (News) getIntent().getExtras().get("target news");
		initializeView();
		setListeners();

		// filling view with data
		actionbarTitle.setText(TiwallUIManager.html2text(myNews.getTitle()));
		actionbarTitle.setTypeface(TiwallUIManager.customFont);
		newsTitle.setText(TiwallUIManager.html2text(myNews.getTitle()));
		actionbarTitle.setTypeface(TiwallUIManager.customFont);
		String newsImageURL = myNews.getImageBigURL();
		if (newsImageURL != null) {
			Log.e("newsImage", "newsImage:");
			// loadImage returns true when the image came from the cache, and in that case the
			// progress bar is hidden here directly.
			boolean fromCache = newsImage.loadImage(newsImageURL,
					new NetworkedCacheableImageView.DisplayListener(
							newsImageProgressbar));
			if (fromCache) {
				newsImageProgressbar.setVisibility(View.GONE);
			}
		} else {
			Log.e("defaultImage", "defaultImage:");
			newsImage.setImageResource(R.drawable.default_image);
		}
		// A null top title is treated as an empty string, so the length check below never sees
		// null.
		String newsToptitleString = "";
		if (myNews.getRootitr() != null)
			newsToptitleString = myNews.getRootitr();
		// The top title is shown only when it has more than four non-blank characters; for example
		// "ab " trims to 2 and the view is hidden.
		if (newsToptitleString.trim().length() > 4) {
			newsToptitle.setText(newsToptitleString);
			newsToptitle.setTypeface(TiwallUIManager.customFont);
		} else
			newsToptitle.setVisibility(View.GONE);
		newsTitle.setText(TiwallUIManager.html2text(myNews.getTitle()));
		newsTitle.setTypeface(TiwallUIManager.customFont);
		newsTitleActionbar.setText(TiwallUIManager.html2text(myNews.getTitle()));
		newsTitleActionbar.setTypeface(TiwallUIManager.customFont);
	
			// The body is wrapped in a right-to-left, justified div that uses a font loaded from
			// the app's assets. Root-relative links are made absolute by putting the
			// website_address string in front of the path, so href="/news/5" becomes href="
			// followed by that address and then news/5".
			String html = "<html><head>\n"+

					"<style type=\"text/css\">\n"+
					"@font-face {\n"+
					"    font-family: Yekan;\n"+
					"    src: url(\"file:///android_asset/fonts/Yekan.ttf\")\n"+
					"}\n"+
					
					"</style>\n"+
					"</head><div style=\"direction: rtl; text-align: justify;  line-height: 20px ;font-size:16px; font-family:Yekan; );\">"+myNews.getBody().replace("href=\"/", "href=\""+this.getString(R.string.website_address))+"</div></html>";
	        // The base URL is empty, so only links already made absolute above point at the
	        // website.
	        newsBody.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		
        newsBody.setWebViewClient(new WebViewClient() {
            // Every link tapped in the body is handed to an outside app through ACTION_VIEW.
            // Returning true stops the WebView from navigating away from the article itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Intent i = new Intent(android.content.Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            	try {
            		startActivity(i);
            	} catch (ActivityNotFoundException e) {
            		// no installed app opens this kind of link, so the tap does nothing
            	}
                return true;
            }
        });
	}

	private void initializeView() {
		// The action bar title and the share icon live in the custom action bar view, not in the
		// content layout, so they are looked up from the decor view.
		decor = getWindow().getDecorView();
		actionbarTitle = (TextView) decor.findViewById(R.id.actionbar_title);
		newsToptitle = (TextView) findViewById(R.id.news_toptitle);
		newsImage = (NetworkedCacheableImageView) findViewById(R.id.news_image);
		newsImageProgressbar = findViewById(R.id.news_image_progressbar);
		newsTitleActionbar = (TextView) findViewById(R.id.news_title_actionbar);
		newsTitle = (TextView) findViewById(R.id.news_title);
		newsBody=(WebView) findViewById(R.id.news_body_webview);
		// A color value of 0 is fully transparent, so the layout background shows through the
		// article text.
		newsBody.setBackgroundColor(0);
		fsImageContainer = (RelativeLayout) findViewById(R.id.news_fullscreen_photo_container);
		fsImageView = (TiwallPhotoView) findViewById(R.id.news_fullscreen_image);
		newsFullscreenImageProgressbar = findViewById(R.id.news_fullscreen_image_progressbar);
		shareIcon = (TextView) decor.findViewById(R.id.share_icon);
		backButton = (TextView) findViewById(R.id.back_icon);
	}

	private void setListeners() {
		newsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fullscreen container is made visible before loading starts, so its progress
				// bar shows while the big image downloads. onBackPressed hides the container
				// again.
				fsImageContainer.setVisibility(View.VISIBLE);
				String newsFullscreenImageURL = myNews.getImageBigURL();
				if (newsFullscreenImageURL != null) {
					Log.e("bigimage", newsFullscreenImageURL);
					boolean fromCache = fsImageView
							.loadImage(
									newsFullscreenImageURL,
									new NetworkedCacheableImageView.DisplayListener(
											newsFullscreenImageProgressbar));
					if (fromCache) {
						newsFullscreenImageProgressbar.setVisibility(View.GONE);
					}
				} else {
					Log.e("default image", "default image");
					fsImageView.setImageResource(R.drawable.default_image);
				}

			}
		});
		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list of apps comes from every activity that accepts a text/plain
				// ACTION_SEND, narrowed by TiwallTools.filterSharingApps and then shown through
				// ShareIntentListAdapter.
				Intent sharingTextIntent = new Intent(Intent.ACTION_SEND);
				sharingTextIntent.setType("text/plain");
				PackageManager pm = getPackageManager();
				List<ResolveInfo> activityList = TiwallTools
						.filterSharingApps(NewsItemActivity.this, pm
								.queryIntentActivities(sharingTextIntent, 0));
				final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(
						NewsItemActivity.this, activityList.toArray());

				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewsItemActivity.this);
				builder.setTitle(R.string.sending_chooser_title);
				builder.setAdapter(objShareIntentListAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								ResolveInfo info = (ResolveInfo) objShareIntentListAdapter
										.getItem(item);
								// The branch is chosen by a substring of the package name. Twitter
								// gets the header with the link plus a hashtag, the listed email
								// clients get a subject and a full body, and any other app gets
								// the header with the link.
								if (info.activityInfo.packageName
										.contains("twitter")) {
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);
									intent.setClassName(
											info.activityInfo.packageName,
											info.activityInfo.name);
									intent.setType("application/twitter");
									intent.putExtra(android.content.Intent.EXTRA_TEXT,
											generateHeaderString(true)+"\n#tiwall");
									
									startActivity(intent);
								} else if (info.activityInfo.packageName
										.contains("google.android.email")
										|| info.activityInfo.packageName
												.contains("google.android.gm")
										|| info.activityInfo.packageName
												.contains("k9")
										|| info.activityInfo.packageName
												.contains("yahoo.mobile.client")) {//should handle email
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);
									intent.setClassName(
											info.activityInfo.packageName,
											info.activityInfo.name);
									// The email subject is the title converted to plain text. The
									// body is the header without the link, followed directly by
									// the plain-text article body and the link lines.
									intent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											TiwallUIManager.html2text(myNews
													.getTitle()));
									intent.putExtra(
											android.content.Intent.EXTRA_TEXT,
											generateHeaderString(false)+generateDetailsString(true));
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
								} else {//should handle other social networks like facebook
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);
									intent.setClassName(
											info.activityInfo.packageName,
											info.activityInfo.name);
									intent.setType("text/plain");
									intent.putExtra(
											android.content.Intent.EXTRA_TEXT,
											generateHeaderString(true));
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
								}
							}
							
							// Returns the article body as plain text. When containsLink is true,
							// the sharing title and sharing URL strings are added on two more
							// lines.
							private String generateDetailsString(boolean containsLink) {
								if(containsLink){//including name of the app and link to description
									return TiwallUIManager.html2text(myNews.getBody())+"\n"+getString(R.string.sharing_title_gisheh)+"\n"+getString(R.string.sharing_url_gisheh);
								}
								else{
									return TiwallUIManager.html2text(myNews.getBody());
								}
							}

							// Builds the plain-text title with the raw top title on a line above
							// it whenever the top title is not null. Unlike the display check in
							// onCreate, short top titles are kept here. For example, top title "T"
							// and title "<b>N</b>" give "T\nN", and with containsLink true the
							// sharing title and URL lines follow.
							private String generateHeaderString(boolean containsLink) {
								String newsHeaderString ="";
								newsHeaderString = TiwallUIManager.html2text(myNews.getTitle());
								if(myNews.getRootitr()!=null)
									newsHeaderString = myNews.getRootitr()+"\n"+newsHeaderString;
								if(containsLink){//including name of the app and link to description
									newsHeaderString+="\n"+getString(R.string.sharing_title_gisheh)+"\n"+getString(R.string.sharing_url_gisheh);
								}
								return newsHeaderString;
							}

						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routing through onBackPressed means this button also closes the fullscreen image
				// first.
				onBackPressed();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The first back press only hides an open fullscreen image. The activity finishes, with
		// the left-push animation, only when no image is open.
		if (fsImageContainer.getVisibility() == View.VISIBLE) {
			fsImageContainer.setVisibility(View.GONE);
		} else {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTurn() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Send a screen view when the Activity is displayed to the user.
		mTracker.setScreenName("NewsItem");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// This Action/Share event is sent on every resume, not from the share dialog.
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
	}

}
