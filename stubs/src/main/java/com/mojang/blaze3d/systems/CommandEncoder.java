// Stand-in (stubs/): the game's CommandEncoder; with no GPU, a write only checks that the image fits.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

public class CommandEncoder {
    public void writeToTexture(GpuTexture texture, NativeImage image) {
        if (texture.isClosed() || image.getWidth() > texture.getWidth() || image.getHeight() > texture.getHeight()) {
            throw new IllegalArgumentException("Image does not fit texture " + texture.getLabel());
        }
    }
}
