package com.sellevo.zengine.input;

/**
 * No sensor is read: nothing in the engine asks for acceleration.
 */
public class AndroidAccelerometer extends Accelerometer {
}
