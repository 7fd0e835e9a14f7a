/*
 * Adapter to Lottie's path utilities for the tree's TrimPathContent (the served Utils takes Lottie's own trim
 * content): trims the path to the trim's start and end percentages, shifted by its offset in degrees.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

public final class PathUtils {
    public static void applyTrimPath(Path path, TrimPathContent trimPath) {
        if (trimPath == null) {
            return;
        }
        Utils.applyTrimPathIfNeeded(path, trimPath.getStart().getValue() / 100f,
                trimPath.getEnd().getValue() / 100f, trimPath.getOffset().getValue() / 360f);
    }
}
