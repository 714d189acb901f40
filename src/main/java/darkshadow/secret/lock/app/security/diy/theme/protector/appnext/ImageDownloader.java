/*
 * Fetches one bitmap over the network on AsyncTask's background thread and, back on the main
 * thread, puts it into the view given at construction. Only the first URL passed to execute is
 * used, and a failed read leaves the view's current image in place.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.appnext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads one image from its URL off the main thread and sets it on the view.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;

    public ImageDownloader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Try-with-resources closes the stream whether or not decoding succeeds; decodeStream
        // returns null for bytes that are not an image, and onPostExecute treats that like a
        // failed download.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d("ImageDownloader", "Cannot load " + urls[0] + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
