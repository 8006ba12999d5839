/*
 * Anything that can make itself the current GL binding with bind().
 */
package com.sellevo.zengine.graphics;

public interface GLBindable {
    void bind();
}
