// Stand-in (stubs/): the game's TextureFormat.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8
}
