// Stand-in for the Amazon ad SDK's load error.
package com.amazon.device.ads;

public class AdError {
}
