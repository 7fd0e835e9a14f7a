/*
 * Stand-in for the MP4 parser's lazily parsed box (not served): whether its details are parsed, and parsing them.
 */
package unnamed;

public interface ParsableBox {
    boolean isParsed();

    void parseDetails();
}
