/*
 * Compares versions by parsing each dot-separated part as an int, left to right, and returns at
 * the first part that differs.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

/**
 * A dotted version such as "1.10.2", ordered part by part as numbers; missing parts count as 0,
 * so "2" equals "2.0".
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    @Override
    public int compareTo(Version other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.version.split("\\.");
        int length = Math.max(parts.length, otherParts.length);
        for (int i = 0; i < length; i++) {
            // Numeric parsing makes "1.10" greater than "1.9" (10 > 9). A part that is not a
            // number, or an empty version string, makes parseInt throw NumberFormatException.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }
}
