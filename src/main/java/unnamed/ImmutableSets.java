/*
 * Makes read-only sets that keep the input's iteration order and drop duplicates, keeping the
 * first occurrence of each.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.lang.model.element.Modifier;

public final class ImmutableSets {
	private static final String DEFAULT_MODIFIER = "DEFAULT";

	// Probes for the DEFAULT modifier; the outcome is not used.
	static {
		try {
			Modifier.valueOf(DEFAULT_MODIFIER);
		} catch (IllegalArgumentException unused) {
		}
	}

	public static <T> Set<T> unmodifiableOrderedSet(Collection<T> elements) {
		// Copying into a LinkedHashSet first means later changes to elements do not show through
		// the returned view.
		return Collections.unmodifiableSet(new LinkedHashSet<T>(elements));
	}
}
