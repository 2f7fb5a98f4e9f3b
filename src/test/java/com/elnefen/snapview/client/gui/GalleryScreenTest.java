/*
 * Drives the gallery with GameConsole clicks, keys, scrolls and resizes, then reads back its
 * printed widgets, texts and blits. The tests cover releasing thumbnails on Back and reloading
 * them from the disk cache, the newest-first grid and how its column count follows the width,
 * search that ignores case, clamped wheel scrolling and a cache clear that needs confirming. BACK
 * and CLEAR_CACHE are the GUI points of the two buttons at y 34, at the default 427 by 240 size.
 */
package com.elnefen.snapview.client.gui;

import static com.elnefen.snapview.client.GameConsole.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.GameConsole;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GalleryScreenTest {
    private static final String BACK = "click 390 34";
    private static final String CLEAR_CACHE = "click 300 34";

    /**
     * Builds the identifier from the path that follows "snapview:" in the first blit line. It only
     * finds blits in the mod's namespace.
     */
    private static Identifier firstThumbnail(String screen) {
        return Identifier.fromNamespaceAndPath("snapview", find(screen, "blit snapview:(\\S+) "));
    }

    private static TextureManager textures() {
        return Minecraft.getInstance().getTextureManager();
    }

    @Test
    void galleryOpensOverTheCurrentScreenAndBackReleasesItsThumbnailsWhichReopenFromTheDiskCache(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a.png");
        console.run("/snapview gallery");
        Identifier thumbnail = firstThumbnail(console.awaitBlits(1));
        assertNotNull(textures().getTexture(thumbnail));
        console.run(BACK);
        assertTrue(console.run("screen").startsWith("screen: TitleScreen"));
        // Back must also release the texture, not only leave the screen.
        assertNull(textures().getTexture(thumbnail));

        // The cached file's time is set far in the past. If reopening the gallery rewrote the
        // thumbnail, that time would change, so an unchanged time shows the thumbnail was read
        // back from disk.
        File cached = dir.resolve("snapview_cache/thumbnails").toFile().listFiles()[0];
        cached.setLastModified(1_000_000);
        console.run("/snapview gallery");
        console.awaitBlits(1);
        assertEquals(1_000_000, cached.lastModified());
    }

    @Test
    void gridShowsNewestFirstInColumnsByWidthWithCachedThumbnails(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir.resolve("game"), "old.png", "mid.png", "new.png");
        console.run("/snapview gallery");
        String shown = console.awaitBlits(3);
        // Modification times rise in writing order, so new.png, written last, takes the first cell
        // at x 8, and the columns step by 134 to 142 and 276.
        assertTrue(shown.indexOf("\"new\" at 8,") < shown.indexOf("\"mid\" at 142,"), shown);
        assertTrue(shown.indexOf("\"mid\"") < shown.indexOf("\"old\" at 276,"), shown);
        assertTrue(shown.contains("\"Screenshots: 3\""), shown);
        assertTrue(shown.matches("(?s).*\"Cache: [0-9.]+ (B|KB), 3 thumbnails\".*"), shown);
        File[] cached = dir.resolve("game/snapview_cache/thumbnails").toFile().listFiles();
        assertEquals(3, cached.length);
        for (File file : cached) {
            BufferedImage thumbnail = ImageIO.read(file);
            // 384x216 fitted into the 126x70 cell's 252x140 texture box at GUI scale 2
            assertEquals(249, thumbnail.getWidth());
            assertEquals(140, thumbnail.getHeight());
        }
        // At width 300 only two columns fit, so old wraps to the first cell of row two. At width
        // 250 only one column fits, so mid starts row two.
        assertTrue(console.run("resize 300 240", "screen").contains("\"old\" at 8,"));
        assertTrue(console.run("resize 250 240", "screen").contains("\"mid\" at 8,"));

        // A game folder with no screenshots shows the empty-state text and a zero count.
        GameConsole empty = new GameConsole(dir.resolve("empty"));
        empty.run("/snapview gallery");
        empty.await(screen -> screen.contains("\"No screenshots yet\"") && screen.contains("\"Screenshots: 0\""), "tick", "screen");
    }

    @Test
    void searchFiltersByNameIgnoringCaseAndSurvivesResize(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "Shot 1.png", "shot 2.png", "sunset.png");
        console.run("/snapview gallery");
        console.awaitBlits(3);
        // The query is typed in upper case to prove that matching ignores case.
        console.run("type SHOT");
        String shown = console.awaitBlits(2);
        assertTrue(shown.contains("\"Screenshots: 2 / 3\"") && shown.contains("\"Shot 1\"") && shown.contains("\"shot 2\""), shown);
        assertFalse(shown.contains("sunset"));
        // Resizing rebuilds the screen, and the search text and filtered count must survive it.
        shown = console.run("resize 300 240", "screen");
        assertTrue(shown.contains("EditBox \"SHOT\"") && shown.contains("\"Screenshots: 2 / 3\""), shown);
        // Further typing leaves no match, which shows its own message instead of the empty-folder
        // one.
        assertTrue(console.run("type zz", "screen").contains("\"No screenshots match your search\""));
    }

    @Test
    void wheelScrollsHalfACellClampedToTheContent(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png");
        console.run("/snapview gallery");
        console.awaitBlits(7);
        // Group 1 is the y of the blit in the first column, which is the top row's offset.
        String firstRowY = "blit \\S+ \\(\\S+\\) at 8,(-?\\d+) ";
        // cells are 90 high; three rows of 90 in a 180 high view scroll at most 90
        assertEquals("15", find(console.run("scroll 100 100 -1", "screen"), firstRowY));
        assertEquals("-30", find(console.run("scroll 100 100 -10", "screen"), firstRowY));
        // With the pointer at 100,30 the offset stays at -30.
        assertEquals("-30", find(console.run("scroll 100 30 5", "screen"), firstRowY));
        // Scrolling back up clamps at the top, the unscrolled 60.
        assertEquals("60", find(console.run("scroll 100 100 10", "screen"), firstRowY));
    }

    @Test
    void clearCacheDeletesCachedThumbnailsOnlyWhenConfirmed(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a.png", "b.png");
        File cache = dir.resolve("snapview_cache/thumbnails").toFile();
        // not a thumbnail: neither counted nor cleared
        Files.writeString(cache.toPath().resolve("notes.txt"), "kept");
        console.run("/snapview gallery");
        Identifier thumbnail = firstThumbnail(console.awaitBlits(2));

        // The clear asks for confirmation first.
        assertTrue(console.run(CLEAR_CACHE, "screen").startsWith("screen: ConfirmScreen \"Clear cache\""));
        // The point 300,140 is No. It returns to the gallery with both thumbnails counted and
        // their texture still uploaded.
        String gallery = console.run("click 300 140", "screen");
        assertTrue(gallery.startsWith("screen: GalleryScreen") && gallery.contains(", 2 thumbnails\""), gallery);
        assertNotNull(textures().getTexture(thumbnail));

        // The point 100,140 is Yes. Only thumbnail files are deleted, and the gallery's textures
        // are released.
        console.run(CLEAR_CACHE, "click 100 140");
        assertArrayEquals(new String[] {"notes.txt"}, cache.list());
        assertNull(textures().getTexture(thumbnail));
        assertTrue(console.run("screen").contains("\"Cache: 0 B, 0 thumbnails\""));
        // The gallery then builds its thumbnails again, writing two new cache files next to
        // notes.txt.
        console.awaitBlits(2);
        assertEquals(3, cache.list().length);
    }
}
