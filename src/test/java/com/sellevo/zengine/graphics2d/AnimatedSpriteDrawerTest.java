package com.sellevo.zengine.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileManager;
import com.sellevo.zengine.graphics.AnimationMode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class AnimatedSpriteDrawerTest {

    static Config config(final String xml) {
        Z.io = new FileManager() {
            @Override
            public InputStream createInputStream(String path, int type) {
                return new ByteArrayInputStream(xml.getBytes());
            }

            @Override
            public OutputStream createOutputStream(String path, int type) {
                return null;
            }

            @Override
            public boolean exists(String path, int type) {
                return true;
            }
        };
        Config config = new Config();
        config.load(new FileHandle("Gate.xml", 2));
        return config;
    }

    @Test
    public void loadFromConfigMakesFirstSpriteCurrentAndSwitchingRestarts() {
        AnimatedSpriteDrawer drawer = new AnimatedSpriteDrawer();
        drawer.loadFromConfig(config("<Gate name=\"Gate\"><Sprite name=\"CLOSED\"/>"
                + "<Sprite name=\"OPENING\" mode=\"PlayOnce\" fps=\"10\"/></Gate>"));
        AnimatedSprite opening = drawer.getSpriteByName("OPENING");

        assertSame(drawer.getSpriteByName("CLOSED"), drawer.getCurrentSprite());
        assertNotSame(opening, drawer.getCurrentSprite());
        assertEquals(AnimationMode.PlayOnce, opening.getSpriteMode());

        opening.timeStamp = 0.5f;
        drawer.setCurrentSpriteByName("OPENING");
        assertSame(opening, drawer.getCurrentSprite());
        assertEquals(0f, opening.timeStamp, 0f);
        assertTrue(opening.isPlaying());

        // selecting the current sprite again keeps it running
        opening.timeStamp = 0.5f;
        drawer.setCurrentSpriteByName("OPENING");
        assertEquals(0.5f, opening.timeStamp, 0f);
    }
}
