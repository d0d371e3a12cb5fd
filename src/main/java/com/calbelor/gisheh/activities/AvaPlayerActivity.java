/*
 * Drives the audio player screen for the shared PlayList singleton: user actions go to a bound
 * MusicService, and the screen polls that service to refresh itself. onCreate wires three things:
 * play/pause taps, seek-bar drags and a drag-sortable playlist in which a tapped item is moved to
 * index 0 before a play-now request is sent. onResume starts and binds the service, shows the
 * current item and schedules an Updater that keeps reposting itself until onPause clears the
 * handler. The service reference is static and null until binding completes, so each call on it is
 * null-checked. A share icon opens a dialog that builds per-app text from the current item.
 */
package com.calbelor.gisheh.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.tlv.TouchListView;
import com.calbelor.gisheh.R;
import com.calbelor.gisheh.adapters.MusicListAdapter;
import com.calbelor.gisheh.adapters.ShareIntentListAdapter;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.PlayList;
import com.calbelor.gisheh.services.MusicService;
import com.calbelor.gisheh.utilities.TiwallTools;
import com.calbelor.gisheh.utilities.TiwallUIManager;
import com.calbelor.gisheh.views.NetworkedCacheableImageView;

import java.util.List;

public class AvaPlayerActivity extends Activity {


    private View decor;
    private ImageView shareIcon;
    /**
     * The shared singleton list. This activity registers itself on it as frontEnd and edits its
     * files list directly from the list listeners.
     */
    private PlayList playList = PlayList.instance;


