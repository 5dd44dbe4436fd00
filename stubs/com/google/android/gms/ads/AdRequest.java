package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's request (the ad SDK is not to be had here). Holds the test
 * devices named through the builder; nothing is sent anywhere.
 */
public class AdRequest {
    public final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        /** Adds a test device id. */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
