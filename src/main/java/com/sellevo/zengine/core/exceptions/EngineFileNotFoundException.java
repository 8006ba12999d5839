/*
 * Unchecked exception whose message is "File not found: " plus the handle's path.
 */
package com.sellevo.zengine.core.exceptions;

import com.sellevo.zengine.core.io.FileHandle;

public class EngineFileNotFoundException extends EngineRuntimeException {
	public EngineFileNotFoundException(FileHandle file) {
		super("File not found: " + file.getPath());
	}
}
