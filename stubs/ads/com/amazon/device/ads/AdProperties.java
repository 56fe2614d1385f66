// Stand-in for the Amazon ad SDK's description of a loaded ad.
package com.amazon.device.ads;

public class AdProperties {
}
