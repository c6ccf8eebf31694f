/* Stand-in for the EasyImage library (pl.aprilapps:easyimage): picks a picture through the system's
   "get content" chooser and hands the app a private copy of it under getCacheDir()/EasyImage/.
   There is no camera capture here. */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

public class EasyImage {

    /** The request code the chooser is started with; handleActivityResult handles only this one. */
    public static final int REQ_SOURCE_CHOOSER = 0x3462;

    private static final String KEY_PREFIX = "pl.aprilapps.easyphotopicker.";
    private static final String KEY_TYPE = KEY_PREFIX + "type";
    private static final String FOLDER = "EasyImage";

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    /** The library's settings. Picks are always copied to the app's cache, never to a public folder. */
    public static class Configuration {
        private boolean copyToPublicLocation;

        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            copyToPublicLocation = copy;
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    /** Opens the chooser for an image; the pick comes back to activity.onActivityResult under REQ_SOURCE_CHOOSER. */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        preferences(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_SOURCE_CHOOSER);
    }

    /** Handles the chooser's result; results of other request codes are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER)
            return;
        int type = preferences(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        File picked;
        try {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null)
                throw new IOException("The chooser returned no picture");
            picked = copyToCache(activity, uri);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            return;
        }
        callbacks.onImagePicked(picked, ImageSource.GALLERY, type);
    }

    /** The last camera photo that was taken and then cancelled; there is no camera capture here, so null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static File copyToCache(Activity activity, Uri uri) throws IOException {
        File file = new File(new File(activity.getCacheDir(), FOLDER), UUID.randomUUID() + ".jpg");
        file.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null)
                throw new IOException("Can't open " + uri);
            Files.copy(in, file.toPath());
        }
        return file;
    }
}
