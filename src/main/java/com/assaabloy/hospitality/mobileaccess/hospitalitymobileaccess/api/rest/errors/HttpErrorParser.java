/*
 * Builds a RestClientException from a failed Retrofit response in two tries. The error body is
 * read once as text, and its top-level "code" field is matched against RestErrorCode names by
 * GenericErrorParser. Only when that gives UNKNOWN is the HTTP status mapped instead. Either way
 * the body text becomes the exception's message.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Turns a non-2xx response into a RestClientException: by the code that its body names when the
 * app knows it, else by its HTTP status.
 */
public class HttpErrorParser {

    public RestClientException parse(Response<?> response) {
        String body = readBody(response);
        RestClientException named = new GenericErrorParser().parse(codeNamedIn(body), body);
        // For example, a body of {"code":"CHECK_IN_CLOSED"} with status 400 gives CHECK_IN_CLOSED.
        // A 503 whose body names no known code gives SERVER_UNAVAILABLE.
        return named.getRestErrorCode() != RestErrorCode.UNKNOWN
                ? named : new RestClientException(codeFor(response.code()), body);
    }

    private static String codeNamedIn(String body) {
        // A null or non-JSON body, a root that is not an object, or a code that is not a primitive
        // throws a RuntimeException here and gives null, which matches no name.
        try {
            JsonElement code = JsonParser.parseString(body).getAsJsonObject().get("code");
            return code != null ? code.getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static RestErrorCode codeFor(int status) {
        switch (status) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return RestErrorCode.UNAUTHORIZED;
            case HttpURLConnection.HTTP_FORBIDDEN:
                return RestErrorCode.FORBIDDEN;
            case HttpURLConnection.HTTP_NOT_FOUND:
                return RestErrorCode.RESOURCE_NOT_FOUND;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                return RestErrorCode.NOT_ACCEPTABLE;
            case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                return RestErrorCode.UNSUPPORTED_MEDIA_TYPE;
            // HttpURLConnection has no constants for 422 and 429, hence the literals.
            case 422:
                return RestErrorCode.UNPROCESSABLE_ENTITY;
            case 429:
                return RestErrorCode.API_IS_BUSY;
            default:
                // Any other status of 500 or above counts as the server being unavailable. A 400
                // that names no known code ends as UNKNOWN.
                return status >= HttpURLConnection.HTTP_INTERNAL_ERROR ? RestErrorCode.SERVER_UNAVAILABLE : RestErrorCode.UNKNOWN;
        }
    }

    private static String readBody(Response<?> response) {
        ResponseBody body = response.errorBody();
        try {
            // An OkHttp response body can be consumed only once, so parse reads it here a single
            // time and passes the text on to both tries.
            return body != null ? body.string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
