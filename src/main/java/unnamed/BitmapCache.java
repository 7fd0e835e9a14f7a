/*
 * Defines a store of bitmaps keyed by string, with lookup, insertion, removal and key listing.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;

public interface BitmapCache {

	public Bitmap get(String key);

	public boolean put(String key, Bitmap value);

	public Bitmap remove(String key);

	public Collection<String> getKeys();

}
