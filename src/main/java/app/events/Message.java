/*
 * An immutable pair of a text payload and a validFilter flag, both fixed when the message is
 * built.
 */
package app.events;

public final class Message {
    private final boolean validFilter;
    private final String payload;

    public Message(boolean validFilter, String payload) {
        this.validFilter = validFilter;
        this.payload = payload;
    }

    public final boolean isValidFilter() {
        return this.validFilter;
    }

    public final String getPayload() {
        return this.payload;
    }
}
