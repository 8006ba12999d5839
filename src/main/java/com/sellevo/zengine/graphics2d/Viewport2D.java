/*
 * Acts as a 2D camera over a screen area or a render target. Objects registered on float layers
 * are asked to draw on each render, and their draw calls queue pooled sprite items that are
 * flushed in one sprite batch. Registrations and removals wait in pending lists under their own
 * locks and are applied at the start of render, so an object can register or unregister from
 * inside its own draw callback without disturbing the list being drawn. render then sets the GL
 * viewport and scissor, rebuilds the world and screen matrices from focus, zoom and rotation,
 * clears, and draws layers from the highest value to the lowest before recycling the items. tick
 * moves the focus along a path set up by lookAt.
 */
package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.assets.SpriteFont;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.ITickeable;
import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Curve2;
import com.sellevo.zengine.core.math.Matrix4;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.BlendState;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.FrameBuffer;
import com.sellevo.zengine.graphics.GLCommon;
import com.sellevo.zengine.graphics.GLProgram;
import com.sellevo.zengine.graphics.SpriteBatch;
import com.sellevo.zengine.graphics.SpriteBatchItem;

import java.util.Collections;
import java.util.Iterator;

public class Viewport2D implements ITickeable {

    public interface IRenderable2D {
        /**
         * Called once per render for each registration, with the layer it was registered on, so an
         * object registered on two layers is called twice.
         */
        void draw(Viewport2D viewport, float layer);
    }

    /**
     * Pool of reusable sprite items for one layer; next counts the items handed out this frame,
     * and the items past it are kept for reuse rather than freed.
     */
    class BatchLayer {
        final TArray<SpriteBatchItem> items;
        int next;

        public BatchLayer(int initSize) {
            this.items = new TArray<>(initSize);
            this.next = 0;
        }

        public SpriteBatchItem newItem() {
            SpriteBatchItem item;
            // The pool grows by one only when every existing item is in use; otherwise an old item
            // comes back still holding last frame's values, which callers overwrite.
            if (this.next == this.items.getNum()) {
                item = new SpriteBatchItem();
                this.items.addItem(item);
            } else {
                item = this.items.get(this.next);
            }
            this.next++;
            return item;
        }
    }

    /**
     * Per-layer item pools keyed by the boxed layer value; a layer is created on first use and
     * kept across frames, so its pool is reused.
     */
    class Batcheds2D {
        private final int INIT_SIZE;
        private final TMap<Float, BatchLayer> batcheds;

        public Batcheds2D() {
            this.INIT_SIZE = 1000;
            this.batcheds = new TMap<>();
        }

        public SpriteBatchItem newItem(float layer) {
            BatchLayer batchLayer = this.batcheds.get(Float.valueOf(layer));
            if (batchLayer == null) {
                batchLayer = new BatchLayer(this.INIT_SIZE);
                this.batcheds.set(layer, batchLayer);
                // A new layer starts with 1000 preallocated items, and BatchLayer.newItem adds
                // more only past that count.
                for (int i = 0; i < this.INIT_SIZE; i++) {
                    batchLayer.items.addItem(new SpriteBatchItem());
                }
            }
            return batchLayer.newItem();
        }

        public void clear() {
            // Only the counters are reset; the items and any layer unused this frame stay, and
            // stale fields are overwritten on reuse.
            for (BatchLayer b : this.batcheds.values()) {
                b.next = 0;
            }
        }

        public void draw(BlendState blendState, GLProgram shaders) {
            // With no layer ever used nothing is begun; a layer with no items this frame still
            // takes part but draws nothing.
            if (this.batcheds.getNum() != 0) {
                SpriteBatch batch = Z.renderer.getSpriteBatch();
                if (blendState != null) {
                    blendState.set();
                }
                batch.begin(shaders);
                TArray<Float> layerKeys = this.batcheds.keys().toArray();
                // Descending order draws higher layer values first, so with depth testing off
                // (render disables it) lower values end up on top; layers 0 and 5 are drawn as 5,
                // then 0. Within a layer, items go in the order they were requested.
                layerKeys.sort(Collections.reverseOrder());
                for (int i = 0; i < layerKeys.getNum(); i++) {
                    BatchLayer batchLayer = this.batcheds.get(layerKeys.get(i));
                    for (int index = 0; index < batchLayer.next; index++) {
                        SpriteBatchItem item = batchLayer.items.get(index);
                        batch.draw(item);
                    }
                }
                batch.end();
            }
        }
    }

