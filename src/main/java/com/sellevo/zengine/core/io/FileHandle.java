package com.sellevo.zengine.core.io;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineFileNotFoundException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file path plus its type: 2 = packaged asset (read only), 0 = writable app-local file. Files
 * are reached through Z.io when used, not when the handle is made.
 */
public class FileHandle {
	private final String path;
	private final int type;

	public FileHandle(String path, int type) {
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public boolean exists() {
		return Z.io.exists(path, type);
	}

	public InputStream read() {
		InputStream is = Z.io.createInputStream(path, type);
		if (is == null) {
			throw new EngineFileNotFoundException(this);
		}
		return is;
	}

	/**
	 * Opens the file for writing from its start.
	 */
	public OutputStream write() {
		return Z.io.createOutputStream(path, type);
	}
}
