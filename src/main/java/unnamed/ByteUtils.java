package unnamed;

public final class ByteUtils {
    public static int compareUnsigned(byte lhs, byte rhs) {
        int lhsInt = toUnsignedInt(lhs);
        int rhsInt = toUnsignedInt(rhs);
        return lhsInt - rhsInt;
    }

    public static int toUnsignedInt(byte value) {
        return value & 0xff;
    }
}
