/*
 * Wraps AppUtils.downloadBitmap in an AsyncTask: the URL is fetched in doInBackground, and
 * onPostExecute sets the result on the main thread. Only the first URL passed to execute is used,
 * and the callback must be set before execute for the true signal to be sent.
 */
package com.zenvavex.coffeelife.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads one image off the main thread and shows it in the ImageView. The loading listener is
 * told true before the download and false after it, whether or not an image came back.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;
    /**
     * Optional; while it is null, no loading signals are sent.
     */
    private BooleanCallback loadingCallback = null;

    public ImageLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setLoadingCallback(BooleanCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    @Override
    protected void onPreExecute() {
        if (loadingCallback != null) {
            loadingCallback.onToggle(true);
        }
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Extra URLs are ignored. A missing first URL yields null, so the view keeps its image,
        // but the callback still gets false.
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        try {
            return AppUtils.downloadBitmap(urls[0]);
        } catch (Exception ex) {
            // a reply that is no URL gives no image
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result leaves whatever image the view already showed.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (loadingCallback != null) {
            loadingCallback.onToggle(false);
        }
    }
}
