package com.sellevo.zengine.collection.gdx;

/**
 * Map from int keys to int values: libGDX's, from Maven Central.
 */
public class IntIntMap extends com.badlogic.gdx.utils.IntIntMap
{
}
