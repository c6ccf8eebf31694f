/* Stand-in for the barcodescanner library's (me.dm7.barcodescanner:zbar) ZBarScannerView: the
   camera is a device, so this empty view only keeps the result handler and whether the camera is
   on (logged under the tag "ZBarScannerView"). It decodes nothing by itself: a run plays the
   camera's part by handing a Result to the handler. */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    private static final String TAG = "ZBarScannerView";

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
        Log.i(TAG, "camera started");
    }

    public void stopCamera() {
        cameraStarted = false;
        Log.i(TAG, "camera stopped");
    }

    /** Keeps handler for the next scan and goes on previewing. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        Log.i(TAG, "preview resumed" + (cameraStarted ? "" : " (camera not started)"));
    }
}
