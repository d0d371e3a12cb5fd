package com.calbelor.gisheh.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.AvaPlayerActivity;
import com.calbelor.gisheh.data.AvaItem;
import com.calbelor.gisheh.data.MusicFocusable;
import com.calbelor.gisheh.data.MusicServiceState;
import com.calbelor.gisheh.data.PlayList;
import com.calbelor.gisheh.listeners.AudioFocusHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Streams the play list's items with one reused MediaPlayer while holding audio focus and a
 * foreground notification; activities reach it through LocalBinder.
 */
public class MusicService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MusicFocusable {

    // volume used while ducking
    public final float DUCK_VOLUME = 0.1f;

    static final String TAG = "RandomMusicPlayer";
    final int NOTIFICATION_ID = 1;
    // indicates the state of our service
    public MusicServiceState mState = MusicServiceState.Stopped;
    NotificationManager mNotificationManager;
    MediaPlayer mPlayer = null;
    AudioFocusHelper mAudioFocusHelper = null;
    boolean mStartPlayingAfterRetrieve = false;
    Uri mWhatToPlayAfterRetrieve = null;
    PauseReason mPauseReason = PauseReason.UserRequest;
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    Notification mNotification = null;
    /**
     * The shared play list gets a reference back to this service in onCreate.
     */
    PlayList playList = PlayList.instance;
    private final IBinder mBinder = new LocalBinder();
    public static Bitmap bitmap;

