package com.sellevo.zengine.utils;

import com.sellevo.zengine.graphics.GLCommon;

public class GLUtils
{
	/**
	 * True when the context's extension string lists GL_OES_framebuffer_object.
	 */
	public static boolean isFrameBufferObjectSupported(final GLCommon gl)
	{
		final String ext = gl.glGetString(javax.microedition.khronos.opengles.GL10.GL_EXTENSIONS);
		return ext != null && ext.contains("GL_OES_framebuffer_object");
	}
}