    private MusicListAdapter playListAdapter;
    /**
     * Static, so the Updater and every listener read the same reference. It is null before
     * onServiceConnected and after onServiceDisconnected, which is why each use is guarded.
     */
    public static MusicService mService;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Assumes the binder is MusicService's in-process LocalBinder; any other binder type
            // throws ClassCastException here.
            MusicService.LocalBinder binder = (MusicService.LocalBinder)service;
            mService = binder.getService();
        }
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ava_player );


        // Replaces the standard title with the custom action bar layout, which holds the share
        // icon looked up below.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.actionbar_ava_item);

        decor = this.getWindow().getDecorView();
        shareIcon = (ImageView)decor.findViewById(R.id.share_icon);


        getIntent().getData();
        // Stores this activity on the shared playlist as its frontEnd, replacing whatever activity
        // was stored there before.
        playList.frontEnd = this;


        // One listener is shared by the artwork, the title and the button, so tapping any of them
        // toggles play/pause. Taps made before the service binds are ignored.
        View.OnClickListener playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (mService != null)
                    mService.processPlayPauseRequest();

            }
        };
        findViewById(R.id.playingIcon).setOnClickListener( playPauseListener );
        findViewById(R.id.playingInfo).setOnClickListener(playPauseListener);
        findViewById(R.id.playPauseIcon).setOnClickListener(playPauseListener);

        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by the Updater arrives with fromUser false,
                // so it does not feed back into the service.
                if (fromUser && mService != null) {
                    mService.setPosition( progress );
                }
            }
        };

        ( (SeekBar)findViewById(R.id.playingSeekBar) ).setOnSeekBarChangeListener( seekListener );


        // Given playList.files, so the drop, remove and click handlers below edit that list and
        // then call notifyDataSetChanged to redraw.
        playListAdapter = new MusicListAdapter(
                this,
                R.layout.playlist_item,
                R.id.playlist_item_text,
                playList.files,
                R.id.playlist_icon,
                R.id.playlist_item_text
        );


        final TouchListView playListView = (TouchListView) findViewById(R.id.playListList);
        playListView.setAdapter( playListAdapter );


        playListView.setDropListener(new TouchListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Moves by remove-then-insert, so to is an index in the already shortened list.
                // For example, [A,B,C,D] with from=1, to=3 becomes [A,C,D] and then [A,C,D,B].
                AvaItem file = playList.files.remove(from);
                playList.files.add( to, file );
                playListAdapter.notifyDataSetChanged();
            }
        });
        playListView.setRemoveListener(new TouchListView.RemoveListener() {
            @Override
            public void remove( int which ) {
                playList.files.remove(which);
                playListAdapter.notifyDataSetChanged();
            }
        });

        playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public 			void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Promotes the tapped item to the front (tapping position 2 of [A,B,C] gives
                // [C,A,B]) and then asks the service to play now. The toast replaces the ava_item
                // placeholder in the string resource with the item's title, and it shows even when
                // the service is not bound.
                AvaItem file = playList.files.remove(position);
                playList.files.add( 0, file );
                playListAdapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), getString(R.string.ava_playing_text).replace("ava_item", file.getTitle()), Toast.LENGTH_LONG).show();
                if (mService != null)
                    mService.processPlayNowRequest();
            }
        });


        // When launched with an id extra, simulates a tap on the given position after 500 ms, so
        // the click handler above moves that item to the front and starts it. Bundle.getInt yields
        // 0 if no position extra was supplied.
        if( getIntent().hasExtra( "id" ) ) {
            final long id = getIntent().getExtras().getLong("id");
            final int position = getIntent().getExtras().getInt("position");
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            playListView.performItemClick(null, position, id);
                        }
                    },
                    500);
        }

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists activities that accept plain-text ACTION_SEND, narrowed by
                // TiwallTools.filterSharingApps, and shows them in its own dialog so that each
                // target can receive a different payload.
                Intent sharingTextIntent = new Intent(Intent.ACTION_SEND);
                sharingTextIntent .setType("text/plain");
                PackageManager pm = AvaPlayerActivity.this.getPackageManager();
                List<ResolveInfo> activityList = TiwallTools.filterSharingApps(AvaPlayerActivity.this ,pm.queryIntentActivities(sharingTextIntent, 0));
                final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(AvaPlayerActivity.this,activityList.toArray());

                AlertDialog.Builder builder =new AlertDialog.Builder(AvaPlayerActivity.this);
                builder.setTitle(R.string.sending_chooser_title);
                builder.setAdapter(objShareIntentListAdapter,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // With no current item there is nothing to share.
                        if (PlayList.instance.getCurrent() == null)
                            return;
                        // Targets are chosen by substring matches on the package name. One match
                        // gets title, link and a hashtag; a set of mail apps get a subject plus
                        // description and link; all others get title and link as plain text.
                        ResolveInfo info =(ResolveInfo)objShareIntentListAdapter.getItem(item);
                        if(info.activityInfo.packageName.contains("twitter")){
                            Intent intent =new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            intent.setType("application/twitter");
                            intent.putExtra(Intent.EXTRA_TEXT, generateHeaderString(true) + "\n#tiwall");
                            startActivity(intent);
                        }
                        else if(info.activityInfo.packageName.contains("google.android.email") ||
                                info.activityInfo.packageName.contains("google.android.gm") ||
                                info.activityInfo.packageName.contains("k9") || //k9 mail
                                info.activityInfo.packageName.contains("yahoo.mobile.client"))

                        {
                            Intent intent =new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            // The subject is the title with HTML stripped. The body is the title
                            // without a link, followed by the description with the link, so the
                            // link appears once.
                            intent.putExtra(Intent.EXTRA_SUBJECT,
                                    TiwallUIManager.html2text(PlayList.instance.getCurrent().getTitle()));
                            intent.putExtra(Intent.EXTRA_TEXT, generateHeaderString(false) + generateDetailsString(true));
                            startActivity(intent);
                            AvaPlayerActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                        else {
                            Intent intent =new Intent(Intent.ACTION_SEND);
                            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, generateHeaderString(true));
                            startActivity(intent);
                            AvaPlayerActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }

                    // Returns the current item's description converted from HTML to text. If
                    // containsLink is set, it appends a line with the share_ava_url label and a
                    // line with podcast_base_address plus the item's urn. It is reached only after
                    // the null check in onClick.
                    private String generateDetailsString(boolean containsLink) {
                        String returningString = TiwallUIManager.html2text(PlayList.instance.getCurrent().getDesc());
                        if (containsLink)
                            returningString +=
                                    "\n" + getString(R.string.share_ava_url) + "\n" +
                                            getString(R.string.podcast_base_address) + PlayList.instance.getCurrent().getUrn();
                        return returningString;
                    }

                    // Same layout as generateDetailsString, but built from the title. With
                    // containsLink the result is title, newline, label, newline, then the base
                    // address joined to the urn.
                    private String generateHeaderString(boolean containsLink) {
                        String returningString =
                                TiwallUIManager.html2text(PlayList.instance.getCurrent().getTitle());
                        if (containsLink)
                            returningString += "\n" + getString(R.string.share_ava_url) + "\n" +
                                    getString(R.string.podcast_base_address) + PlayList.instance.getCurrent().getUrn();
                        return returningString;
                    }

                });
                AlertDialog alert =builder.create();
                alert.show();
            }
        });

    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Starting the service before binding keeps it running after unbindService in onDestroy.
        // BIND_AUTO_CREATE creates the service if it does not exist yet.
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // Redraws the artwork and title in case the current item changed while the activity was
        // paused.
        changeFile( PlayList.instance.getCurrent() );

        // The first refresh comes after one second; after that the Updater reposts itself every
        // 100 ms.
        updateHandler.postDelayed( new Updater(), 1000 );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts a new Updater.
        updateHandler.removeCallbacksAndMessages(null);
    }


    private Handler updateHandler = new Handler();
    /**
     * Runs on the main thread through updateHandler. Each run syncs the time label, seek bar and
     * play/pause icon with the service and the current item.
     */
    private class Updater implements Runnable {
        @Override
        public void run() {
            TextView playTime = (TextView)findViewById(R.id.playingTime);
            SeekBar bar = (SeekBar)findViewById(R.id.playingSeekBar);
            Button play = (Button)findViewById(R.id.playPauseIcon);



            if( playList.getCurrent() != null && mService != null) {
                int position = mService.getPosition();
                // Falls back to 0 if getDuration throws, which also sets the seek bar maximum to
                // 0.
                int duration = 0;
                try {
                    duration = (int) playList.getCurrent().getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playTime.setText(AvaItem.formatDuration(position) + " / " + AvaItem.formatDuration(duration));
                playTime.setTypeface(TiwallUIManager.customFont);
                // Max and progress use the same units as mService.setPosition, so a drag maps
                // straight to a seek position. For example, duration 200 and position 50 place the
                // thumb at a quarter of the bar.
                bar.setMax(duration);
                bar.setProgress(position);

                switch (mService.mState) {
                    case Stopped:
                    case Paused: play.setBackgroundResource(R.drawable.ava_play_icon_white);
                        break;
                    // Preparing shows the pause icon just as Playing does, so the button reflects
                    // a start that is already under way.
                    case Preparing:
                    case Playing: play.setBackgroundResource(R.drawable.ava_pause_icon_white);
                        break;
                }
            } else {
                // With no current item or no bound service, the time, bar and icon are reset to an
                // idle state.
                playTime.setText("");
                playTime.setTypeface(TiwallUIManager.customFont);
                bar.setMax(0);
                bar.setProgress(0);
                play.setBackgroundResource(R.drawable.ava_play_icon_white);
            }

            // Reposts itself, so polling continues until the handler's queue is cleared, which
            // onPause does.
            updateHandler.postDelayed(this, 100);
        }
    }

    /**
     * Updates the header for the given item: artwork through the caching image view, the title,
     * and a play icon. A null item clears the artwork and title and removes the button background.
     * It ends by notifying the adapter so the list redraws.
     */
    public void changeFile( AvaItem file ) {
        NetworkedCacheableImageView art =
                (NetworkedCacheableImageView)findViewById(R.id.playingIcon);
        TextView info = (TextView)findViewById(R.id.playingInfo);
        Button play = (Button)findViewById(R.id.playPauseIcon);

        if( file != null ) {
			ProgressBar progressbar = (ProgressBar)findViewById( R.id.ava_item_pic_progressbar );

			String thumbnail_url = file.getImageUrl();
			if (thumbnail_url != null) {
                // loadImage returns true on a cache hit. In that case the progress bar is hidden
                // here and the bitmap is stored in MusicService's static field; otherwise the
                // DisplayListener given the progress bar handles the loading display.
                boolean fromCache = art.loadImage(
                        thumbnail_url,
                        new NetworkedCacheableImageView.DisplayListener(progressbar)
                        );

				if (fromCache) {
					progressbar.setVisibility(View.GONE);
                    // Assumes the displayed drawable is a BitmapDrawable; any other drawable type
                    // throws ClassCastException.
                    MusicService.bitmap =
                            (((BitmapDrawable)art.getDrawable()).getBitmap());
				}
            }
	        
        	
            info.setText( file.getTitle() );
            info.setTypeface(TiwallUIManager.customFont);
            play.setBackgroundResource(R.drawable.ava_play_icon_white);
        } else {
            art.setImageBitmap( null );
            info.setText("");
            info.setTypeface(TiwallUIManager.customFont);
            // A resource id of 0 removes the background, so no button image shows when there is no
            // item.
            play.setBackgroundResource(0);
        }


        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only for configuration changes the activity declares it handles. The views are
        // kept, so only the header is redrawn.
        changeFile(PlayList.instance.getCurrent());
    }


    @Override
    protected void onDestroy() {
        // Releases the binding made in onResume. The service keeps running because it was also
        // started with startService.
        unbindService(mConnection);
        super.onDestroy();
    }
}
