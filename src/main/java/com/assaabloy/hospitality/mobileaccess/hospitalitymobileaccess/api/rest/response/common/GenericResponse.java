package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common;

import com.google.gson.JsonElement;

/**
 * Envelope of a resource: a code ("OK-1" on success) and its data.
 */
public class GenericResponse {
    private String code;
    private JsonElement data;

    public String getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
