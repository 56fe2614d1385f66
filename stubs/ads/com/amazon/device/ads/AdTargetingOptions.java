// Stand-in for the Amazon ad SDK's targeting options.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
