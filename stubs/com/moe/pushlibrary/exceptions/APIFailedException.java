// Stand-in for the MoEngage SDK's exception for a failed API call.
package com.moe.pushlibrary.exceptions;

public class APIFailedException extends Exception {
    public APIFailedException(String message) {
        super(message);
    }
}
