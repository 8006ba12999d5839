package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.core.exceptions.EngineInvalidStateException;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;

/**
 * Drawing<br>
 * Draws text defined by the given SpriteFont
 */
public class TextDrawer extends Drawer2D {

    SpriteFont font;

    String text;

    // ********************************************************************************************
    // CONSTRUCTOR
    // ********************************************************************************************
    public TextDrawer() {
        super(0L);

    }

    // ********************************************************************************************
    // PROPERTY ACCESSORS
    // ********************************************************************************************
    /**
     * Get the font of the drawer <br>
     * default= null
     */
    public SpriteFont getFont() {
        return font;
    }

    /**
     * Set the font of the drawer <br>
     * default= null
     */
    public void setFont(SpriteFont font) {
        this.font = font;
    }

    /**
     * Get the text to draw
     */
    public String getText() {
        return text;
    }

    /**
     * Set the text to draw
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Measure the string
     */
    public Vector2 measureString(String text) {
        if (font == null)
            throw new EngineInvalidStateException("font:null");

        // The result depends on the drawer's current scale, and a font must be set first.
        return font.measureString(text, scale.get());
    }

    // ***********************************
    // Overrides
    // ***********************************

    @Override
    protected void protectedDraw(Viewport2D vp, float layer) {

        // Nothing is drawn without a font or with empty text.
        if (font == null || text == null || text.length() == 0)
            return;

        float offset = 0;
        // Start at half the width of the first character
        if (font.getCharRegion(text.charAt(0)) != null)

            offset = (font.getCharRegion(text.charAt(0)).getAbsoluteWidth() / 2.0f) * scale.get().x;

        for (int i = 0; i < text.length(); i++) {
            int asciiChar = text.charAt(i);
            // All characters share the drawer's y, so text is drawn on one line, without rotation
            // or flip.
            vp.drawTextureRegion(font.getCharRegion(asciiChar), (position.get().x + offset), position.get().y, scale.get(), 0,
                    null, colorFilter.get(), useWorldTransform, Flip.None, layer);
            // Stops before the last character so that charAt(i + 1) is never read past the end.
            if (i == text.length() - 1)
                break;
            // This steps from one character's centre to the next. Half widths of 4 and 6 at scale
            // 2 move it 20 px.
            offset += font.getHalfWidth(text.charAt(i)) * scale.get().x + font.getHalfWidth(text.charAt(i + 1)) * scale.get().x;
        }
    }
}
