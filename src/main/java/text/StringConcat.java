/*
 * Small string-building helpers: concat joins two strings; appendAndBuild appends a number and a
 * string to a builder and returns the builder's text.
 */
package text;

public final class StringConcat {
    private StringConcat() {}

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendAndBuild(StringBuilder sb, int i, String s) {
        return sb.append(i).append(s).toString();
    }
}
