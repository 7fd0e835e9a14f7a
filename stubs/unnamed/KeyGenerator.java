/*
 * Stand-in for the WeBank face SDK's session key maker (renamed vendor code; not served): 16 random letters and
 * digits.
 */
package unnamed;

import java.security.SecureRandom;

public class KeyGenerator {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateKey() {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return key.toString();
    }
}
