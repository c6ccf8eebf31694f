/* Stand-in for the EasyImage library (pl.aprilapps:easyimage): picks a picture through the system's
   "get content" chooser and hands the app a private copy of it under getCacheDir()/EasyImage/.
   There is no camera capture here. */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EasyImage {

    /** The request code the chooser is started with; handleActivityResult handles only this one. */
    public static final int REQ_SOURCE_CHOOSER = 0x3462;

    private static final String KEY_PREFIX = "pl.aprilapps.easyphotopicker.";
    private static final String KEY_TYPE = KEY_PREFIX + "type";
    private static final String KEY_COPY_TO_PUBLIC = KEY_PREFIX + "copy_existing_pictures_to_public_location";
    private static final String FOLDER = "EasyImage";

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    /** Settings kept in the app's default shared preferences. */
    public static class Configuration {
        private final Context context;

        private Configuration(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Kept for the library's API; picks are always copied to the app's cache, never to a public folder. */
        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            preferences(context).edit().putBoolean(KEY_COPY_TO_PUBLIC, copy).apply();
            return this;
        }
    }

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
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
        File folder = new File(activity.getCacheDir(), FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs())
            throw new IOException("Can't create " + folder);
        String extension = null;
        String mimeType = activity.getContentResolver().getType(uri);
        if (mimeType != null)
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = new File(folder, UUID.randomUUID() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null)
                throw new IOException("Can't open " + uri);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
