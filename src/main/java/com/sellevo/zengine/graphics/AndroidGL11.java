/*
 * Presents a platform GL11 object as the engine's GL11 by handing it to AndroidGL10.
 */
package com.sellevo.zengine.graphics;

public class AndroidGL11 extends AndroidGL10 implements GL11 {

    public AndroidGL11(javax.microedition.khronos.opengles.GL11 gl) {
        super(gl);
    }
}
