/*
 * Holds a merge-job callback and a message string; running it passes both to
 * QNRTCEngineImpl.CreateMergeJobCallback.dispatchMergeJobCreated.
 */
package com.qiniu.droid.rtc.impl;

public final class MessageTask implements Runnable {
    public final QNRTCEngineImpl.CreateMergeJobCallback owner;
    public final String message;

    public MessageTask(QNRTCEngineImpl.CreateMergeJobCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * Static factory that does the same as the constructor, returning the task as a Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.CreateMergeJobCallback owner, String message) {
        return new MessageTask(owner, message);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.CreateMergeJobCallback.dispatchMergeJobCreated(owner, message);
    }
}
