/*
 * Opens an image chooser for camera or gallery through EasyImage, but only when the storage and
 * camera permissions are already held. If any permission is missing, getPicture requests each
 * missing one under requestCode and opens nothing, so the caller must call it again once the user
 * has answered. The context must be an Activity, because both the chooser and the permission
 * requests cast it to one.
 */
package com.syrodex.familycloud.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrodex.familycloud.R;

import pl.aprilapps.easyphotopicker.EasyImage;

public class ImageHandler {

    private Context context;
    public int requestCode;

    public ImageHandler(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public void getPicture() {
        startCamera();
    }

    private void startCamera() {
            if (checkForPermitions(requestCode)) {
                Log.i("requestCode", String.valueOf(requestCode));
                EasyImage.configuration(context).setCopyExistingPicturesToPublicLocation(false);
                // The chooser is launched with the fixed code 7459, whatever requestCode holds.
                EasyImage.openChooserWithGallery((Activity) context, context.getResources().getString(R.string.choose_action), 7459);
            }
    }

    private boolean checkForPermitions(int requestCode) {
        int lastPermitionCheckStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int lastPermitionCheckCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int lastPermitionCheckRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (lastPermitionCheckStorage != PackageManager.PERMISSION_GRANTED) {
            makeRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        }
        if (lastPermitionCheckCamera != PackageManager.PERMISSION_GRANTED) {
            makeRequest(Manifest.permission.CAMERA, requestCode);
        }
        if (lastPermitionCheckRead != PackageManager.PERMISSION_GRANTED) {
            makeRequest(Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
        }
        // Each check returns 0 when granted and -1 when denied, so the sum is 0 only if all three
        // are granted. For example, camera denied gives -1 and the method returns false.
        return lastPermitionCheckStorage + lastPermitionCheckRead + lastPermitionCheckCamera == PackageManager.PERMISSION_GRANTED;
    }

    private void makeRequest(String permission, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{permission},
                requestCode);
    }
}