    public enum CameraFocusMode {
        ProgressiveConstantSpeed,
        Inmediate,
        ProgressiveConstantTime
    }

    /**
     * Running focus animation, or null when none; tick sets it back to null once finished.
     */
    private Curve2 focusPath;
    /**
     * Held in radians and converted to degrees when the matrices are built.
     */
    private float rotation;
    /**
     * Engine time when the current path started; curve times are measured from it.
     */
    private double startFocusPathTime;
    /**
     * True only after the FrameBuffer constructor; switches viewport, scissor and matrix setup to
     * the target's own pixels.
     */
    private boolean isRenderTargetViewport;
    /**
     * Returned by getWorldRect and overwritten on every call.
     */
    private Rect lazyWorldRect = new Rect();
    /**
     * Layer to registered objects; changed only inside render, under its lock.
     */
    private final TMap<Float, TArray<IRenderable2D>> objects = new TMap<>();
    /**
     * Pending registrations by layer, merged into objects at the start of render.
     */
    private final TMap<Float, TArray<IRenderable2D>> toBeAdded = new TMap<>();
    /**
     * Pending removals, applied before the pending additions at the start of render.
     */
    private final TArray<IRenderable2D> toBeDeleted = new TArray<>();
    private final Batcheds2D batcheds = new Batcheds2D();
    private int screenX;
    private int screenY;
    private int screenWidth;
    private int screenHeight;
    private float focusX;
    private float focusY;
    private float zoomY;
    private float zoomX;
    private Color colorFilter;
    private boolean clear;
    private Color backgroundColor;
    /**
     * Projection plus rotation for world coordinates; sprite items keep a reference to this same
     * object, so a rebuild also reaches items already queued. It is also the lock for both
     * matrices and the cached inverse.
     */
    private Matrix4 worldToCamTransformMatrix;
    /**
     * Cached inverse for screenToWorldPoint; null means it must be rebuilt.
     */
    private Matrix4 invWorldToCamTransformMatrix;
    /**
     * Maps screen-rect units to clip space for items drawn without the world transform.
     */
    private Matrix4 screenToCamTransformMatrix;
    private BlendState blendState;

    public void setDefaultBlend(BlendState blendState) {
        this.blendState = blendState;
    }

    /**
     * Rect fields are truncated to int. A null backgroundColor turns clearing off until
     * setBackgroundColor is called, and both colors are copied.
     */
    public Viewport2D(String name, Rect viewportRect, float focusX, float focusY, Color colorFilter, Color backgroundColor) {
        this.screenX = (int) viewportRect.x;
        this.screenY = (int) viewportRect.y;
        this.screenWidth = (int) viewportRect.width;
        this.screenHeight = (int) viewportRect.height;
        this.focusX = focusX;
        this.focusY = focusY;
        this.zoomY = 1.0f;
        this.zoomX = 1.0f;
        if (colorFilter != null) {
            this.colorFilter = new Color(colorFilter);
        }
        this.isRenderTargetViewport = false;
        if (backgroundColor != null) {
            this.clear = true;
            this.backgroundColor = new Color(backgroundColor);
        } else {
            this.clear = false;
        }
        this.worldToCamTransformMatrix = new Matrix4();
        this.invWorldToCamTransformMatrix = null;
        this.screenToCamTransformMatrix = new Matrix4();
        this.blendState = new BlendState();
    }

    /**
     * Copies channels into the viewport's own color and turns clearing on.
     */
    public void setBackgroundColor(Color backgroundColor) {
        if (this.backgroundColor == null) {
            this.backgroundColor = new Color(backgroundColor);
        } else {
            this.backgroundColor.set(backgroundColor);
        }
        this.clear = true;
    }

    public int getScreenX() {
        return this.screenX;
    }

