/*
 * Holds one static flag read by the lock screens, and two helpers for assets: one lists a folder's
 * files as full asset paths in sorted order, and the other decodes one such path into a bitmap.
 * Each path that listFiles returns can be passed straight to getImageFromAssest.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared state of the lock screens and access to the theme backgrounds kept in the assets.
 */
public class AppUtil {

    /**
     * Set to 10 on the first run, so that PatternLockActivity asks for the security question once
     * the first pattern is set.
     */
    public static int Identify = 0;

    /**
     * The asset paths of the files in the folder, in name order.
     */
    public static List<String> listFiles(String folder, Context context) throws IOException {
        String[] names = context.getAssets().list(folder);
        // Plain string order, e.g. "bg10.png" comes before "bg2.png".
        Arrays.sort(names);
        List<String> files = new ArrayList<>();
        for (String name : names) {
            files.add(folder + "/" + name);
        }
        return files;
    }

    /**
     * The decoded image of one asset, or null when it cannot be read.
     */
    public static Bitmap getImageFromAssest(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // The error is printed and swallowed; together with decodeStream's own null for data
            // that is not an image, this means callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
