/*
 * Connects the engine renderer to Android's GLSurfaceView. createSurface picks an ES2 or ES1
 * surface view from an EGL probe, registers this object as its renderer and records display
 * metrics. On the GL thread, onSurfaceCreated builds the GL wrappers once and publishes them in
 * the static fields of Z. It then sets the default GL state and invalidates GL resources.
 * onSurfaceChanged updates the screen size and the scale against the preferred size, and
 * onDrawFrame hands each frame to the base renderer.
 */
package com.sellevo.zengine.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.AndroidApplication;
import com.sellevo.zengine.core.AndroidGLSurfaceView1;
import com.sellevo.zengine.core.AndroidGLSurfaceView2;
import com.sellevo.zengine.core.Application;
import com.sellevo.zengine.core.GooglePlayApplication;
import com.sellevo.zengine.core.Logger;
import com.sellevo.zengine.core.ResolutionFix;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.utils.BufferUtils;
import com.sellevo.zengine.utils.GLUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class AndroidRenderer extends Renderer implements GLSurfaceView.Renderer{
        
    private GLSurfaceView view;
    
    public AndroidRenderer(int preferredWidth, int preferredHeight, GLMode mode, ResolutionFix fixResolution) {
        super(preferredWidth, preferredHeight, mode, fixResolution);
    }
    
    @Override
    public void createSurface() {
        // Z.app must be one of the two application classes. Anything that is not an
        // AndroidApplication is cast to the other class and throws ClassCastException if it is
        // neither.
        Context app;
        if (Z.app instanceof AndroidApplication)
            app = (AndroidApplication) Z.app;
        else
            app = (GooglePlayApplication) Z.app;
        // The ES2 view is used only when the mode does not prefer GL 1.x and the probe finds an
        // ES2-capable config. Otherwise the ES1 view is used.
        if (glMode != GLMode.GL1xPreferred && checkGL20())
            view = new AndroidGLSurfaceView2(app);
        else
            view = new AndroidGLSurfaceView1(app);
        
        view.setRenderer(this);
        // The display metrics are read once, when the surface is created.
        screen.density = app.getResources().getDisplayMetrics().density;
        screen.scaledDensity = app.getResources().getDisplayMetrics().scaledDensity;
        screen.xdpi = app.getResources().getDisplayMetrics().xdpi;   
        screen.ydpi = app.getResources().getDisplayMetrics().ydpi;
        screen.absoluteWidht = app.getResources().getDisplayMetrics().widthPixels;
        screen.absoluteHeight = app.getResources().getDisplayMetrics().heightPixels;
    }
    
    private void setupGL(GL10 gl) {
        // Wrappers are built only on the first call. Later surface creations keep them, because
        // gl10 or gl20 is already set.
        if (gl10 == null && gl20==null) {
            // The wrapper type follows the view chosen in createSurface, not the type of the gl
            // argument.
            if (view instanceof AndroidGLSurfaceView2) {
                gl20 = new AndroidGL20();
                this.gl = gl20;
            } else if (gl instanceof GL11) {
                String renderer = gl.glGetString(GL10.GL_RENDERER);
                if(null != renderer) {
                    // the software renderer and the listed device models fall back to GL 1.0
                    if (!renderer.toLowerCase().contains("pixelflinger") && !Build.MODEL.equals("MB200") 
                      && !Build.MODEL.equals("MB220") && !Build.MODEL.contains("Behold")) {
                        // gl10 and gl11 refer to the same wrapper, so code that reads either field
                        // sees the 1.1 implementation.
                        gl10 = gl11 = new AndroidGL11((GL11)gl);
                        this.gl = gl11;
                    } else {
                        gl10 = new AndroidGL10(gl);
                        this.gl = gl10;
                    }
                } else {
                    // If the driver reports no renderer string, the plain GL 1.0 wrapper is used.
                    gl10 = new AndroidGL10(gl);
                    this.gl = gl10;
                }
            }             
         
            // update static references
            Z.gl = this.gl;
            Z.gl10 = gl10;
            Z.gl11 = gl11;
            Z.gl20 = gl20;
            
            // The FBO extension wrapper is only created when supported. FrameBuffer uses
            // Z.gl11fboEXT whenever Z.gl20 is null.
            if (GLUtils.isFrameBufferObjectSupported(this.gl)) 
                Z.gl11fboEXT = new AndroidGL11FBOExt((GL11ExtensionPack) gl);
            
            // The sprite batch is created once and kept across later setup calls.
            if (spriteBatch == null)
                spriteBatch = new SpriteBatch();

            Logger.info("Renderer", "OpenGL renderer: " + gl.glGetString(GL10.GL_RENDERER));
            Logger.info("Renderer", "OpenGL vendor: " + gl.glGetString(GL10.GL_VENDOR));
            Logger.info("Renderer", "OpenGL version: " + gl.glGetString(GL10.GL_VERSION));
            Logger.info("Renderer", "OpenGL extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));      
            
            // Only element 0 is read back as the maximum texture size.
            IntBuffer buffer = BufferUtils.newIntBuffer(16);
            Z.gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, buffer);
            MAX_TEXTURE_SIZE = buffer.get(0);
            Logger.info("Renderer", "OpenGL max texture size: " + Renderer.MAX_TEXTURE_SIZE);
            
            // On hardware below the required texture size, a dialog whose button exits the app is
            // shown, and setup never returns.
            if (MAX_TEXTURE_SIZE < Z.BuildOptions.REQUIRED_MAX_TEXTURE_SIZE) {
                Z.app.showDialog("This application requires hardware with max texture size = " 
                        + Z.BuildOptions.REQUIRED_MAX_TEXTURE_SIZE, "Close", new Action() {
                    @Override
                    public void doAction() {
                        Z.app.exit();         
                    }
                });
                while(true);
            }
        } 
    }
    
    /**
     * Returns false below API level 11. Otherwise it initialises the default EGL display and asks
     * for up to 10 configs with at least 4 bits per colour channel and the ES2 renderable bit. It
     * terminates the display and reports true when at least one config matched. Only the count is
     * used; the configs themselves are discarded.
     */
    private boolean checkGL20()  {
        if (Build.VERSION.SDK_INT < 11)
            return false;
        
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int EGL_OPENGL_ES2_BIT = 4;
        int[] configAttribs =
        {
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[10];
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, 10, num_config);
        egl.eglTerminate(display);
        return num_config[0] > 0;
    }
    
    public GLSurfaceView getView() {
        return view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        setupGL(gl);
        // This default state runs on every surface creation, because a new context starts with
        // fresh state. The clear colour is opaque blue and the depth test uses less-or-equal.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClearColor(0,0,1,1);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        // Every GL resource is marked invalid on each surface creation, after the wrappers exist.
        // GLShader, for one, recompiles in checkManaged once it reports invalid.
        GLResource.invalidateAll();

        if (Z.appListener!=null)
            Z.appListener.onGlCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Activity app;
        if (Z.app instanceof AndroidApplication)
            app = (AndroidApplication) Z.app;
        else
            app = (GooglePlayApplication) Z.app;
        // A surface taller than wide while the app wants landscape requests landscape, and a wider
        // surface in a portrait app requests portrait. A square surface requests nothing.
        if (height > width && Z.app.getOrientation() == Application.Orientation.Landscape)
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (height < width && Z.app.getOrientation() == Application.Orientation.Portrait)
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        screenWidth = width;
        screenHeight = height;
        // The scale is surface size over preferred size. A preferred 800x480 on a 1600x960 surface
        // gives 2.0 on both axes, and the float cast avoids integer division.
        rawScale.x = (float) screenWidth / preferredWidth;
        rawScale.y = (float) screenHeight / preferredHeight;
        
        if (Z.appListener!=null)
            Z.appListener.onViewChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame();
    }

    @Override
    public boolean setDisplayMode(int width, int height, boolean fullscreen) {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
