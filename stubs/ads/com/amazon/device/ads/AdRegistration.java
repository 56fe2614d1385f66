// Stand-in for the Amazon ad SDK's registration: keeps the application key.
package com.amazon.device.ads;

public class AdRegistration {

    public static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
