package com.sellevo.zengine.core.math;

/**
 * Something with a 2D position that can be read and moved.
 */
public interface IPositionable2D {
    float getX();

    float getY();

    void setX(float x);

    void setY(float y);

    void move(float offsetX, float offsetY);

    void moveTo(float x, float y);
}
