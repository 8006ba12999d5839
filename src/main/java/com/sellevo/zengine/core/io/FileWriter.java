package com.sellevo.zengine.core.io;

import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a UTF-8 text file from its start; the text is on disk after close(). I/O errors come as
 * EngineRuntimeException.
 */
public class FileWriter {
	private final Writer writer;

	public FileWriter(FileHandle file) {
		writer = new OutputStreamWriter(file.write(), StandardCharsets.UTF_8);
	}

	public void write(String text) {
		try {
			writer.write(text);
		} catch (IOException e) {
			throw new EngineRuntimeException("Write error", e);
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (IOException e) {
			throw new EngineRuntimeException("Close error", e);
		}
	}
}
