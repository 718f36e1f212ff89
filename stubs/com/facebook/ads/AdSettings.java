// Stand-in for Facebook Audience Network's AdSettings. Ad services are not rebuilt here.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here, while the real AdSettings registers the device with this hash as a test
     * device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
