package com.elnefen.snapview.client.thumbnail;

import com.elnefen.snapview.client.SnapViewClient;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * An image uploaded to the game's texture manager under its own identifier, which blit draws.
 * Keys such as "Shot 1.png:1000:2048:240x135" hold characters an identifier refuses, so the
 * identifier is made from the key's hash.
 */
public record ThumbnailTexture(Identifier id) implements AutoCloseable {

    /**
     * Must be called on the client thread. The texture owns the copied pixels and frees them on
     * close.
     */
    public static ThumbnailTexture upload(String key, BufferedImage image) {
        NativeImage pixels = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                pixels.setPixel(x, y, image.getRGB(x, y));
            }
        }
        Identifier id = Identifier.fromNamespaceAndPath(SnapViewClient.MOD_ID, "thumbnail/" + ThumbnailDiskCache.hash(key));
        Minecraft.getInstance().getTextureManager().register(id, new SmoothDynamicTexture(() -> "SnapView " + key, pixels));
        return new ThumbnailTexture(id);
    }

    @Override
    public void close() {
        Minecraft.getInstance().getTextureManager().release(id);
    }
}
