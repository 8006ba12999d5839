/*
 * Base of the 2D drawers. Subclasses implement protectedDraw, and draw() calls it only while
 * visible. Position, scale and colour filter sit in EOP_Object wrappers. The getters and the
 * IPositionable2D methods act on the object get() returns instead of swapping it, so a reference
 * obtained earlier keeps tracking the drawer.
 */
package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.core.EOP_Object;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.IPositionable2D;
import com.sellevo.zengine.core.math.Vector2;

/**
 * Base of the drawers: position, scale, rotation (radians), colour filter (0-255, White by
 * default) and visibility. An invisible drawer draws nothing.
 */
public abstract class Drawer2D extends EngineObject implements IPositionable2D {

    public final EOP_Object<Vector2> position = new EOP_Object<Vector2>(new Vector2());
    public final EOP_Object<Vector2> scale = new EOP_Object<Vector2>(new Vector2(1, 1));
    public final EOP_Object<Color> colorFilter = new EOP_Object<Color>(new Color(Color.White));
    protected float rotation;
    protected boolean visible = true;
    // false: screen coordinates; true: world coordinates of the viewport
    protected boolean useWorldTransform;

    public Drawer2D() {
    }

    /**
     * The flags go straight to EngineObject.
     */
    protected Drawer2D(long flags) {
        super(flags);
    }

    /**
     * Receives the viewport and layer unchanged from draw().
     */
    protected abstract void protectedDraw(Viewport2D vp, float layer);

    public void draw(Viewport2D vp, float layer) {
        if (visible) {
            protectedDraw(vp, layer);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The live vector: changing it changes the drawer.
     */
    public Vector2 getScale() {
        return scale.get();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * The live colour: changing it changes the drawer.
     */
    public Color getColorFilter() {
        return colorFilter.get();
    }

    public void setColorFilter(Color color) {
        // The held colour takes the values of the argument, so references from getColorFilter keep
        // seeing the current filter.
        colorFilter.get().set(color);
    }

    public void setUseWorldTransform(boolean useWorldTransform) {
        this.useWorldTransform = useWorldTransform;
    }

    @Override
    public float getX() {
        return position.get().x;
    }

    @Override
    public float getY() {
        return position.get().y;
    }

    @Override
    public void setX(float x) {
        position.get().x = x;
    }

    @Override
    public void setY(float y) {
        position.get().y = y;
    }

    @Override
    public void move(float offsetX, float offsetY) {
        // The offset is added in place: from (10,10), move(3,-2) leaves the position at (13,8).
        position.get().add(offsetX, offsetY);
    }

    @Override
    public void moveTo(float x, float y) {
        // Sets both coordinates on the held vector, unlike setX and setY, which change one each.
        position.get().set(x, y);
    }
}
