// Stand-in (stubs/): the game's GpuSampler.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
}
