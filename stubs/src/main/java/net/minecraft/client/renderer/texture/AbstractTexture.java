// Stand-in (stubs/): the game's AbstractTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuSampler sampler;
    protected GpuTextureView textureView;

    public GpuTexture getTexture() {
        return texture;
    }

    @Override
    public void close() {
        if (texture != null) {
            textureView.close();
            texture.close();
            texture = null;
            textureView = null;
        }
    }
}
