/*
 * Stand-in for the swipe-menu library's scroll check result (package-private in the served SwipeRecyclerView).
 */
package unnamed;

public final class ScrollInfo {
    public int start;
    public int end;
    public boolean overflow;
}
