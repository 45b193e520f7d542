/*
 * Formats an id as lowercase hexadecimal text; for example, 255 becomes "ff".
 */
package app.events;

public final class IdFormatter {

    private IdFormatter() {
    }

    public static String format(int id) {
        return Integer.toHexString(id);
    }
}
