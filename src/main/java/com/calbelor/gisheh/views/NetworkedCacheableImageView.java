/*
 * Shows an image from a URL in a cache-backed image view. A memory-cache hit is drawn at once;
 * otherwise a background task asks the cache again with decode options, downloads over HTTP on a
 * miss, stores the decoded result and then draws it. Each view keeps its latest task in
 * mCurrentTask and cancels it when a new load starts, which stops the older task's onPostExecute
 * from drawing or notifying. Callers pass an OnImageLoadedListener, and the two listeners here
 * either reveal an ad view on success or hide a progress view on any outcome.
 */
package com.calbelor.gisheh.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calbelor.gisheh.app.SDK11;
import com.calbelor.gisheh.app.TiwallApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;
import uk.co.senab.bitmapcache.CacheableImageView;

public class NetworkedCacheableImageView extends CacheableImageView {
    /**
     * Runs one download for one view. The view is held weakly, so a pending task does not keep a
     * discarded view alive. The cache and decode options are handed in by loadImage.
     */
    private static class ImageUrlAsyncTask extends
            AsyncTask<String, Void, CacheableBitmapDrawable> {

        private final WeakReference<ImageView> mImageViewRef;
        private final BitmapLruCache mCache;
        private final BitmapFactory.Options mDecodeOpts;
        private final OnImageLoadedListener mListener;

        ImageUrlAsyncTask(ImageView imageView, BitmapLruCache cache, BitmapFactory.Options decodeOpts,
                          OnImageLoadedListener listener) {
            mCache = cache;
            mImageViewRef = new WeakReference<ImageView>(imageView);
            mListener = listener;
            mDecodeOpts = decodeOpts;
        }

        @Override
        protected CacheableBitmapDrawable doInBackground(String... params) {
            CacheableBitmapDrawable result = null;
            // The options object is reused for both the cache lookup and the decode, and resetting
            // inSampleSize to 1 asks for full-size decoding on each run.
            mDecodeOpts.inSampleSize = 1;

            try {
                // If the view has already been collected there is nothing to show, so no cache
                // read or network request is made and null is returned.
                if (mImageViewRef.get() != null) {

                    final String url = params[0];
                    // The cache key is the URL exactly as loadImage passed it, with spaces already
                    // turned into %20. A hit here skips the network.
                    result = mCache.get(url, mDecodeOpts);

                    if (result == null) {
                        // Square brackets are percent-escaped only for the request: a[1].png is
                        // fetched as a%5B1%5D.png. The entry below is still stored under the
                        // unescaped URL, so later lookups with the same URL match.
                        String urlFixed = url.replace("[", "%5B");
                        urlFixed = urlFixed.replace("]", "%5D");
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGetRequest = new HttpGet(urlFixed);
                        HttpResponse response = httpClient.execute(httpGetRequest);
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();

                        // put decodes the response stream and returns the cached drawable, which
                        // becomes the task result.
                        result = mCache.put(url, is, mDecodeOpts);
                    }
                }
            } catch (Exception e) {
                // Any network, decode or cache failure is only printed. The result then stays
                // null, and onPostExecute still runs with it.
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Runs on the main thread. AsyncTask skips it for a cancelled task, so a superseded load
         * neither draws nor calls its listener.
         */
        @Override
        protected void onPostExecute(CacheableBitmapDrawable result) {
            super.onPostExecute(result);

            // Check the ImageView we're working with hasn't been GC'd
            final ImageView iv = mImageViewRef.get();
            if (iv != null) {
                // A null result clears the image, and the view is made visible in either case.
                iv.setImageDrawable(result);
                iv.setVisibility(VISIBLE);
            }

            // Call the listener if there is one
            if (mListener != null) {
                // The listener receives null on failure, so implementations have to check it, as
                // AdDisplayListener does.
                mListener.onImageLoaded(result);
            }
        }

    }

    /**
     * Reveals the given view only when an image was actually obtained. On a null result its
     * visibility is left unchanged.
     */
    public static class AdDisplayListener implements OnImageLoadedListener {
        View adView;

        public AdDisplayListener(View adView) {
            this.adView = adView;
        }

        public void onImageLoaded(CacheableBitmapDrawable result) {
            if (result != null) {
                adView.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Hides the given progress view when a background load ends, whether or not an image came
     * back. It is not called for memory-cache hits, so the caller must hide it then.
     */
    public static class DisplayListener implements OnImageLoadedListener {
        View progressBar;

        public DisplayListener(View progressBar) {
            this.progressBar = progressBar;
        }

        public void onImageLoaded(CacheableBitmapDrawable result) {
            progressBar.setVisibility(GONE);

        }
    }

    public static interface OnImageLoadedListener {
        void onImageLoaded(CacheableBitmapDrawable result);
    }

    /**
     * Log tag, taken from the simple name of the nested task class.
     */
    public static final String CLASS_TAG = ImageUrlAsyncTask.class
            .getSimpleName();

    private final BitmapLruCache mCache;

    private ImageUrlAsyncTask mCurrentTask;

    public NetworkedCacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cache is obtained from the application object rather than built per view.
        mCache = TiwallApplication.getApplication(context).getBitmapCache();

    }

    /**
     * Returns true only when the image came from the memory cache and was set synchronously. False
     * means either that a background load was started, which later calls the listener, or that the
     * cached drawable could not be set.
     */
    public boolean loadImage(String url, OnImageLoadedListener listener) {
        // Spaces become %20 before the cache lookup, so the cache key and the download URL both
        // use the escaped form.
        url=url.replace(" ","%20");
        // First cancel any existing tasks
        if (mCurrentTask != null) {
            // cancel(true) may interrupt the old task's thread, and AsyncTask then discards its
            // result.
            mCurrentTask.cancel(true);
        }

        boolean result = false;

        // Try and retrieve the image from the cache
        final CacheableBitmapDrawable wrapper = mCache
                .getFromMemoryCache(url);

        if (wrapper != null) {
            try {
                // The cache has it, so just display it
                setImageDrawable(wrapper);
            } catch (Exception e){
             // If setting the cached drawable throws, the message is logged and false is returned,
             // without starting a download or calling the listener.
             Log.d(CLASS_TAG, e.getMessage().toString());
             return result;

            }
            // On a hit the listener is never called, so callers do their own completion handling
            // when this returns true.
            result = true;
            this.setVisibility(VISIBLE);
        } else {
            // Memory Cache doesn't have the URL, do threaded request...
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            mCurrentTask = new ImageUrlAsyncTask(this, mCache,decodeOpts,
                    listener);

            try {
                // Hands the task and the escaped URL to SDK11.executeOnThreadPool.
                SDK11.executeOnThreadPool(mCurrentTask, url);
            } catch (RejectedExecutionException e) {
                // The pool rejected the task; the image is not loaded
            }
        }

        return result;
    }



}
