/*
 * Null-aware equality: two nulls are equal, and null never equals an object.
 */
package app;

public class ObjectUtil {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
