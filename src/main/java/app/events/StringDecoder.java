package app.events;

// The key library keeps its own strings hidden behind these calls. This build decodes none of them:
// each call gives back the encoded input exactly as given.
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded, char a, char b) {
        return encoded;
    }

    public static String decodeText(String encoded, char a, char b) {
        return encoded;
    }

    public static String decodeAlt(String encoded, char a, char b, char c) {
        return encoded;
    }

    public static String decodeAt(String encoded, char a, char b, char c) {
        return encoded;
    }

    public static String decodeMasked(String encoded, char a, char b, char c) {
        return encoded;
    }

    public static String decodeWithKey(String encoded, char a, char b, char c) {
        return encoded;
    }
}
