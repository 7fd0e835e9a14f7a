/*
 * Loads typefaces from the app's assets under font/ and caches them by file name through weak
 * references, so unused fonts can be collected and loaded again on demand. The four font names are
 * read from string resources when the object first initialises, which needs Sdk.app() to be ready,
 * and each named getter goes through getFont.
 */
package cn.com.dranevex.car.ecology.util

import android.graphics.Typeface
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.base.Sdk
import java.lang.ref.WeakReference

object TypefaceHelper {
    // 已加载字体的弱引用缓存，键为字体文件名
    private val fontCache =
        mutableMapOf<String, WeakReference<Typeface>>()

    val FONT_DIN_CONDENSED_BOLD: String = Sdk.app().getString(R.string.fontDinCondensedBold)

    val FONT_HELVETICA: String = Sdk.app().getString(R.string.fontHelveticaNomal)

    val FONT_HELVETICA_BOLD: String = Sdk.app().getString(R.string.fontHelveticaBold)

    val DINPro_Medium: String = Sdk.app().getString(R.string.DINProMedium)


    /**
     * Synchronized because every caller shares the cache map, which is not thread-safe.
     */
    @Synchronized
    fun getFont(fontFullName: String): Typeface? {
        // A collected font leaves a cleared reference that yields null here, which falls through
        // to a fresh load.
        var tf: Typeface? = fontCache[fontFullName]?.get()?:null
        if (tf != null)
            return tf
        try {
            fontCache.remove(fontFullName)
            // If loading fails, the trace is printed, nothing is cached and null is returned, so
            // the next call tries again.
            tf = Typeface.createFromAsset(Sdk.app().assets, "font/$fontFullName");
            if (tf != null)
                fontCache[fontFullName] = WeakReference(tf)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        return tf
    }


    public fun getFontDinCondensedBold(): Typeface? {
        return getFont(FONT_DIN_CONDENSED_BOLD)
    }


    public fun getFontHelvetica(): Typeface? {
        return getFont(FONT_HELVETICA)
    }


    public fun getFontHelveticaBold(): Typeface? {
        return getFont(FONT_HELVETICA_BOLD)
    }

    public fun getDINPro_Medium_2(): Typeface? {
        return getFont(DINPro_Medium)
    }
}
