/*
 * Polls a camera frame on the main-thread handler, previews it and runs a ZXing decode; a miss
 * schedules the next try a second later, and a hit calls onScanQRCodeSuccess and stops the loop.
 * onStart begins the loop and onStop cancels any pending try, so scanning runs only while the
 * screen is visible.
 */
package com.alvara.zhalan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.device.ScanCamera;
import com.alvara.zhalan.login.LoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR scanner: while started, reads a camera frame every second and decodes it until a code is found.
 */
public class ScanActivity extends Base2Activity {
    private ImageView activityScanPreview;
    private Handler handler = new Handler();
    /**
     * One Runnable instance, so removeCallbacks in onStop finds the posted task.
     */
    private Runnable scanTask = this::scan;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        activityScanPreview = (ImageView) findViewById(R.id.activity_scan_preview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.post(scanTask);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(scanTask);
        super.onStop();
    }

    private void scan() {
        // A null frame skips decoding and just retries.
        Bitmap frame = ScanCamera.takePicture();
        if (frame != null) {
            activityScanPreview.setImageBitmap(frame);
            int width = frame.getWidth();
            int height = frame.getHeight();
            // One ARGB int per pixel, as RGBLuminanceSource expects; a 640×480 frame gives 307200
            // ints.
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                // One code per start; scanning resumes the next time the screen starts.
                onScanQRCodeSuccess(text);
                return;
            } catch (NotFoundException e) {
                // nothing readable in this frame
            }
        }
        // Reached on a null frame or a failed decode.
        handler.postDelayed(scanTask, 1000);
    }

    /**
     * Empty hook here; it runs on the main thread with the decoded text.
     */
    public void onScanQRCodeSuccess(String result) {
    }
}
