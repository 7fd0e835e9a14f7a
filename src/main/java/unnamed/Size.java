/*
 * Mutable width and height pair with value equality: equals and hashCode both use the two fields,
 * so equal dimensions compare equal.
 */
package unnamed;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Integer multiplication can overflow; 50000x50000 wraps to -1794967296.
     */
    public int area() {
        return width * height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a Size.
        if (obj == null || Size.class != obj.getClass()) {
            return false;
        }
        Size other = (Size) obj;
        if (width != other.width) {
            return false;
        }
        if (height != other.height) {
            return false;
        }

        return true;
	}

    @Override
    public int hashCode() {
        int prime = 31;
        int result =  width;
        // For example, 640x480 hashes to 31*640 + 480 = 20320.
        result = prime * result + height;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("{");
        result.append("width=").append(width);
        result.append(", height=").append(height);
        result.append("}");
        return result.toString();
    }
}
