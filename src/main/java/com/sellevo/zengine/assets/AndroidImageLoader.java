/*
 * Decodes an image file into an Android Bitmap, maps its pixel layout to an engine texture format,
 * and uploads it through the Image's texture resolver as mip level 0. Decode failures and
 * unsupported formats throw. When power-of-two textures are required, an image with other
 * dimensions triggers a dialog whose action exits the app.
 */
package com.sellevo.zengine.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.utils.MathUtils;

import java.io.IOException;
import java.io.InputStream;

public class AndroidImageLoader extends AssetLoader {

    @Override
    public void protectedLoad(Asset asset) {
        if (asset == null || !(asset instanceof Image)) {
            throw new EngineRuntimeException("invalid texture");
        }

        //load image
        InputStream is = asset.getFileHandle().read();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        //create texture instance
        if (bitmap == null) {
            // BitmapFactory returns null rather than throwing when the data cannot be decoded.
            throw new EngineRuntimeException("Cannot decode image " + asset.getFileHandle().getPath());
        } else {
            final Image image = (Image) asset;
            final int internalFormat = GLUtils.getInternalFormat(bitmap);
			final int glType = GLUtils.getType(bitmap);
            final Bitmap bmp = bitmap;
            final Texture.TextureFormat tf = Texture.TextureFormat.fromGLTypeAndInternalFormat(glType, internalFormat);

            // Null means the GL type and internal format pair has no matching engine format.
            if (tf == null) {
                throw new EngineRuntimeException("Cannot resolve image format for " + asset.getFileHandle().getPath());
            }

            if (Z.BuildOptions.REQUIRED_POW2_TEXTURES == true) {
                // Loading is not stopped here: the texture is still uploaded, and the app exits
                // only when the dialog's Close action runs.
                if (MathUtils.isPowerOfTwo(bmp.getWidth()) == false || MathUtils.isPowerOfTwo(bmp.getHeight()) == false) {
                    Z.app.showDialog("Application requires power of 2 texture sizes -> " + asset.getFileHandle().getPath(), "Close", new Action() {
                        @Override
                        public void doAction() {
                            Z.app.exit();
                        }
                    });
                }
            }

            image.texture.resolve(new Texture.TextureResolver() {
                @Override
                public void resolve() { 
					// Uploads the bitmap into the currently bound 2D texture at level 0 with no
					// border.
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
				}

                @Override
                public int getTextureWidth() {
                    return bmp.getWidth();
                }

                @Override
                public int getTextureHeight() {
                    return bmp.getHeight();
                }

                @Override
                public Texture.TextureFormat getFormat() {
                    return tf;
                }
            });

            // Frees the bitmap's native pixel memory once resolve has returned.
            bitmap.recycle();
        }
    }
}
