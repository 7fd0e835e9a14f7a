package com.brivetec.moon.sdk.base.util.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

/**
 * SIM卡与电话信息；没有权限或读不到时返回空串
 */
@SuppressLint("MissingPermission", "HardwareIds")
@Suppress("DEPRECATION")
object TelephoneUtil {

    fun getIMEI(context: Context): String = read(context) { imei }

    fun getIMSI(context: Context): String = read(context) { subscriberId }

    fun getTelephoneNum(context: Context): String = read(context) { line1Number }

    fun getSimSerial(context: Context): String = read(context) { simSerialNumber }

    /**
     * MCC and MNC together, e.g. "46000".
     */
    fun getSimOperator(context: Context): String = read(context) { simOperator }

    /**
     * "46000" gives "460"; an unreadable operator gives "".
     */
    fun getMcc(context: Context): String = getSimOperator(context).take(3)

    /**
     * "46000" gives "00".
     */
    fun getMnc(context: Context): String = getSimOperator(context).drop(3)

    fun getCarrier(context: Context): String = read(context) { simOperatorName }

    /**
     * [TelephonyManager.PHONE_TYPE_NONE], GSM, CDMA or SIP.
     */
    fun getPhoneType(context: Context): Int = manager(context)?.phoneType ?: TelephonyManager.PHONE_TYPE_NONE

    fun isTelephonyCalling(context: Context): Boolean =
        runCatching { manager(context)?.callState }.getOrNull().let { it != null && it != TelephonyManager.CALL_STATE_IDLE }

    private fun read(context: Context, value: TelephonyManager.() -> String?): String =
        runCatching { manager(context)?.value() }.getOrNull() ?: ""

    private fun manager(context: Context) = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}
