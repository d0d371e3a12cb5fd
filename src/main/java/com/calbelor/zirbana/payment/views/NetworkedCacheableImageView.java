/*
 * Loads an image by URL into this view through a bitmap cache with memory and disk levels, which
 * the constructor builds. loadImage first checks the memory cache synchronously. On a miss it
 * starts a background task that queries the cache and, if that also misses, downloads the image
 * over HTTP and stores it. The task then sets the drawable on the UI thread and notifies the
 * listener. Only the latest task is tracked, and each new load cancels the previous one. The two
 * listener classes either reveal an ad view after a successful load or hide a progress view.
 */
package com.calbelor.zirbana.payment.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calbelor.zirbana.payment.app.SDK11;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;
import uk.co.senab.bitmapcache.CacheableImageView;

public class NetworkedCacheableImageView extends CacheableImageView {

    /**
     * Static, holding the view only through a weak reference, so a pending download does not keep
     * a discarded view alive.
     */
    private static class ImageUrlAsyncTask extends AsyncTask<String, Void, CacheableBitmapDrawable> {
        private final BitmapLruCache mCache;
        private final WeakReference<ImageView> mImageViewRef;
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
            CacheableBitmapDrawable wrapper = null;
            // Decodes at full size; the options object belongs to this request alone.
            mDecodeOpts.inSampleSize = 1;
            try {
                // If the view has already been collected, both the lookup and the download are
                // skipped and null is delivered.
                if (mImageViewRef.get() == null) {
                    return null;
                }

                String url = params[0];

                wrapper = mCache.get(url, mDecodeOpts);

                if (wrapper == null) {
                    InputStream is;
                    HttpClient httpclient = new DefaultHttpClient();
                    // Escape brackets for the request; the cache key stays the original url
                    HttpGet httpget = new HttpGet(url.replace("[", "%5B").replace("]", "%5D"));
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // The decoded result is stored under the unescaped url, so later lookups with
                    // the same url find it.
                    wrapper = mCache.put(url, is, mDecodeOpts);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return wrapper;
        }

        @Override
        protected void onPostExecute(CacheableBitmapDrawable result) {
            super.onPostExecute(result);

            ImageView iv = mImageViewRef.get();
            if (iv != null) {
                // A null result clears the image but still makes the view visible.
                iv.setImageDrawable(result);
                iv.setVisibility(VISIBLE);
            }

            // Called for null results too, so listeners must handle failure themselves.
            if (mListener != null) {
                mListener.onImageLoaded(result);
            }
        }
    }

    public static final String CLASS_TAG = "ImageUrlAsyncTask";

    private final BitmapLruCache mCache;
    /**
     * The most recent background load, kept so the next loadImage call can cancel it.
     */
    private ImageUrlAsyncTask mCurrentTask;

    public NetworkedCacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);


        File cacheLocation;
        // Uses external storage when it is mounted and the app's files directory otherwise; mkdirs
        // is harmless if the directory already exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheLocation = new File(Environment.getExternalStorageDirectory()
                    + "/Android-BitmapCache");
        } else {
            cacheLocation = new File(context.getFilesDir() + "/Android-BitmapCache");
        }
        cacheLocation.mkdirs();

        BitmapLruCache.Builder builder = new BitmapLruCache.Builder(context);

        builder.setMemoryCacheEnabled(true).setMemoryCacheMaxSizeUsingHeapSize();


        builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheLocation);

        // Each view instance builds its own cache object over the same directory path.
        mCache = builder.build();
    }

    /**
     * Returns true only when the image was set synchronously from memory, and in that case the
     * listener is not called. It returns false when a background load is started or when setting
     * the drawable fails. The url must be non-null.
     */
    public boolean loadImage(String url, OnImageLoadedListener listener) {
        // Escape spaces in the url
        String finalURL = url.replace(" ", "%20");
        // Cancelled even on a memory hit, so a stale download cannot replace the image set below.
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }

        // Check in the memory cache
        BitmapDrawable wrapper = mCache.getFromMemoryCache(finalURL);

        if (wrapper != null) {
            try {
                setImageDrawable(wrapper);
            }catch (Exception ex){
                Log.d(CLASS_TAG,ex.getMessage().toString());
                // On failure the visibility is left unchanged.
                return false;
            }

            setVisibility(VISIBLE);
            return true;
        } else {
            // The wrapper is null so fetch the bitmap from a background thread
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The task receives fresh decode options for each request.
            mCurrentTask = new ImageUrlAsyncTask(this, mCache, options, listener);

            try {
                SDK11.executeOnThreadPool(mCurrentTask, finalURL);
            } catch (RejectedExecutionException e) {

            }

            return false;
        }
    }

    /**
     * Shows the ad view only when an image was loaded; on failure its visibility is left as it
     * was.
     */
    public static class AdDisplayListener implements OnImageLoadedListener {
        View adView;

        public AdDisplayListener(View adView) {
            this.adView = adView;
        }

        @Override
        public void onImageLoaded(CacheableBitmapDrawable result) {
            if (result != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the progress view whatever the outcome, including a null result after a failure.
     */
    public static class DisplayListener implements OnImageLoadedListener {
        View progressBar;

        public DisplayListener(View progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onImageLoaded(CacheableBitmapDrawable result) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked on the UI thread from onPostExecute; result is null when the load failed.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(CacheableBitmapDrawable result);
    }
}
