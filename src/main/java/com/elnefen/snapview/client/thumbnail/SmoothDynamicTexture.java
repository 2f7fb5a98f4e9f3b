/*
 * Creates a GPU texture sized to a NativeImage, with linear filtering and clamp-to-edge sampling
 * so scaled thumbnails draw smoothly. The constructor creates the texture and its view, then
 * uploads the pixels. The object owns the image and closes it when the image is replaced or the
 * texture is closed.
 */
package com.elnefen.snapview.client.thumbnail;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.AbstractTexture;

public final class SmoothDynamicTexture extends AbstractTexture {

    private NativeImage pixels;

    public SmoothDynamicTexture(Supplier<String> debugName, NativeImage pixels) {
        this.pixels = pixels;
        createTexture(debugName);
        upload();
    }

    private void createTexture(Supplier<String> debugName) {
        this.texture = RenderSystem.getDevice().createTexture(
                debugName,
                5,
                TextureFormat.RGBA8,
                pixels.getWidth(),
                pixels.getHeight(),
                1,
                1
        );
        this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        this.textureView = RenderSystem.getDevice().createTextureView(this.texture);
    }

    public void upload() {
        // Sends the current pixels to the GPU; setPixels and edits through getPixels do not upload
        // by themselves, so call this afterwards.
        if (this.texture != null) {
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(this.texture, this.pixels);
        }
    }

    public NativeImage getPixels() {
        return this.pixels;
    }

    public void setPixels(NativeImage newPixels) {
        // The previous image is closed here, so callers must not keep using it after passing a new
        // one.
        if (this.pixels != null) {
            this.pixels.close();
        }
        this.pixels = newPixels;
    }

    @Override
    public void close() {
        if (this.pixels != null) {
            this.pixels.close();
            // Clearing the field makes a second close skip the image.
            this.pixels = null;
        }
        super.close();
    }
}