    public int getScreenY() {
        return this.screenY;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public Rect getWorldRect() {
        // Visible world extent centred on the focus, from the screen size divided by zoom: 480x800
        // at zoom 2 with focus (1000,400) gives x 880, y 200, width 240, height 400. The same Rect
        // comes back each time, so copy it to keep it.
        this.lazyWorldRect.width = this.screenWidth / this.zoomX;
        this.lazyWorldRect.height = this.screenHeight / this.zoomY;
        this.lazyWorldRect.x = this.focusX - (this.lazyWorldRect.width / 2.0f);
        this.lazyWorldRect.y = this.focusY - (this.lazyWorldRect.height / 2.0f);
        return this.lazyWorldRect;
    }

    public void setScreenRect(int x, int y, int width, int height) {
        // Takes effect at the next render, when setViewport and updateMatrix read these fields.
        this.screenX = x;
        this.screenY = y;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public float getZoomX() {
        return this.zoomX;
    }

    public float getZoomY() {
        return this.zoomY;
    }

    public void setZoom(float zoomX, float zoomY) {
        // The matrices are rebuilt from zoom and focus only in render, so screenToWorldPoint keeps
        // using the last frame's values until then.
        this.zoomX = zoomX;
        this.zoomY = zoomY;
    }

    public float getFocusX() {
        return this.focusX;
    }

    public float getFocusY() {
        return this.focusY;
    }

    public void setFocus(float focusX, float focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
    }

    public void wrap(Viewport2D vp) {
        // Copies focus and zoom only; vp's screen rect, rotation, colors and any focus path are
        // not taken.
        this.focusX = vp.focusX;
        this.focusY = vp.focusY;
        this.zoomX = vp.zoomX;
        this.zoomY = vp.zoomY;
    }

    public void registerForAutorender(IRenderable2D obj, float layer) {
        // Queued only, so the object is drawn from the next render on; an object may be registered
        // on several layers and is then drawn once per layer.
        synchronized (this.toBeAdded) {
            TArray<IRenderable2D> addLayer = this.toBeAdded.get(Float.valueOf(layer));
            if (addLayer == null) {
                addLayer = new TArray<>();
                this.toBeAdded.set(layer, addLayer);
            }
            addLayer.addItem(obj);
        }
    }

    /**
     * Deferred to the next render, and the object is removed from every layer. A registration
     * still waiting for that render is dropped at once.
     */
    public void unregisterForAutorender(IRenderable2D obj) {
        // The two locks are taken one after the other, never nested, while render takes each of
        // them inside the objects lock.
        synchronized (this.toBeAdded) {
            for (TArray<IRenderable2D> addLayer : this.toBeAdded.values()) {
                addLayer.removeItem(obj, true);
            }
        }
        synchronized (this.toBeDeleted) {
            this.toBeDeleted.addItem(obj);
        }
    }

    private void setViewport() {
        GLCommon gl = Z.gl;
        // A render target is addressed in its own pixels, so the rect is used as it is.
        if (this.isRenderTargetViewport) {
            gl.glViewport(this.screenX, this.screenY, this.screenWidth, this.screenHeight);
            gl.glScissor(this.screenX, this.screenY, this.screenWidth, this.screenHeight);
            return;
        }
        Rect r = Z.renderer.getGameViewportRect();
        // Screen rects are in preferred-resolution units; these ratios scale them to the pixel
        // size of the game viewport.
        float scaleRateX = r.width / Z.renderer.getPreferredWidth();
        float scaleRateY = r.height / Z.renderer.getPreferredHeight();
        r.x = this.screenX * scaleRateX;
        // GL counts y from the bottom, so the top-based y is flipped: with a viewport 1600 pixels
        // high, scale 2 and a rect at y 0 with height 400, y becomes 1600, then 1600 - 800 = 800.
        r.y = r.height - (this.screenY * scaleRateY);
        r.width = this.screenWidth * scaleRateX;
        r.height = this.screenHeight * scaleRateY;
        r.y -= r.height;
        gl.glViewport((int) r.x, (int) r.y, (int) r.width, (int) r.height);
        // The scissor matches the viewport so the clear and the draws stay inside this area when
        // render enables the test.
        gl.glScissor((int) r.x, (int) r.y, (int) r.width, (int) r.height);
    }

    private void updateMatrix() {
        // Holding the matrix lock keeps screenToWorldPoint from inverting a half-built matrix, and
        // dropping the cached inverse here forces a fresh one after every rebuild.
        synchronized (this.worldToCamTransformMatrix) {
            this.invWorldToCamTransformMatrix = null;
            if (!this.isRenderTargetViewport) {
                // Integer division halves the size. The world window spans the whole preferred
                // screen, placed so the viewport centre sees the focus: a full 480x800 screen,
                // focus (1000,400) and zoom 2 give left 880, right 1120, top 200, bottom 600.
                float screenFocusX = this.screenX + this.screenWidth / 2;
                float screenFocusY = this.screenY + this.screenHeight / 2;
                float worldOrthoLeft = this.focusX - screenFocusX / this.zoomX;
                float worldOrthoRight = worldOrthoLeft + Z.renderer.getPreferredWidth() / this.zoomX;
                float worldOrthoTop = this.focusY - screenFocusY / this.zoomY;
                float worldOrthoBottom = worldOrthoTop + Z.renderer.getPreferredHeight() / this.zoomY;
                // Bottom is given the larger y, so world y grows downward on screen.
                this.worldToCamTransformMatrix.setOrtho(worldOrthoLeft, worldOrthoRight, worldOrthoBottom, worldOrthoTop, -1.0f, 1.0f);
                // rotate around the focus point
                this.worldToCamTransformMatrix.translate(this.focusX, this.focusY, 0.0f);
                // Converts the stored radians to degrees.
                this.worldToCamTransformMatrix.rotateZ((float) (this.rotation * 180.0f / Math.PI));
                this.worldToCamTransformMatrix.translate(-this.focusX, -this.focusY, 0.0f);
                // The screen window is shifted by the rect origin and spans the preferred screen,
                // again with y growing downward.
                float screenOrthoLeft = 0 - this.screenX;
                float screenOrthoRight = screenOrthoLeft + Z.renderer.getPreferredWidth();
                float screenOrthoTop = 0 - this.screenY;
                float screenOrthoBottom = screenOrthoTop + Z.renderer.getPreferredHeight();
                this.screenToCamTransformMatrix.setOrtho(screenOrthoLeft, screenOrthoRight, screenOrthoBottom, screenOrthoTop, -1.0f, 1.0f);
            } else {
                // A window of screenWidth/zoomX by screenHeight/zoomY centred on the focus; a
                // 256x256 target at zoom 1 with focus (0,0) spans -128 to 128 on both axes, with y
                // growing upward.
                float orthoX = this.focusX - this.screenWidth / this.zoomX / 2.0f;
                float orthoY = this.focusY - this.screenHeight / this.zoomY / 2.0f;
                float orthoWidth = this.screenWidth / this.zoomX;
                float orthoHeight = this.screenHeight / this.zoomY;
                float orthoBottom = orthoY;
                float orthoTop = orthoY + orthoHeight;
                this.worldToCamTransformMatrix.setOrtho(orthoX, orthoX + orthoWidth, orthoBottom, orthoTop, -1.0f, 1.0f);
                // rotate around the center of the visible area
                this.worldToCamTransformMatrix.translate(orthoWidth / 2.0f + orthoX, orthoHeight / 2.0f + orthoY, 0.0f);
                // orthoWidth / 2 + orthoX reduces to focusX, and likewise for y, so the pivot is
                // the focus point as in the screen branch.
                this.worldToCamTransformMatrix.rotateZ((float) (this.rotation * 180.0f / Math.PI));
                this.worldToCamTransformMatrix.translate(-(orthoWidth / 2.0f + orthoX), -(orthoHeight / 2.0f + orthoY), 0.0f);
                float screenOrthoBottom = 0.0f;
                float screenOrthoTop = orthoHeight * this.zoomY;
                // Maps target pixels 0 to screenWidth and 0 to screenHeight, with y up.
                this.screenToCamTransformMatrix.setOrtho(0.0f, orthoWidth * this.zoomX, screenOrthoBottom, screenOrthoTop, -1.0f, 1.0f);
            }
        }
    }

    /**
     * The screen point is in the units of the screen rect (preferred units from the top-left of
     * the screen, or pixels of a render target) and is taken to clip space by the screen matrix
     * first. For example, a full 480x800 screen, focus (1000,400) and zoom 2 give (1120,600) for
     * the point (480,800). The inverse is built lazily and cached until the next matrix rebuild.
     */
    public Vector2 screenToWorldPoint(Vector2 screenPoint) {
        Vector2 worldPoint = new Vector2();
        synchronized (this.worldToCamTransformMatrix) {
            if (this.invWorldToCamTransformMatrix == null) {
                this.invWorldToCamTransformMatrix = new Matrix4(this.worldToCamTransformMatrix);
                this.invWorldToCamTransformMatrix.invert();
            }
            Vector2 camPoint = Vector2.transform(new Vector2(screenPoint.x - this.screenX, screenPoint.y - this.screenY), this.screenToCamTransformMatrix);
            worldPoint = Vector2.transform(camPoint, this.invWorldToCamTransformMatrix);
        }
        return worldPoint;
    }

    public boolean hasFocusPath() {
        return this.focusPath != null;
    }

    /**
     * Inmediate sets the focus at once. The progressive modes start a two-point path from the
     * current focus, timed from now; param is the duration for ProgressiveConstantTime and the
     * speed for ProgressiveConstantSpeed.
     */
    public void lookAt(float newFocusX, float newFocusY, CameraFocusMode focusMode, float param) {
        float deltaX;
        float deltaY;
        switch (focusMode) {
            case Inmediate:
                setFocus(newFocusX, newFocusY);
                return;
            case ProgressiveConstantTime:
                if (this.focusPath == null) {
                    this.startFocusPathTime = Z.engine.getNow();
                    this.focusPath = new Curve2();
                    this.focusPath.addPoint(this.focusX, this.focusY, 0.0f);
                    this.focusPath.addPoint(newFocusX, newFocusY, param);
                    return;
                }
                // While a path runs only its end point moves; its start, start time and duration
                // are kept, so a new param has no effect.
                this.focusPath.replaceFinishPoint(newFocusX, newFocusY);
                return;
            case ProgressiveConstantSpeed:
                if (this.focusPath == null) {
                    this.startFocusPathTime = Z.engine.getNow();
                    this.focusPath = new Curve2();
                    this.focusPath.addPoint(this.focusX, this.focusY, 0.0f);
                    deltaX = newFocusX - this.focusX;
                    deltaY = newFocusY - this.focusY;
                    // Duration is distance over speed: from (0,0) to (300,400) at speed 100 gives
                    // 500 / 100 = 5. A speed of 0 gives an infinite time, or NaN when the target
                    // equals the current focus.
                    this.focusPath.addPoint(newFocusX, newFocusY, ((float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY))) / param);
                    return;
                }
                this.focusPath.replaceFinishPoint(newFocusX, newFocusY);
                return;
            default:
                return;
        }
    }

    public void render() {
        render(null, null);
    }

    /**
     * A null blendState falls back to the viewport's default blend; shaders is handed to the
     * sprite batch.
     */
    public void render(BlendState blendState, GLProgram shaders) {
        GLCommon gl = Z.gl;
        // Draw callbacks run under the objects lock. Removals go first, so an object unregistered
        // and then registered again before this render stays registered.
        synchronized (this.objects) {
            synchronized (this.toBeDeleted) {
                Iterator<IRenderable2D> deleteIterator = this.toBeDeleted.iterator();
                while (deleteIterator.hasNext()) {
                    IRenderable2D o = deleteIterator.next();
                    for (TArray<IRenderable2D> objectLayer : this.objects.values()) {
                        objectLayer.removeItem(o, true);
                    }
                }
                this.toBeDeleted.empty();
            }
            synchronized (this.toBeAdded) {
                for (TMap.Entry<Float, TArray<IRenderable2D>> entry : this.toBeAdded.entries()) {
                    float layer = entry.key.floatValue();
                    TArray<IRenderable2D> objectLayer = this.objects.get(Float.valueOf(layer));
                    if (objectLayer == null) {
                        objectLayer = new TArray<>();
                        this.objects.set(layer, objectLayer);
                    }
                    objectLayer.addAllItems(entry.value);
                    // The emptied lists stay in toBeAdded and are reused.
                    entry.value.empty();
                }
            }
            // Object draws only queue sprite items; nothing reaches GL until batcheds.draw below,
            // and layer order comes from its sort, not from this loop.
            for (TMap.Entry<Float, TArray<IRenderable2D>> layerEntry : this.objects.entries()) {
                Iterator<IRenderable2D> drawIterator = layerEntry.value.iterator();
                while (drawIterator.hasNext()) {
                    drawIterator.next().draw(this, layerEntry.key.floatValue());
                }
            }
        }
        setViewport();
        // The matrices are rebuilt after the objects queued their items; the items hold references
        // to the matrix objects, so they are drawn with this frame's focus and zoom.
        updateMatrix();
        if (!this.isRenderTargetViewport) {
            // Render targets skip the scissor test, so their clear covers the whole bound buffer.
            gl.glEnable(GLES20.GL_SCISSOR_TEST);
        }
        if (this.clear) {
            // Color channels are held as 0 to 255, and GL takes 0 to 1.
            gl.glClearColor(this.backgroundColor.r / 255.0f, this.backgroundColor.g / 255.0f, this.backgroundColor.b / 255.0f, this.backgroundColor.a / 255.0f);
            gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        gl.glDisable(GLES20.GL_DEPTH_TEST);
        gl.glFrontFace(GLES20.GL_CCW);
        if (blendState != null) {
            this.batcheds.draw(blendState, shaders);
        } else {
            this.batcheds.draw(this.blendState, shaders);
        }
        gl.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (!this.isRenderTargetViewport) {
            gl.glDisable(GLES20.GL_SCISSOR_TEST);
        }
        // Hands the items back for the next frame; without this the pools would keep growing.
        this.batcheds.clear();
    }

    /**
     * Queues one sprite item on the layer. A null region queues nothing and a null color throws; a
     * null scale means 1, and flipEffect must not be null because the switch reads it.
     */
    public void drawTextureRegion(TextureRegion textureRegion, float posX, float posY, Vector2 scale, float rotation, Vector2 center, Color color, boolean useWorldTransform, Flip flipEffect, float layer) {
        if (textureRegion != null) {
            if (color == null) {
                throw new EngineBadArgumentException("color:null");
            }
            SpriteBatchItem sbItem = this.batcheds.newItem(layer);
            // Every field is written because the item may be a recycled one holding last frame's
            // values.
            sbItem.texture = textureRegion.texture;
            sbItem.positionX = posX;
            sbItem.positionY = posY;
            if (scale == null) {
                sbItem.scaleX = 1.0f;
                sbItem.scaleY = 1.0f;
            } else {
                sbItem.scaleX = scale.x;
                sbItem.scaleY = scale.y;
            }
            sbItem.rotation = rotation;
            sbItem.color.r = color.r;
            sbItem.color.b = color.b;
            sbItem.color.g = color.g;
            sbItem.color.a = color.a;
            if (useWorldTransform) {
                // Stores a reference to the viewport's matrix, which render rebuilds before the
                // batch is drawn.
                sbItem.transform = this.worldToCamTransformMatrix;
            } else {
                sbItem.transform = this.screenToCamTransformMatrix;
            }
            sbItem.left = textureRegion.left;
            sbItem.right = textureRegion.right;
            sbItem.top = textureRegion.top;
            sbItem.bottom = textureRegion.bottom;
            if (center == null) {
                // Region edges are fractions of the texture, so the default centre is half the
                // region in pixels: left 0.25 and right 0.75 on a 512-wide texture give 128.
                sbItem.centerX = ((sbItem.right - sbItem.left) * textureRegion.texture.getWidth()) / 2.0f;
                sbItem.centerY = ((sbItem.bottom - sbItem.top) * textureRegion.texture.getHeight()) / 2.0f;
            } else {
                sbItem.centerX = center.x;
                sbItem.centerY = center.y;
            }
            float tmp;
            // The UV edges are swapped after the centre is taken, so the default centre comes from
            // unflipped edges and stays positive.
            switch (flipEffect) {
                case Horizontally:
                    tmp = sbItem.left;
                    sbItem.left = sbItem.right;
                    sbItem.right = tmp;
                    return;
                case Vertically:
                    tmp = sbItem.top;
                    sbItem.top = sbItem.bottom;
                    sbItem.bottom = tmp;
                    return;
                case VerticallyAndHorizontally:
                    tmp = sbItem.left;
                    sbItem.left = sbItem.right;
                    sbItem.right = tmp;
                    tmp = sbItem.top;
                    sbItem.top = sbItem.bottom;
                    sbItem.bottom = tmp;
                    return;
                default:
                    return;
            }
        }
    }

    public void drawTextString(SpriteFont font, float posX, float posY, String text, Color color, Vector2 scale, boolean useWorldTransform, float layer) {
        // posX is the left edge of the first glyph, and posY is passed unchanged to every glyph;
        // scale must not be null.
        if (font != null && text != null && text.length() != 0) {
            int i;
            // Glyphs are centred on their position, so the first sits half its width in from posX.
            float offset = (font.getCharRegion(text.charAt(0)).getAbsoluteWidth() / 2.0f) * scale.x;
            if (this.colorFilter != null) {
                // The filter is added once, before any glyph, so all glyphs share the result.
                color.add(this.colorFilter);
            }
            for (i = 0; i < text.length(); i++) {
                drawTextureRegion(font.getCharRegion(text.charAt(i)), posX + offset, posY, scale, 0.0f, null, color, useWorldTransform, Flip.None, layer);
                if (i != text.length() - 1) {
                    // The step between centres is the sum of the two glyphs' half widths: a first
                    // glyph of width 10 and half widths 5 and 10 at scale 1 put the centres at
                    // posX + 5 and posX + 20.
                    offset += (font.getHalfWidth(text.charAt(i)) + font.getHalfWidth(text.charAt(i + 1))) * scale.x;
                }
            }
        }
    }

    /**
     * Tiles source (the whole texture when null) across destination at the given scale, clipping
     * the last row and column; scale must not be null.
     */
    public void mapTexture(Image texture, Rect source, Rect destination, Vector2 scale, Color color, boolean useWorldTransform, float layer) {
        if (source == null) {
            source = new Rect(0.0f, 0.0f, texture.getWidth(), texture.getHeight());
        }
        // Destination width 250, source width 100 and scale 1 give ceil(2.5) = 3 columns, the last
        // one cut to 50.
        float columns = (float) Math.ceil((destination.width / source.width) / scale.x);
        float rows = (float) Math.ceil((destination.height / source.height) / scale.y);
        if (this.colorFilter != null) {
            color.add(this.colorFilter);
        }
        Rect miniDestination = new Rect();
        Vector2 miniCenter = new Vector2();
        for (int u = 0; u < columns; u++) {
            Rect miniSource;
            for (int v = 0; v < rows; v++) {
                miniDestination.x = destination.x + ((u * source.width) * scale.x);
                miniDestination.y = destination.y + ((v * source.height) * scale.y);
                miniDestination.width = (float) Math.ceil(source.width * scale.x);
                miniDestination.height = (float) Math.ceil(source.height * scale.y);
                // A clipped tile keeps the top-left of the source, so the image is cut rather than
                // squeezed; its source size is the clipped size divided by scale, truncated to
                // int.
                if (u == columns - 1.0f || v == rows - 1.0f) {
                    // clip the last row/column to the destination rect
                    miniDestination = Rect.intersect(destination, miniDestination);
                    miniSource = new Rect(source.x, source.y, (int) (miniDestination.width / scale.x), (int) (miniDestination.height / scale.y));
                } else {
                    miniSource = source;
                }
                // Half the source size is passed as the centre, and the scale stretches it over the tile.
                miniCenter.set(miniSource.width / 2.0f, miniSource.height / 2.0f);
                // Each tile is placed by its centre, matching the centre set above.
                Vector2 position = miniDestination.getCenter();
                drawTextureRegion(new TextureRegion(texture, miniSource), position.x, position.y, scale, 0.0f, miniCenter, color, useWorldTransform, Flip.None, layer);
            }
        }
    }

    /**
     * Follows the path by engine time since lookAt started, not by deltaSeconds. Once past the
     * finish time the focus lands on the path's end, the path is dropped and hasFocusPath turns false.
     */
    @Override
    public void tick(float deltaSeconds) {
        if (this.focusPath != null) {
            float currentpathtime = (float) (Z.engine.getNow() - this.startFocusPathTime);
            Vector2 currentFocus = this.focusPath.evaluate(currentpathtime);
            setFocus(currentFocus.x, currentFocus.y);
            // The focus is taken from the curve before this check, so even the last tick sets it.
            if (currentpathtime > this.focusPath.getFinishTime()) {
                this.focusPath = null;
            }
        }
    }

    /**
     * Covers the whole target in its own pixels, with focus (0,0), a white filter and a
     * transparent-black background, so clearing is on. The source blend factor of the default
     * BlendState is then set to One.
     */
    public Viewport2D(FrameBuffer renderTarget) {
        this(null, new Rect(0.0f, 0.0f, renderTarget.getWidth(), renderTarget.getHeight()), 0.0f, 0.0f, Color.White, Color.TransparentBlack);
        this.isRenderTargetViewport = true;
        this.blendState.srcFactor = BlendState.BlendFactor.One;
    }
}
