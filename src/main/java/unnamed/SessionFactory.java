/*
 * create returns a new SessionProvider, as an ItemSelector<Size>, per call.
 */
package unnamed;

public class SessionFactory {
	static public ItemSelector<Size> create()
	{
		return new SessionProvider();
	}
}
