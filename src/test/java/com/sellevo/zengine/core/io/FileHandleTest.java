/*
 * Exercises FileHandle, FileWriter, FileReader and Locales against the Android file manager under
 * Robolectric. setUp installs an activity that is never created as Z.app, and an
 * AndroidFileManager over its assets as Z.io. writeFile puts text into a handle, and the readers
 * and Locales then read it back.
 */
package com.sellevo.zengine.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.core.AndroidApplication;
import com.sellevo.zengine.core.Locales;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineFileNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHandleTest {
	@Before
	public void setUp() {
		// An uncreated activity is enough for getFilesDir().
		AndroidApplication app = Robolectric.buildActivity(AndroidApplication.class).get();
		Z.app = app;
		Z.io = new AndroidFileManager(app.getAssets());
	}

	private static void writeFile(FileHandle f, String text) {
		FileWriter w = new FileWriter(f);
		w.write(text);
		// Closing the writer ends the write before anything reads the file.
		w.close();
	}

	@Test
	public void localFileIsWrittenAndReadBack() {
		// The file must not yet exist for the first assertion to hold.
		FileHandle f = new FileHandle("config", 0);
		assertFalse(f.exists());
		writeFile(f, "3\ntrue\n");
		assertTrue(f.exists());
		FileReader r = new FileReader(f);
		assertEquals("3", r.readLine());
		assertEquals("true", r.readLine());
		// After the last line, readLine returns null.
		assertNull(r.readLine());
		r.close();
	}

	@Test(expected = EngineFileNotFoundException.class)
	public void missingFileIsNullStreamAndThrowsOnRead() {
		// A missing file gives a null stream from the file manager, while reading through
		// FileHandle throws EngineFileNotFoundException.
		assertNull(Z.io.createInputStream("nothing", 2));
		new FileHandle("nothing", 0).read();
	}

	@Test
	public void localesFallBackFromLangToEnglishToKey() {
		FileHandle f = new FileHandle("locales.xml", 0);
		writeFile(f, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Locales><Text key=\"LEVEL\" EN=\"LEVEL\" ES=\"NIVEL\"/>"
				+ "<Text key=\"BACK\" EN=\"Back\"/></Locales>");
		Locales l = new Locales();
		l.populateFromFile(f);
		// With Spanish chosen, LEVEL uses its ES entry and BACK, which has no ES entry, falls back
		// to EN.
		l.setDefaultLang(Locales.Lang.ES);
		assertEquals("NIVEL", l.str("LEVEL"));
		assertEquals("Back", l.str("BACK"));
		// A key with no entry comes back unchanged, commas included.
		assertEquals("press to,continue", l.str("press to,continue"));
		// A null key gives null.
		assertNull(l.str(null));
	}
}
