/*
 * Posts the JSON text from getPureJSON as a UTF-8 body with a JSON content type, in place of the
 * form parameters that Request would encode.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/** A POST whose body is the JSON text that getPureJSON makes. */
public abstract class PureJSONRequest<T> extends Request<T> {

    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws NetworkException {
        try {
            return getPureJSON().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // Wrapped so that a JSON build error reaches the listener as a failed Response instead
            // of being thrown.
            throw new NetworkException(e);
        }
    }
}
