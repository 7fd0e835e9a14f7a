/*
 * Runs the capture state machine on the UI thread. The constructor starts a decode thread and the
 * camera preview, then asks for one preview frame to be sent to the decode thread's handler.
 * Results return as messages: a failure at once requests another frame, a success decodes the
 * attached bitmap and hands the result to the activity, and a return-result message finishes the
 * activity with that intent. The state field gates restarts so a new frame is requested only after
 * a success, and quitSynchronously stops the preview and waits for the decode thread to end.
 */
package com.evrozo.ocr.scanner.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.wzt.ocrlibrary.R;

import unnamed.DecodeThread;
import unnamed.FrameHelper;
import unnamed.Logger;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 *
 */
public final class CaptureActivityHandler extends Handler {

    public final CaptureActivity activity;
    public final DecodeThread decodeThread;
    public final FrameHelper cameraManager;
    /**
     * Goes SUCCESS to PREVIEW when a frame is requested, back to SUCCESS on a decode success, and
     * to DONE on quit.
     */
    public State state;

    public enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity,
                                  String characterSet, FrameHelper cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, characterSet);
        decodeThread.start();
        // Starting in SUCCESS is required because restartPreviewAndDecode only requests a frame
        // from that state; otherwise no first frame would be requested.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            Logger.info("Got restart preview message");
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            Logger.info("Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = null;
            float scaleFactor = 1.0f;
            if (bundle != null) {
                long start = System.currentTimeMillis();
                // If the byte array is absent, barcode stays null and only the scale factor is
                // taken from the bundle.
                byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                if (compressedBitmap != null) {
                    barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                    // The copy is a mutable bitmap in 16-bit RGB_565 format.
                    barcode = barcode.copy(Bitmap.Config.RGB_565, true);
                }
                Logger.debug("getByteArray time:" + (System.currentTimeMillis() - start) + "ms");
                // Bundle.getFloat returns 0.0f when the key is missing, replacing the 1.0f default
                // set above.
                scaleFactor = bundle.getFloat("barcode_scaled_factor");
            }
            activity.onDecodeSucceeded((InfoCollection) message.obj, barcode, scaleFactor);
        } else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            state = State.PREVIEW;
            // Each failure requests exactly one more frame, delivered to the decode thread as a
            // decode message, so decoding loops until a success or quit.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            Logger.info("Got return scan result message");
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    /**
     * DONE is set first so a later restartPreviewAndDecode does nothing; the quit message is sent
     * before join, and an interrupt only ends the wait early.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(),
                R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Done after join so results the decode thread queued before exiting are dropped instead
        // of reaching the activity.
        removeMessages(R.id.decode_failed);
    }

    /**
     * Ignored unless state is SUCCESS, so repeated restart messages while PREVIEW or after DONE
     * request no extra frames.
     */
    public final void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            activity.stopScanBox();
        }
    }

}
