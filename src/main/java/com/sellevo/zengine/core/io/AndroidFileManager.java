/*
 * Android FileManager: type 2 paths open through the AssetManager given at construction, and every
 * other type resolves under the files directory of Z.app.
 */
package com.sellevo.zengine.core.io;

import android.content.Context;
import android.content.res.AssetManager;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Type 2 files are APK assets; any other type is a file in the app's files dir (of Z.app).
 */
public class AndroidFileManager extends FileManager {
	private final AssetManager assets;

	public AndroidFileManager(AssetManager assets) {
		this.assets = assets;
	}

	private File localFile(String path) {
		// Z.app must be an Android Context, or the cast throws ClassCastException.
		return new File(((Context) Z.app).getFilesDir(), path);
	}

	@Override
	public InputStream createInputStream(String path, int type) {
		try {
			return type == 2 ? assets.open(path) : new FileInputStream(localFile(path));
		} catch (IOException e) {
			// A failed open yields null, which FileManager's contract treats as a missing file.
			return null;
		}
	}

	@Override
	public OutputStream createOutputStream(String path, int type) {
		if (type == 2) {
			// Asset writes throw at once instead of returning a stream.
			throw new EngineRuntimeException("Assets are read only: " + path);
		}
		try {
			return new FileOutputStream(localFile(path));
		} catch (IOException e) {
			throw new EngineRuntimeException("Cannot write " + path, e);
		}
	}

	@Override
	public boolean exists(String path, int type) {
		if (type != 2) {
			return localFile(path).exists();
		}
		// Asset existence is tested by opening the asset; a close failure is ignored because only
		// the successful open matters.
		InputStream is = createInputStream(path, type);
		if (is == null) {
			return false;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		return true;
	}
}
