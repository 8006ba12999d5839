package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.AnimationMode;
import com.sellevo.zengine.graphics.Flip;

/**
 * Controls animations, and drawing
 *
 **/
public class AnimatedSprite implements ITickeable {

	// Fields
	float timeStamp = 0.0f; // Time Stamp that keeps track of the elapsed time
	Flip flipEffect = Flip.None;
	float fps;
	int currentFrameNumber = 0; // Current Frame Number
	float frameTime = 0.0f; // Duration of each frame
	boolean playing;
	AnimationMode animMode = AnimationMode.None; // The designated sprite mode.
	boolean reverseAnimation = false;
	TArray<Frame> frames = new TArray<Frame>();

	public AnimationMode getSpriteMode() {
		return animMode;
	}

	public int getCurrentFrameNumber() {
		return currentFrameNumber;
	}

	/**
	 * Outside AnimationMode.None the frame is derived from the timer, so this sets the elapsed
	 * time instead. The visible frame changes on the next tick, for example frame 3 at 10 fps
	 * gives a timeStamp of 0.3.
	 */
	public void setCurrentFrameNumber(int frameNumber) {
		if (animMode == AnimationMode.None)
			currentFrameNumber = frameNumber;
		else
			timeStamp = frameNumber * frameTime;
	}

	public Flip getFlipEffect() {
		return flipEffect;
	}

	public void setFlipEffect(Flip value) {
		flipEffect = value;
	}

	public void setAnimationMode(AnimationMode animMode) {
		this.animMode = animMode;
	}

	public int getWidth() {
		return (int)(frames.getNum() == 0 ? 0.0f : frames.get(currentFrameNumber).textureRegion.getAbsoluteWidth());
	}

	public int getHeight() {
		return (int) (frames.getNum() == 0 ? 0.0f : frames.get(currentFrameNumber).textureRegion.getAbsoluteHeight());
	}

	public float getFps() {
		return fps;
	}

	public void setFps(float value) {
		fps = value;
		// Float division never throws: fps 0 gives an infinite frameTime, and tick then stays on
		// the first frame (or the last, when reversed). A negative fps gives a negative frameTime,
		// which tick skips entirely.
		frameTime = 1 / value;
	}

