/*
 * Holds an axis-aligned rectangle as a corner (x, y) plus width and height, and derives the right
 * and bottom edges as x+width and y+height. The edge setters move one edge and keep the opposite
 * edge where it is. The containment and intersection tests are inclusive, so touching edges count
 * as overlap. Each construction, including clone and the copy constructor, goes through the
 * four-float constructor and bumps a debug counter.
 */
package com.sellevo.zengine.core.math;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.DebugHelper;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

public class Rect {
    public float x;
    public float y;
    public float width;
    public float height;
    
    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(float x, float y, float w, float h) {
        // Every constructor path reaches this line, so the counter counts all Rect instances,
        // including those made by clone and intersect.
        DebugHelper.rectCounter.inc();
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }
    
    public Rect(Rect rect) {
        this(rect.x, rect.y, rect.width, rect.height);
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }
    
    public Vector2 getCenter() {
        return new Vector2(x+width/2, y+height/2);
    }

    /**
     * The right edge stays fixed, so width must be computed from the old x before x changes. For
     * example, x=10 and width=20 give right=30, and setLeft(15) yields width 15 and x 15. A left
     * equal to the right edge is allowed and leaves width 0.
     */
    public void setLeft(float left) {
        if (left > x + width)
            throw new EngineRuntimeException("invalid left");
        width = x + width - left;
        x = left;
    }

    /**
     * Only width changes. A right equal to x gives width 0, and anything below x throws.
     */
    public void setRight(float right) {
        if (right < x)
            throw new EngineRuntimeException("invalid right");
        width = right - x;
    }

    /**
     * This mirrors setLeft: the bottom edge y+height stays fixed while the top moves.
     */
    public void setTop(float top) {
        if (top > y + height)
            throw new EngineRuntimeException("invalid top");
        height = y + height - top;
        y = top;
    }

    public void setBottom(float bottom) {
        if (bottom < y)
            throw new EngineRuntimeException("invalid bottom");
        height = bottom - y;
    }
    
    public void set(Rect otherRect) {
        this.x = otherRect.x;
        this.y = otherRect.y;
        this.width = otherRect.width;
        this.height = otherRect.height;
    }
    
    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }    
    
    /**
     * Expects "x,y,width,height", for example "1,2,3,4". Fewer than four parts throws
     * ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and parts
     * beyond the fourth are ignored. Null resets all four values to 0.
     */
    public void set(String string) {
        if (string == null) {
            this.x = this.y = this.width = this.height = 0;
            return;
        }
        String[] parts = string.split(",");
        this.x = Float.parseFloat(parts[0]);
        this.y = Float.parseFloat(parts[1]);
        this.width = Float.parseFloat(parts[2]);
        this.height = Float.parseFloat(parts[3]);
    }
    
    /**
     * Any missing key falls back to 0, so an empty config gives a zero rectangle at the origin.
     */
    public void set(Config config) {
        this.x = config.readFloat("x", 0);
        this.y = config.readFloat("y", 0);
        this.width = config.readFloat("width", 0);
        this.height = config.readFloat("height", 0);
    }

    /**
     * All four edges are inclusive, so a point exactly on the right or bottom edge counts as
     * inside. With a negative width or height, no point passes.
     */
    public boolean contains(float pointX, float pointY) {
        return pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height;
    }

    /**
     * Only an exact zero counts as empty. Negative sizes are not treated as empty.
     */
    public boolean isEmpty() {
        return width == 0 || height == 0;
    }

    /**
     * Returns false only when other lies strictly beyond one side. Two rectangles sharing an edge,
     * where other.x equals x+width, still intersect.
     */
    public boolean intersects(Rect other) {
        if (other.x > x + width)
            return false;
        if (other.getRight() < x)
            return false;
        if (other.y > y + height)
            return false;
        if (other.getBottom() < y)
            return false;
        return true;
    }

    /**
     * The overlap runs from the larger left/top to the smaller right/bottom. For (0,0,10,10) and
     * (5,5,10,10): x=5, y=5, width=min(10,15)-5=5, height=5. With no overlap the result is an
     * empty rectangle at the origin. With only touching edges it has zero width or height.
     */
    public static Rect intersect(Rect rect1, Rect rect2) {
        Rect result;
        if (!rect1.intersects(rect2)) {
            result = new Rect(0, 0, 0, 0);
        } else {
            result = new Rect(0, 0, 0, 0);
            result.x = Math.max(rect1.x, rect2.x);
            result.y = Math.max(rect1.y, rect2.y);
            result.width = Math.min(rect1.getRight(), rect2.getRight()) - result.x;
            result.height = Math.min(rect1.getBottom(), rect2.getBottom()) - result.y;
        }
        return result;
    }
    
    @Override
    public Rect clone() {
        return new Rect(x, y, width, height);
    }
    
    /**
     * Corners come in the order (x,y), (x+width,y), (x+width,y+height), (x,y+height), walking the
     * outline without crossing.
     */
    public TArray<Vector2> getVertices() {
        TArray<Vector2> result = new TArray<Vector2>();
        result.addItem(new Vector2(x,y));
        result.addItem(new Vector2(x+width,y));
        result.addItem(new Vector2(x+width,y+height));
        result.addItem(new Vector2(x,y+height));
        return result;
    }
}
