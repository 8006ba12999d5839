package com.sellevo.zengine.core;

/**
 * How the renderer adapts the preferred size to the real screen.
 */
public enum ResolutionFix {
	FitToScreen
}
