// Stand-in for the Facebook SDK's FacebookException: an unchecked exception describing a failed
// login. CallbackManager hands it to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
