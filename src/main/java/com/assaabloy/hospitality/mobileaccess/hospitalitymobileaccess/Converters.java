/*
 * Registers one Gson adapter for DateTime. It writes the value's toString text and reads the text
 * back with DateTime.parse. Wrapping it with nullSafe makes JSON null map to a null DateTime in
 * both directions.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;

import java.io.IOException;

/**
 * Gson set-up shared by the REST client and the stores: Joda DateTime as ISO-8601 text.
 */
public final class Converters {

    private Converters() {
    }

    public static GsonBuilder registerDateTime(GsonBuilder builder) {
        return builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter().nullSafe());
    }

    private static class DateTimeAdapter extends TypeAdapter<DateTime> {
        @Override
        public void write(JsonWriter out, DateTime value) throws IOException {
            // Writes ISO-8601 text with the zone's offset, so a named zone comes back from parse
            // only as a fixed offset.
            out.value(value.toString());
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            // Text that DateTime.parse cannot read throws an IllegalArgumentException.
            return DateTime.parse(in.nextString());
        }
    }
}
