/*
 * Asks the loader directly for thumbnails in a 252x140 box, the gallery's texture box at GUI scale
 * 2. It checks the uploaded texture's size for a large square image and a small wide one.
 */
package com.elnefen.snapview.client.thumbnail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnefen.snapview.client.GameConsole;
import com.elnefen.snapview.client.SnapViewClient;
import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThumbnailLoaderTest {

    @Test
    void thumbnailsFitTheBoxKeepingTheirShape(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir);
        // the gallery's box at GUI scale 2: halved, then scaled; enlarged in one step
        assertFit(console, "square.png", 1080, 1080, "140x140");
        // 100x50 takes the tighter ratio, min(2.52, 2.8) = 2.52, giving 252x126.
        assertFit(console, "small.png", 100, 50, "252x126");
    }

    private static void assertFit(GameConsole console, String name, int width, int height, String expected) throws Exception {
        ScreenshotEntry entry = ScreenshotEntry.of(console.addScreenshot(name, width, height));
        AtomicReference<ThumbnailTexture> ready = new AtomicReference<>();
        // The callback fires later, so ticks are polled until it has set the texture.
        SnapViewClient.getInstance().getThumbnailLoader().request(entry, 252, 140, ready::set);
        console.await(printed -> ready.get() != null, "tick");
        GpuTexture texture = Minecraft.getInstance().getTextureManager().getTexture(ready.get().id()).getTexture();
        assertEquals(expected, texture.getWidth() + "x" + texture.getHeight());
    }
}
