/*
 * Provides one accessor typed to the magicindicator BadgeAnchor.
 */
package unnamed;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;

public class BadgeAnchorProvider {
    public BadgeAnchor getBadgeAnchor() {
        throw null;
    }
}
