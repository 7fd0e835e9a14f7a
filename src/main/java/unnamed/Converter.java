package unnamed;

/**
 * Converts a value to a string.
 */
public interface Converter<T> {

  String convert(T date);
}
