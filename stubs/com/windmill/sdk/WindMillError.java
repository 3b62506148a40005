// Stand-in for the ad SDK, which no registry serves: an ad error with its message.
package com.windmill.sdk;

public class WindMillError {
    private final String message;

    public WindMillError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
