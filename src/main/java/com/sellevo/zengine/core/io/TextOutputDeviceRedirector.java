package com.sellevo.zengine.core.io;

import com.sellevo.zengine.collection.TArray;

/**
 * Forwards output to every plugged device; with none plugged the output is dropped.
 */
public class TextOutputDeviceRedirector extends TextOutputDevice {
	private final TArray<TextOutputDevice> devices = new TArray<TextOutputDevice>();

	public void plug(TextOutputDevice device) {
		devices.addUniqueItem(device, true);
	}

	@Override
	public void output(String text) {
		for (TextOutputDevice d : devices) {
			d.output(text);
		}
	}
}
