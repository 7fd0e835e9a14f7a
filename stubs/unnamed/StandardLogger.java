/*
 * Stand-in for the MP4 parser's plain Java logger (renamed vendor code; not served): writes to java.util.logging
 * under the class name.
 */
package unnamed;

import java.util.logging.Logger;

public class StandardLogger extends Logger2 {
    private final Logger logger;

    public StandardLogger(String name) {
        logger = Logger.getLogger(name);
    }

    @Override
    public void log(String str) {
        logger.fine(str);
    }
}
