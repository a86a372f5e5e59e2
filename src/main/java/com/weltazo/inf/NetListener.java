package com.weltazo.inf;

/**
 * Outcome of one HTTP request: onSuccess gets the call object and the body text for any HTTP
 * status, onFailure the call object and the error.
 */
public interface NetListener {
    void onSuccess(Object call, String response);

    void onFailure(Object call, Exception e);
}
