/*
 * Tells the two report kinds apart; each goes to its own endpoint.
 */
package com.qiniu.droid.rtc.qos;

public enum ReportType {
    EVENT,
    TASK
}
