// Stand-in (stubs/): the game's TextureManager: textures by identifier; release closes one.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    /**
     * In this stub an identifier that was never registered gives null, unlike the game, which
     * loads it as a simple texture from resources.
     */
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
