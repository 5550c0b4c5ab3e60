/*
 * Appends two strings to the caller's builder and returns the builder's whole contents.
 */
package recycler;

public final class PathUtils {

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
