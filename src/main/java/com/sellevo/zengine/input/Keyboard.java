/*
 * Empty base type for keyboard input; it declares no members.
 */
package com.sellevo.zengine.input;

public abstract class Keyboard {
}
