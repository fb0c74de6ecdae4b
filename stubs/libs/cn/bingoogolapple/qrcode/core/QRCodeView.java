// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode): no registry here serves it, and a camera is a device; written from the app's callers.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * QR code scanner view. There is no camera here: the view shows nothing, and a scan result
 * reaches the Delegate only when one is handed to {@link #onScanResult(String)}, the path every
 * decoded result takes. It is delivered while the camera is started and spotting is on, as a real
 * scan would be, and one result ends the spotting (startSpot starts it again).
 */
public abstract class QRCodeView extends RelativeLayout {

    /** Hears the scanner's results. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraStarted;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraStarted = true;
    }

    /** Stops the camera and the spotting. */
    public void stopCamera() {
        mSpotting = false;
        mCameraStarted = false;
    }

    /** Starts looking for a code (the camera must be started for a result to come). */
    public void startSpot() {
        mSpotting = true;
    }

    /** No preview is drawn here, so there is no scan frame to show. */
    public void showScanRect() {
    }

    /** No lamp here. */
    public void openFlashlight() {
    }

    /** No lamp here. */
    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * A decoded code's text: given to the Delegate's onScanQRCodeSuccess when the camera is started
     * and spotting is on, and ends the spotting. Returns whether it was delivered.
     */
    public boolean onScanResult(String result) {
        if (!mCameraStarted || !mSpotting || mDelegate == null || result == null) {
            return false;
        }
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }
}
