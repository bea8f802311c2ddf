/*
 * Treats a character sequence as empty when it is null or has zero length.
 */
package org.apache.commons.lang3;

public class StringUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
