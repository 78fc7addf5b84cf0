// Stand-in for the ad-union SDK's native ad size: the width and height asked for.
package com.mob4399.adunion.model;

public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
