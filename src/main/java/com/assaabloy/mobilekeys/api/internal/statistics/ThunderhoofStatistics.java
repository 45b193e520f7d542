package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import app.events.StringDecoder;

import java.util.Map;

public class ThunderhoofStatistics {

    private final String rssiCompensation;
    private final Map<String, String> performance;

    public ThunderhoofStatistics(Map<String, String> performance, String rssiCompensation) {
        this.performance = performance;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String statisticsJson) {
        return new Gson().fromJson(statisticsJson, ThunderhoofStatistics.class);
    }

    private boolean isSupportedValue(String value) {
        return value == null
                || !value.equals(StringDecoder.decode("", '\u009b', '\u0003'));
    }

    private String openingTypeToServerType(OpeningType opening) {
        switch (opening) {
            case PROXIMITY:
                return StringDecoder.decodeAt("", '}', '\u00ad', '\0');
            case MOTION:
                return StringDecoder.decode("", '\u0084', '\u0002');
            case SEAMLESS:
                return StringDecoder.decodeAt("", 'A', '\u00f2', '\u0001');
            case APPLICATION_SPECIFIC:
                return StringDecoder.decode("", '\u008c', '\0');
            case PROXIMITY_ENHANCED:
                return StringDecoder.decode("", '\u0007', '\0');
            default:
                throw new IllegalArgumentException(StringDecoder.decode("", '\u00ae', '\u0003') + opening);
        }
    }

    public RssiSensitivity rssiCompensation() {
        try {
            return RssiSensitivity.valueOf(rssiCompensation);
        } catch (Exception ignore) {
            return RssiSensitivity.NORMAL;
        }
    }

    public boolean supportsNfc() {
        return isSupportedValue(performance.get(StringDecoder.decodeAt("", '\u00dc', '\u00b5', '\u0003')));
    }

    public boolean supportsOpeningType(OpeningType type) {
        return isSupportedValue(performance.get(openingTypeToServerType(type)));
    }
}
