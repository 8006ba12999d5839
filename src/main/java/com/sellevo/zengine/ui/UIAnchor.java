/*
 * Nine anchor points: the corners, edge middles and centre.
 */
package com.sellevo.zengine.ui;

public enum UIAnchor {
	TopLeft, Top, TopRight, Left, Center, Right, BottomLeft, Bottom, BottomRight
}
