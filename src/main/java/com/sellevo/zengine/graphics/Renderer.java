package com.sellevo.zengine.graphics;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.ResolutionFix;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;

/**
 * Owns the GL wrappers, the shared sprite batch and the named screen viewports. Each frame runs
 * one engine update, then renders the screen viewports in creation order.
 */
public abstract class Renderer {

    public enum GLMode {
        GL1xPreferred, GL2xPreferred
    }

    public static class Screen {
        public float density, scaledDensity, xdpi, ydpi;
        public int absoluteWidht, absoluteHeight;
    }

    public static int MAX_TEXTURE_SIZE;

    protected GLMode glMode;
    protected ResolutionFix resolutionFix;
    protected final Screen screen = new Screen();
    protected GLCommon gl;
    protected GL10 gl10;
    protected GL11 gl11;
    protected GL20 gl20;
    protected SpriteBatch spriteBatch;
    protected int screenWidth, screenHeight;
    protected int preferredWidth, preferredHeight;
    /** Surface size over preferred size. */
    protected final Vector2 rawScale = new Vector2(1, 1);
    private final TMap<String, Viewport2D> viewports = new TMap<String, Viewport2D>();
    private final TArray<Viewport2D> viewportOrder = new TArray<Viewport2D>();

    public Renderer(int preferredWidth, int preferredHeight, GLMode glMode, ResolutionFix resolutionFix) {
        this.preferredWidth = preferredWidth;
        this.preferredHeight = preferredHeight;
        this.glMode = glMode;
        this.resolutionFix = resolutionFix;
    }

    public abstract void createSurface();

    public abstract boolean setDisplayMode(int width, int height, boolean fullscreen);

    public abstract boolean isFullScreen();

    /**
     * The rect is in preferred units from the top-left. The viewport clears the screen to black
     * each frame and has no colour filter. A viewport of the same name is replaced.
     */
    public Viewport2D createScreenViewport2D(String name, Rect screenRect, float focusX, float focusY) {
        Viewport2D viewport = new Viewport2D(name, screenRect, focusX, focusY, null, Color.Black);
        Viewport2D old = viewports.set(name, viewport);
        if (old != null)
            viewportOrder.removeItem(old, true);
        viewportOrder.addItem(viewport);
        return viewport;
    }

    public Viewport2D getViewport2D(String name) {
        return viewports.get(name);
    }

    public void clearAllViewports() {
        viewports.empty();
        viewportOrder.empty();
    }

    /**
     * The surface area the game draws into, in pixels. FitToScreen keeps the preferred aspect
     * ratio and centres it, e.g. a 1280x720 surface with preferred 800x480 gives (40,0,1200,720);
     * otherwise the whole surface is used.
     */
    public Rect getGameViewportRect() {
        if (resolutionFix != ResolutionFix.FitToScreen)
            return new Rect(0, 0, screenWidth, screenHeight);
        float scale = Math.min((float) screenWidth / preferredWidth, (float) screenHeight / preferredHeight);
        float width = preferredWidth * scale, height = preferredHeight * scale;
        return new Rect((screenWidth - width) / 2, (screenHeight - height) / 2, width, height);
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public int getPreferredHeight() {
        return preferredHeight;
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public int getMaxTextureSize() {
        return MAX_TEXTURE_SIZE;
    }

    public void onDrawFrame() {
        Z.update();
        for (int i = 0; i < viewportOrder.getNum(); i++)
            viewportOrder.get(i).render();
    }

    public void tick(float d) {
        for (int i = 0; i < viewportOrder.getNum(); i++)
            viewportOrder.get(i).tick(d);
    }
}
