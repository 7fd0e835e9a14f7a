/*
 * Stand-in for the WeBank OCR SDK listener of the frame check progress (sharp enough, border found, card too small) (not served).
 */
package com.webank.mbank.ocr.listeners;

public interface WbCloudSimpleOcrProgressListener {
    void onRecognizingProcess(boolean clear, boolean bordered, boolean tooSmall);
}