    void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // A partial wake lock keeps the CPU running during playback with the screen off.
            mPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else
            mPlayer.reset();
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "debug: Creating service");

        playList.service = this;

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // audio focus is only available from API level 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(),
                    this);
        } else
            mAudioFocus = AudioFocus.Focused;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after being killed, since nothing would remember what was
        // playing.
        return START_NOT_STICKY;
    }

    public void processPlayPauseRequest() {
        switch (mState) {
            case Stopped:
                // We're stopped, just so up to the beginning
                tryToGetAudioFocus();
                playNextSong();
                break;

            case Paused:
                // If we're paused, just continue playback and restore the
                // 'foreground service' state.
                tryToGetAudioFocus();
                mState = MusicServiceState.Playing;
                // Going foreground again shows the notification and keeps the system from killing
                // the service while it plays.
                setUpAsForeground(playList.getCurrent().getTitle(), bitmap);
                configAndStartMediaPlayer();
                break;

            case Preparing:
            case Playing:
                // If we're playing, let's pause, we remember we
                // were paused by the user (so we won't start playing
                // automatically when the audio focus is regained or the media
                // buttons were pressed).
                mState = MusicServiceState.Paused;
                // Throws a null pointer if onError has already released the player. A player still
                // preparing can't be paused; onPrepared then leaves it paused.
                if (mPlayer.isPlaying()) mPlayer.pause();
                updateNotification(playList.getCurrent().getTitle(), bitmap);
                relaxResources(false); // while paused, we always retain the MediaPlayer
                giveUpAudioFocus();
                break;
        }
    }

    public void hidePlayer() {
        mState = MusicServiceState.Paused;
        mPlayer.pause();
        relaxResources(false); // while paused, we always retain the MediaPlayer
        stopForeground(true);
        giveUpAudioFocus();
    }

    /**
     * Always moves to the next item, whatever the current state.
     */
    public void processPlayNowRequest() {
        // so playNowRequest should be used when a new playList is set and user want to play it but
        // processPlayPauseRequest should be used to toggle playing state of app

        tryToGetAudioFocus();
        playNextSong();
    }

    /**
     * Releases the MediaPlayer used by the service for playback, if asked to.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // With false nothing happens; the player is kept for pause and resume.
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    void giveUpAudioFocus() {
        // Focus is marked lost only if the helper reports that abandoning it worked.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState is State.Playing. But we stay in the Playing state
            // so that we know we have to resume playback once we get the focus back.
            if (mPlayer.isPlaying()) mPlayer.pause();

            // Return here so start is never called without focus.
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  // we'll be relatively quiet
        } else {
            mPlayer.setVolume(1.0f, 1.0f); // we can be loud
        }

        if (!mPlayer.isPlaying())
            mPlayer.start();
    }


    // Shows a short toast message
    void say(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests audio focus if we don't already have it.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    public void setPosition(int pos) {
        if (mPlayer != null)
            mPlayer.seekTo(pos);
    }

    public int getPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * Stopped is set first so a failure below leaves a consistent state; if there is no next file,
     * playback just stops.
     */
    void playNextSong() {
        mState = MusicServiceState.Stopped;
        relaxResources(false); // release everything except MediaPlayer

        AvaItem file = playList.nextFile();

        if (file != null) {

            try {
                createMediaPlayerIfNeeded();

                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Converting through URL and URI rejects a bad src early with
                // MalformedURLException (an IOException) or URISyntaxException.
                mPlayer.setDataSource(getApplicationContext(), Uri.parse(new URL(file.getSrc()).toURI().toString()));

                mState = MusicServiceState.Preparing;
                // The title carries "(loading)" until onPrepared replaces it.
                setUpAsForeground(file.getTitle() + " (loading)", bitmap);

//         starts preparing the media player in the background. When it's done, it will call
//         our OnPreparedListener (that is, the onPrepared() method on this class, since we set
//         the listener to 'this').
//
//         Until the media player is prepared, we *cannot* call start() on it!
                mPlayer.prepareAsync();

            } catch (IOException ex) {
                Log.e("MusicService", "IOException playing next song: " + ex.getMessage());
                ex.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when media player is done playing current song.
     */
    public void onCompletion(MediaPlayer player) {
        // Moves on automatically when a track ends; playback stops once nextFile returns null.
        playNextSong();
    }

    /**
     * Called when media player is done preparing.
     */
    public void onPrepared(MediaPlayer player) {
        if (mState == MusicServiceState.Paused) return; // paused by the user while preparing
        mState = MusicServiceState.Playing; // the player is ready to play!
        updateNotification(playList.getCurrent().getTitle(), bitmap);
        configAndStartMediaPlayer();
    }

    void updateNotification(String text, Bitmap bitmap) {
        Intent intent = new Intent(getApplicationContext(), AvaPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_ava);
        contentView.setTextViewText(R.id.title, getString(R.string.ava_tiwall_title));
        contentView.setTextViewText(R.id.text, text);
        contentView.setImageViewBitmap(R.id.ava_poster_image, bitmap);
        contentView.setImageViewResource(R.id.ava_icon,
                mState == MusicServiceState.Paused ? R.drawable.ava_play_icon_blue : R.drawable.ava_pause_icon_blue);
        contentView.setOnClickPendingIntent(R.id.ava_icon, PendingIntent.getBroadcast(this, 100,
                new Intent("com.calbelor.tiwall.ACTION_PLAY").setPackage(getPackageName()), 0));
        contentView.setOnClickPendingIntent(R.id.delete_icon, PendingIntent.getBroadcast(this, 100,
                new Intent("com.calbelor.tiwall.ACTION_HIDE").setPackage(getPackageName()), 0));

        // updateNotification changes mNotification in place, so setUpAsForeground must have run
        // first or this throws a null pointer.
        mNotification.flags |= Notification.FLAG_INSISTENT;
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        mNotification.contentIntent = pi;
        mNotification.contentView = contentView;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Builds the playback notification and puts the service in the foreground.
     */
    void setUpAsForeground(String text, Bitmap bitmap) {

        Intent intent = new Intent(getApplicationContext(), AvaPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        mNotification = new Notification();
        mNotification.tickerText = text != null ? text : "";
        mNotification.contentIntent = pi;

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_ava);
        contentView.setTextViewText(R.id.title, getString(R.string.ava_tiwall_title));
        contentView.setTextViewText(R.id.text, text);
        contentView.setImageViewBitmap(R.id.ava_poster_image, bitmap);
        contentView.setImageViewResource(R.id.ava_icon, R.drawable.ava_pause_icon_blue);
        contentView.setImageViewResource(R.id.delete_icon, R.drawable.stop_icon_white);

        mNotification.flags |= Notification.FLAG_INSISTENT;
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        mNotification.contentView = contentView;
        mNotification.icon = R.drawable.podcast_icon_white;
        // FLAG_INSISTENT repeats the notification sound until the user acknowledges it;
        // FLAG_ONGOING_EVENT keeps it from being swiped away.
        mNotification.when = System.currentTimeMillis();

        Intent playIntent = new Intent("com.calbelor.tiwall.ACTION_PLAY").setPackage(getPackageName());
        Intent hideIntent = new Intent("com.calbelor.tiwall.ACTION_HIDE").setPackage(getPackageName());
        // The two broadcasts share request code 100 but their actions differ, so they stay
        // separate PendingIntents.
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 100, playIntent, 0);
        PendingIntent pendingHideIntent = PendingIntent.getBroadcast(this, 100, hideIntent, 0);
        contentView.setOnClickPendingIntent(R.id.ava_icon, pendingPlayIntent);
        contentView.setOnClickPendingIntent(R.id.delete_icon, pendingHideIntent);

        startForeground(NOTIFICATION_ID, mNotification);
    }

    /**
     * Called when there's an error with the media player.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Error: what=" + String.valueOf(what) +
                ", extra=" + String.valueOf(extra));

        mState = MusicServiceState.Stopped;
        // After an error the player is released and the state reset; playNextSong builds a fresh
        // player.
        relaxResources(true);
        giveUpAudioFocus();
        // Returning true stops MediaPlayer from also calling onCompletion, which would jump to the
        // next track.
        return true; // true indicates we handled the error
    }

    /**
     * Called when audio focus is gained.
     */
    public void onGainedAudioFocus() {
        Toast.makeText(getApplicationContext(), "gained audio focus.", Toast.LENGTH_SHORT).show();
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == MusicServiceState.Playing)
            configAndStartMediaPlayer();
    }

    public void onLostAudioFocus(boolean canDuck) {
        Toast.makeText(getApplicationContext(), "lost audio focus." + (canDuck ? "can duck" :
                "no duck"), Toast.LENGTH_SHORT).show();
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    @Override
    public void onDestroy() {
        // Frees the player and the focus so neither outlives the service.
        mState = MusicServiceState.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    enum PauseReason {
        UserRequest,  // paused by user request
        FocusLoss,    // paused because of audio focus loss
    }

    /**
     * Indicates the *possible* states that audio focus can be in (only relevant if API level >= 8)
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
}
