/*
 * Holds one mutable int and one mutable String with plain getters and setters; clear resets them
 * to 0 and null, their starting values.
 */
package unnamed;

public class ValueHolder {
    public int intValue = 0;
    public String stringValue = null;

    public void clear() {
        intValue = 0;
        stringValue = null;
    }

    public void setIntValue(int i) {
        intValue = i;
    }

    public void setStringValue(String s) {
        stringValue = s;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
