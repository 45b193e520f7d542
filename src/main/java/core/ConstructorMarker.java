package core;

/**
 * Marks constructors meant for the library itself; callers pass null.
 */
public final class ConstructorMarker {

    private ConstructorMarker() {
    }
}
