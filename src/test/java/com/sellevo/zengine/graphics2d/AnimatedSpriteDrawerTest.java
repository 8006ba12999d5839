/*
 * Checks that AnimatedSpriteDrawer builds its sprites from a config, starts on the first one and
 * restarts a sprite only when switching to it from another sprite.
 */
package com.sellevo.zengine.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellevo.zengine.graphics.AnimationMode;
import com.sellevo.zengine.input.InputTestSupport;

import org.junit.Test;

public class AnimatedSpriteDrawerTest {

    @Test
    public void loadFromConfigMakesFirstSpriteCurrentAndSwitchingRestarts() {
        AnimatedSpriteDrawer drawer = new AnimatedSpriteDrawer();
        drawer.loadFromConfig(InputTestSupport.config("<Gate name=\"Gate\"><Sprite name=\"CLOSED\"/>"
                + "<Sprite name=\"OPENING\" mode=\"PlayOnce\" fps=\"10\"/></Gate>"));
        AnimatedSprite opening = drawer.getSpriteByName("OPENING");

        // CLOSED, the first Sprite element, is current after loading.
        assertSame(drawer.getSpriteByName("CLOSED"), drawer.getCurrentSprite());
        assertNotSame(opening, drawer.getCurrentSprite());
        // The mode attribute is read into the sprite.
        assertEquals(AnimationMode.PlayOnce, opening.getSpriteMode());

        // Moved off zero so that the reset on switching can be seen.
        opening.timeStamp = 0.5f;
        drawer.setCurrentSpriteByName("OPENING");
        assertSame(opening, drawer.getCurrentSprite());
        assertEquals(0f, opening.timeStamp, 0f);
        // Switching restarts at time 0 and leaves the sprite playing.
        assertTrue(opening.isPlaying());

        // selecting the current sprite again keeps it running
        opening.timeStamp = 0.5f;
        drawer.setCurrentSpriteByName("OPENING");
        assertEquals(0.5f, opening.timeStamp, 0f);
    }
}
