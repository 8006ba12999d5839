package com.sellevo.zengine.core.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Platform access to files by path and type (see {@link FileHandle}).
 */
public abstract class FileManager {
	/**
	 * @return the opened file, or null when it does not exist.
	 */
	public abstract InputStream createInputStream(String path, int type);

	/**
	 * Opens the file for writing from its start, creating it if needed.
	 */
	public abstract OutputStream createOutputStream(String path, int type);

	public abstract boolean exists(String path, int type);
}
