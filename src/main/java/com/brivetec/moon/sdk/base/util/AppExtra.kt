package com.brivetec.moon.sdk.base.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.base.Sdk
import java.io.File

fun isDebug(): Boolean = CommonSdk.environment().isDebug()

/**
 * A null context checks through the application.
 */
fun isNotificationsEnabled(context: Context?): Boolean =
    NotificationManagerCompat.from(context ?: Sdk.app()).areNotificationsEnabled()

/**
 * Opens the app's notification settings.
 */
fun goToAppNotification(context: Context) {
    // NEW_TASK lets a non-Activity context open the settings page.
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * Hands the downloaded APK to the package installer through the app's FileProvider.
 */
fun File.openAsAPK() {
    val app = Sdk.app()
    // The authority must match the FileProvider the manifest declares as "<package>.fileprovider",
    // and the file must sit under its configured paths.
    val uri: Uri = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", this)
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    app.startActivity(intent)
}

/**
 * Only U+4E00 to U+9FA5 count.
 */
fun String.isContainChinese(): Boolean = any { it in '\u4e00'..'\u9fa5' }

/**
 * A mainland resident ID number: 15 digits, or 17 digits and a check character that matches
 * the weighted sum of the others.
 */
fun String.isIDNum(): Boolean {
    // A 15-digit number is accepted without a check character.
    if (Regex("\\d{15}").matches(this)) return true
    if (!Regex("\\d{17}[\\dXx]").matches(this)) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val sum = (0 until 17).sumOf { (this[it] - '0') * weights[it] }
    // Example: seventeen 1s weigh 100, 100 % 11 = 1, so the check character must be '0'; a
    // lowercase x is accepted.
    return "10X98765432"[sum % 11] == this[17].uppercaseChar()
}
