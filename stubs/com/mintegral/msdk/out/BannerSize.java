// Stand-in for the Mintegral ad SDK (not served as a jar): a banner size. The stand-in view takes
// its size from its layout, so nothing is kept.
package com.mintegral.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
