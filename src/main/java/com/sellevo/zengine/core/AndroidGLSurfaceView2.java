package com.sellevo.zengine.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.sellevo.zengine.input.touchscreen.AndroidTouchScreen;

/**
 * The GL ES 2.0 surface. Touch events go to the engine's touch screen.
 */
public class AndroidGLSurfaceView2 extends GLSurfaceView {

    public AndroidGLSurfaceView2(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    // View.Z (a Property) hides the engine's Z class here, hence the qualified name.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        ((AndroidTouchScreen) com.sellevo.zengine.core.Z.input.getTouchScreen()).onTouchEvent(e);
        return true;
    }
}
