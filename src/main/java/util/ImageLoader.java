/*
 * load tags the view with its URL, sets the placeholder and hands the download to a shared pool of
 * three daemon threads. download fetches the image with HttpURLConnection and decodes a Bitmap.
 * The result is posted to the main looper and applied only if the view's tag still equals the URL,
 * so a newer load on the same view makes an older result be discarded.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image URL into an ImageView off the main thread. The placeholder shows until the image
 * arrives and stays when there is no URL or the load fails. The view's tag holds the URL it waits
 * for, so a late result for a recycled view is dropped.
 */
public class ImageLoader {

    /**
     * At most three downloads run at once; daemon threads do not keep the process from exiting.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void load(Context context, final String url, final ImageView imageView, int placeholderRes) {
        // The tag is set before the early return, so an empty URL also makes any pending result
        // for this view be dropped.
        imageView.setTag(url);
        // 0 means no placeholder, and the current image is left as is.
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (url == null || url.isEmpty()) {
            return;
        }

        // Views may only be touched on the main thread, so the bitmap is handed over through this
        // handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download posts nothing, and the placeholder stays.
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s each for connecting and reading, so a stalled server frees the worker.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data it cannot decode, which load treats as a
                // failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Every exception, e.g. a malformed URL or an I/O error, becomes null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
