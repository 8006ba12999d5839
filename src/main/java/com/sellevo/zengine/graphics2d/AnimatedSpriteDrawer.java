package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.ITickeable;

/**
 * Holds named AnimatedSprites and draws the current one, in world coordinates by default.
 */
public class AnimatedSpriteDrawer extends Drawer2D implements ITickeable {

    final TMap<String, AnimatedSprite> sprites = new TMap<String, AnimatedSprite>();
    AnimatedSprite currentSprite;

    public AnimatedSpriteDrawer() {
        useWorldTransform = true;
    }

    /**
     * Adds or replaces a sprite, which becomes the current one.
     */
    public void setSprite(String name, AnimatedSprite sprite) {
        sprites.set(name, sprite);
        currentSprite = sprite;
    }

    /**
     * Switching to another sprite restarts it; selecting the current one again changes nothing.
     */
    public void setCurrentSpriteByName(String name) {
        AnimatedSprite sprite = sprites.get(name);
        if (sprite != currentSprite) {
            currentSprite = sprite;
            if (sprite != null) {
                sprite.reset();
            }
        }
    }

    public AnimatedSprite getSpriteByName(String name) {
        return sprites.get(name);
    }

    public AnimatedSprite getCurrentSprite() {
        return currentSprite;
    }

    /**
     * One sprite per child {@code <Sprite name="X" ...>}, read by AnimatedSprite.loadFromConfig;
     * the first one becomes current.
     */
    public void loadFromConfig(Config config) {
        String first = null;
        for (Config spriteNode : config.getChildrenByName("Sprite")) {
            spriteNode.assertParamsExists("name");
            AnimatedSprite sprite = new AnimatedSprite();
            sprite.loadFromConfig(spriteNode);
            String name = spriteNode.readString("name", null);
            sprites.set(name, sprite);
            if (first == null) {
                first = name;
                currentSprite = null;
            }
        }
        if (first != null) {
            setCurrentSpriteByName(first);
        }
    }

    /**
     * Advances every sprite, since sprites fetched by name are drawn directly too.
     */
    @Override
    public void tick(float deltaSeconds) {
        for (AnimatedSprite sprite : sprites.values()) {
            if (sprite != null) {
                sprite.tick(deltaSeconds);
            }
        }
    }

    @Override
    protected void protectedDraw(Viewport2D vp, float layer) {
        if (currentSprite != null) {
            currentSprite.draw(vp, position.get().x, position.get().y, scale.get(), rotation, colorFilter.get(),
                    useWorldTransform, layer);
        }
    }
}
