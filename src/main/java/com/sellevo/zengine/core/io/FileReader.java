package com.sellevo.zengine.core.io;

import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 text file line by line. I/O errors come as EngineRuntimeException.
 */
public class FileReader {
	private final BufferedReader reader;

	public FileReader(FileHandle file) {
		reader = new BufferedReader(new InputStreamReader(file.read(), StandardCharsets.UTF_8));
	}

	/**
	 * @return the next line without its line break, or null at the end.
	 */
	public String readLine() {
		try {
			return reader.readLine();
		} catch (IOException e) {
			throw new EngineRuntimeException("Read error", e);
		}
	}

	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			throw new EngineRuntimeException("Close error", e);
		}
	}
}
