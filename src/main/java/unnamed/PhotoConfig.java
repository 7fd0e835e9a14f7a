package unnamed;

/**
 * How a photo is shown: here, the one radius, in pixels, that rounds all four corners.
 */
public class PhotoConfig implements RoundedCornerProvider {

    private float radius;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public float[] cornerRadii() {
        // Eight values: an x and y radius for each of the four corners.
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
