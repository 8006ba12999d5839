package com.sellevo.zengine.input;

import com.sellevo.zengine.core.IEngineMessageHandler;

/**
 * Receives message 1001 (TouchMessageBody) for the touches inside its region.
 */
public interface ITouchRegionMessageHandler extends IEngineMessageHandler {

	TouchRegion getRegion();

	/**
	 * True to keep receiving a pointer that went down inside the region after it leaves,
	 * including its release.
	 */
	boolean keepHandlingMovingOutside();
}
