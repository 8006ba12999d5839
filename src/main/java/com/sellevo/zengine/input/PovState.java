/*
 * Nine point-of-view hat states: centre plus eight compass directions.
 */
package com.sellevo.zengine.input;

public enum PovState {
	Center, Up, UpRight, Right, DownRight, Down, DownLeft, Left, UpLeft
}
