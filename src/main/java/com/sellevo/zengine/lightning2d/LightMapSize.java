package com.sellevo.zengine.lightning2d;

/**
 * Side of a square light map: 2 << value pixels.
 */
public enum LightMapSize {
    Size64(5), Size128(6), Size256(7), Size512(8), Size1024(9);

    public final int value;

    LightMapSize(int value) {
        this.value = value;
    }
}
