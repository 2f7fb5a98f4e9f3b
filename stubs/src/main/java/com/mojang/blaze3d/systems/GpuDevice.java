// Stand-in (stubs/): the game's GpuDevice; textures only keep their label and size.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class GpuDevice {
    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format,
                                    int width, int height, int depthOrLayers, int mipLevels) {
        // Unlike the game's device, allocates nothing and ignores usage, format, layers and mips.
        return new GpuTexture(label.get(), width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
