// Stand-in (stubs/): the game's FilterMode.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    LINEAR
}
