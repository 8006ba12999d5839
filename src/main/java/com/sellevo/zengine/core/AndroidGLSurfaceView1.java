package com.sellevo.zengine.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.sellevo.zengine.input.touchscreen.AndroidTouchScreen;

/**
 * The GL ES 1.x surface. Touch events go to the engine's touch screen.
 */
public class AndroidGLSurfaceView1 extends GLSurfaceView {

    public AndroidGLSurfaceView1(Context context) {
        super(context);
    }

    // View.Z (a Property) hides the engine's Z class here, hence the qualified name.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        ((AndroidTouchScreen) com.sellevo.zengine.core.Z.input.getTouchScreen()).onTouchEvent(e);
        return true;
    }
}
