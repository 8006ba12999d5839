/*
 * Empty base type for an accelerometer; it declares no members.
 */
package com.sellevo.zengine.input;

public abstract class Accelerometer {
}
