// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): test devices.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }

    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
