package app.events;

public final class KeyAliasSet {

    private KeyAliasSet() {
    }

    // The aliases the key store's keys are kept under; a rotation moves to the next one.
    public enum KeyAlias {
        DEFAULT,
        SECONDARY;

        public final KeyAlias nextAlias() {
            KeyAlias[] aliases = values();
            return aliases[(ordinal() + 1) % aliases.length];
        }

        public static KeyAlias fromName(String name, KeyAlias fallback) {
            for (KeyAlias alias : values()) {
                if (alias.name().equals(name)) {
                    return alias;
                }
            }
            return fallback;
        }
    }
}
