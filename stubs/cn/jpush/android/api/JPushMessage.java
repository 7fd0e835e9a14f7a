/* Stand-in for the JPush client SDK (not served): the result of an alias operation. */
package cn.jpush.android.api;

public class JPushMessage {
    private final String alias;

    public JPushMessage(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + "}";
    }
}
