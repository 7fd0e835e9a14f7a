/*
 * Holds a lazily created four-element float array: fill and ensureValues create it on first use,
 * while getValues returns null until one of them has run.
 */
package unnamed;

import java.util.Arrays;

public class FourFloats {
    public float[] values = null;

    public FourFloats() {

    }

    public FourFloats fill(float value) {
        Arrays.fill(ensureValues(), value);
        return this;
    }

    public final float[] ensureValues() {
        if (values == null) {
            values = new float[4];
        }
        return values;
    }

    public float[] getValues() {
        return values;
    }
}