	/**
	 * For example, 8 frames at 10 fps give a cycle of 0.8 seconds.
	 */
	public float getDurationCycle() {
		return frameTime * frames.getNum();
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isReverseAnimation() {
		return reverseAnimation;
	}

	public void setReverseAnimation(boolean isReverseAnimation) {
		reverseAnimation = isReverseAnimation;
	}

	Frame getSpriteFrame(int index) {
		return frames.get(index);
	}

	public Vector2 getCurrentSize() {
		return frames.get(currentFrameNumber).size;
	}

	public int getNumFrames() {
		return frames.getNum();
	}

	/**
	 * Only the timed modes restart, and they resume playing; AnimationMode.None keeps its frame
	 * and state.
	 */
	public void reset() {
		if (animMode == AnimationMode.Repeat || animMode == AnimationMode.PlayOnce) {
			currentFrameNumber = 0;
			timeStamp = 0;
			playing = true;
		}
	}

	/**
	 * Add a Frame to the animated Sprite specifying all texture map parameters
	 *
	 * @param texture
	 * @param x
	 *            x coord in pixels
	 * @param y
	 *            y coord in pixels
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 * @param centerX
	 *            x coord of the center in pixels
	 * @param centerY
	 *            y coord of the center in pixels
	 */
	public void addFrame(Image texture, float x, float y, float width, float height, float centerX, float centerY) {
		Frame frame = new Frame();
		frame.textureRegion = new TextureRegion(texture, new Rect(x, y, width, height));
		frame.size = new Vector2(width, height);
		frame.sourceCenter = new Vector2(centerX, centerY);
		frames.addItem(frame);
	};

	public void draw(Viewport2D vp, float posX, float posY, Vector2 scale, float rotation, Color color,
			boolean useWorldTransform, float layer) {
		if (frames.getNum() == 0)
			return;
		vp.drawTextureRegion(frames.get(currentFrameNumber).textureRegion, posX, posY, scale, rotation,
				frames.get(currentFrameNumber).sourceCenter, color, useWorldTransform, flipEffect, layer);
	}

	@Override
	public void tick(float deltaSeconds) {
		// Animate the Sprite
		if (frames.getNum() != 0 && animMode != AnimationMode.None && frameTime > 0.0f) {
			if (!reverseAnimation) {
				// Calculate the current Frame Number
				currentFrameNumber = (int) (timeStamp / frameTime);

				// Check if we expired the animation cycle
				if (currentFrameNumber >= frames.getNum()) {
					// If we expired the cycle and the animation is playonce
					// then
					// set the last frame of the animation
					if (animMode == AnimationMode.PlayOnce) {
						// PlayOnce stops advancing the timer here, so later ticks keep showing the
						// last frame.
						currentFrameNumber = frames.getNum() - 1;
						playing = false;
					} else {
						// Reset the Animation to the first Frame and set the
						// timer to 0
						currentFrameNumber = 0;
						// Time beyond the end of the cycle is dropped rather than carried into the
						// next one.
						timeStamp = 0;
					}
				} else
					// If the animation is running normally, increase the timer
					timeStamp += deltaSeconds;
			} else { // ReverseAnimation
				// This counts down from the last frame, for example 5 frames, frameTime 0.1 and
				// timeStamp 0.25 give 5 - 1 - 2 = 2.
				currentFrameNumber = frames.getNum() - 1 - (int) (timeStamp / frameTime);
				if (currentFrameNumber < 0) {
					if (animMode == AnimationMode.PlayOnce) {
						currentFrameNumber = 0;
						playing = false;
					} else {
						// Repeat wraps back to the last frame, which is the start of a reversed
						// cycle.
						currentFrameNumber = frames.getNum() - 1;
						timeStamp = 0;
					}
				} else
					timeStamp += deltaSeconds;

			}
		}
	}

	/**
	 * Loads Sprite data from a config node.
	 *
	 * <p>
	 * <strong>fps:</strong> the frames per second at which the animation will
	 * run.
	 * </p>
	 * <p>
	 * <strong>mode:</strong> the animation mode name (default None).
	 * </p>
	 * <p>
	 * Frames are taken either from a <strong>FrameGrid</strong> child (width,
	 * height and textureName required; initFrame, endFrame and Center
	 * optional) or from the <strong>Frame</strong> children of a
	 * <strong>FrameList</strong> child.
	 * </p>
	 *
	 * @param node
	 *            The config node holding the sprite data.
	 */
	public void loadFromConfig(Config node) {
		// fps
		float fps = node.readFloat("fps", 0);
		setFps(fps);

		// animation mode
		String mode = node.readString("mode", "None");
		// valueOf is case-sensitive and throws IllegalArgumentException for an unknown mode name.
		animMode = AnimationMode.valueOf (mode);

		frames.empty();
		Config frameGridNode = node.getFirstChild("FrameGrid");
		if (frameGridNode != null) {
			frameGridNode.assertParamsExists("width", "height", "textureName");
			String textureName = frameGridNode.readString("textureName", null);
			Image texture = Z.assets.getAsset(Image.class, textureName);
			if (texture == null)
				throw new EngineRuntimeException("Invalid texture name: " + textureName);
			int gridWidth = frameGridNode.readInt("width", 0);
			int gridHeight = frameGridNode.readInt("height", 0);

			// Integer division drops leftover pixels, for example a 100 px wide texture in 3
			// columns gives 33 px frames. A zero width or height throws ArithmeticException.
			int frameWidth = texture.getWidth() / gridWidth;
			int frameHeight = texture.getHeight() / gridHeight;

			// Frame Range
			int initFrame = frameGridNode.readInt("initFrame", 0);
			// Frames are numbered from 1 in row-major order, and endFrame 0 means every cell. In a
			// 4x2 grid, initFrame 3 and endFrame 6 pick cells (2,0), (3,0), (0,1) and (1,1).
			int endFrame = frameGridNode.readInt("endFrame", 0);
			if (endFrame == 0)
				endFrame = gridWidth * gridHeight;

			// The default center uses integer halves, so a 33 px frame is centred at 16.
			Vector2 center = frameGridNode.readVector2("Center", new Vector2(frameWidth / 2, frameHeight / 2));

			// Add the frames
			for (int j = 0; j < gridHeight; j++) {
				for (int i = 0; i < gridWidth; i++) {
					if (gridWidth * j + i + 1 >= initFrame && gridWidth * j + i + 1 <= endFrame)
						addFrame(texture, i * frameWidth, j * frameHeight, frameWidth, frameHeight, center.x, center.y);
				}
			}
		} // end frame grid mode

		else {
			// A FrameList is read only when there is no FrameGrid. Without either, the sprite has
			// no frames.
			Config frameListNode = node.getFirstChild("FrameList");
			if (frameListNode != null) {
				for (Config singleFrame : frameListNode.getChildrenByName("Frame")) {
					frames.addItem(AnimatedSpriteFactory.parseFrame(singleFrame));
				}
			}
		} // end frame list mode

	}
}
