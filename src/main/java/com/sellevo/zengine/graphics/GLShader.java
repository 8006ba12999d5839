/*
 * Compiles one vertex or fragment shader through Z.gl20 when constructed. Success stores the
 * shader name in glName. A failed compile adds the driver log, deletes the shader and throws.
 * isValid requires both the base validity and the compiled flag. checkManaged recompiles from the
 * retained source when the shader is not valid.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineInvalidStateException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.utils.BufferUtils;

import java.nio.IntBuffer;

public class GLShader extends GLResource {
    final static IntBuffer intbuf = BufferUtils.newIntBuffer(1);
	private String log = "";
	private boolean compiled;
    private final String source;
    private int shaderType;

	public GLShader (String source, int shaderType) {
		// A null source or a type other than vertex or fragment is rejected before any GL call is
		// made.
		if (source == null)
                    throw new EngineRuntimeException("no source for shader");
                if (shaderType!=GLES20.GL_VERTEX_SHADER && shaderType!=GLES20.GL_FRAGMENT_SHADER)
                    throw new EngineRuntimeException("Invalid shader type");
                
                this.source = source;
                this.shaderType = shaderType;
                compile();
	}
        
        private void compile() {
            GL20 gl = Z.gl20;
            IntBuffer intbuf = BufferUtils.newIntBuffer(1);
            
            int shader = gl.glCreateShader(shaderType);
            // If shader creation returns 0, the shader is only marked uncompiled, with no
            // exception, so callers see isCompiled() return false.
            if(shader == 0) {
                glName = -1;
                compiled = false;
            } else {
                gl.glShaderSource(shader, source);
		gl.glCompileShader(shader);
		gl.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, intbuf);
		
                int status = intbuf.get(0);
                if(status == 0) {
                    // The log is appended, not replaced, so it keeps the output of every failed
                    // compile. glName is set to -1 so that dispose skips the deletion.
                    log += gl.glGetShaderInfoLog(shader);
                    gl.glDeleteShader(shader);
                    glName = -1;
                    compiled = false;
                    throw new EngineInvalidStateException("Error compiling shader: " +  log);
                } else {
                    glName = shader;
                    compiled = true;
                }
            }
        }
        
        public String getLog() {
            return log;
        }

	public boolean isCompiled () {
		return isValid() && compiled;
	}

	@Override
	public void dispose () {
		// The shader is deleted only for a positive name, so a failed or never-created shader is
		// not deleted twice.
		if (glName > 0) {
			Z.gl20.glDeleteShader(glName);
			compiled = false;
		}
                super.dispose();
	}
        
        /**
         * Rebuilds the shader from the same source and type whenever isValid is false, replacing
         * glName on success.
         */
        void checkManaged () {
            if (!isValid())
                compile();
	}

        @Override
        public boolean isValid() {
            return super.isValid() && compiled;
        }

}
