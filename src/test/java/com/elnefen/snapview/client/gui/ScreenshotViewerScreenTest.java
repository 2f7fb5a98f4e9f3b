/*
 * Tests the full-size viewer opened from a filtered gallery: browsing without wrapping, returning
 * to the gallery with the search kept, dropping late reads, copying, renaming with validation and
 * deleting after confirmation. The constants are click points for the viewer's buttons and its
 * dialogs at the default size. viewFirstShot builds the shared start: files are written shot a,
 * other, shot b, so searching "shot" lists shot b first, then shot a.
 */
package com.elnefen.snapview.client.gui;

import static com.elnefen.snapview.client.GameConsole.assertClipboardHolds;
import static com.elnefen.snapview.client.GameConsole.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.GameConsole;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotViewerScreenTest {
    private static final String RENAME = "click 250 222";
    private static final String DELETE = "click 320 222";
    private static final String NAME_FIELD = "click 150 120";
    private static final String CONFIRM_RENAME = "click 150 148";
    private static final String YES = "click 100 140";
    private static final String NO = "click 300 140";

    /** Opens the gallery, searches "shot" and opens the first of the two matches. */
    static GameConsole viewFirstShot(Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "shot a.png", "other.png", "shot b.png");
        console.run("/snapview gallery");
        console.awaitBlits(3);
        console.run("type shot");
        console.awaitBlits(2);
        // The point 50,80 lies in the first grid cell, which holds the newest match.
        console.run("click 50 80");
        awaitViewer(console, "shot b.png", "1 / 2");
        return console;
    }

    /** Waits until the viewer shows the named screenshot full size at position "i / n". */
    static String awaitViewer(GameConsole console, String name, String position) throws InterruptedException {
        // "(384x216) at" only appears once the full image is blitted, so this waits for the image
        // read, not just the title.
        return console.await(screen -> screen.contains("\"" + name + "\"") && screen.contains("\"" + position + "\"")
                && screen.contains("(384x216) at"), "tick", "screen");
    }

    @Test
    void viewerBrowsesTheFilteredListWithoutWrappingAndEscapeReturns(@TempDir Path dir) throws Exception {
        GameConsole console = viewFirstShot(dir);
        // On the first image, Left (263) and the left arrow at x 25 both stay put, with no wrap to
        // the last.
        console.run("key 263", "click 25 116");
        awaitViewer(console, "shot b.png", "1 / 2");
        console.run("key 262");
        awaitViewer(console, "shot a.png", "2 / 2");
        // On the last image, Right (262) and the right arrow at x 400 also stay put.
        console.run("key 262", "click 400 116");
        awaitViewer(console, "shot a.png", "2 / 2");
        console.run("click 25 116");
        awaitViewer(console, "shot b.png", "1 / 2");
        console.run("click 400 116");
        awaitViewer(console, "shot a.png", "2 / 2");
        // Escape goes back to the gallery, which still holds the query.
        String gallery = console.run("key 256", "screen");
        assertTrue(gallery.startsWith("screen: GalleryScreen") && gallery.contains("EditBox \"shot\""), gallery);
    }

    @Test
    void aReadThatFinishesLateIsDroppedOnceTheViewerHasMovedOnOrClosed(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir);
        // Written c, big, a, so the gallery order is a, big, c. Opening the first cell shows a,
        // and two Rights pass through big to c.
        console.addScreenshot("c.png", 200, 100);
        console.addScreenshot("big.png", 3000, 2000);
        console.addScreenshot("a.png", 300, 200);
        console.run("/snapview gallery");
        console.awaitBlits(3);
        // the reads of a, big and c overlap (surefire gives the common pool 4 threads); big's ends last
        console.run("click 50 80", "key 262", "key 262");
        console.await(screen -> screen.contains("\"c.png\"") && screen.contains("(200x100) at"), "tick", "screen");
        // Twenty more ticks give big's read time to end, and the viewer must still show c at 3 /
        // 3.
        String viewer = console.run("tick 20", "screen");
        assertTrue(viewer.contains("\"3 / 3\"") && viewer.contains("(200x100) at"), viewer);

        // closed while big's read runs: only the gallery's three thumbnails stay uploaded
        console.run("key 263", "key 256", "tick 40");
        // The texture manager's private map is read by reflection, so every registered texture is
        // counted.
        Field textures = TextureManager.class.getDeclaredField("textures");
        textures.setAccessible(true);
        assertEquals(3, ((Map<?, ?>) textures.get(Minecraft.getInstance().getTextureManager())).size());
    }

    @Test
    void copyPutsThePngOnTheClipboardAndReportsAFileThatIsGone(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a shot.png");
        console.run("/snapview gallery");
        console.awaitBlits(1);
        console.run("click 50 80");
        awaitViewer(console, "a shot.png", "1 / 1");
        // The point 180,222 is the viewer's Copy button, on the same row as Rename and Delete.
        console.run("click 180 222");
        console.await(screen -> screen.contains("\"Screenshot copied to clipboard\""), "tick", "screen");
        Path file = console.screenshots.resolve("a shot.png");
        assertClipboardHolds(file);

        // Once the file is deleted, the same button reports the error with the full path.
        Files.delete(file);
        console.run("click 180 222");
        console.await(screen -> screen.contains("\"Could not copy screenshot: Screenshot file does not exist: " + file + "\""), "tick", "screen");
    }

    @Test
    void renameRefusesBadNamesThenRenamesWhileASearchIsActive(@TempDir Path dir) throws Exception {
        GameConsole console = viewFirstShot(dir);
        String rename = console.run(RENAME, "screen");
        // The rename field starts with the name minus its .png.
        assertTrue(rename.contains("EditBox \"shot b\"") && rename.contains("\"Rename screenshot\""), rename);
        // One Backspace here already gives the empty-name error.
        assertTrue(console.run("key 259", CONFIRM_RENAME, "screen").contains("\"Could not rename: the name is empty\""));
        assertTrue(console.run(NAME_FIELD, "type a/b", CONFIRM_RENAME, "screen").contains("\"Could not rename: the name is not allowed\""));
        // After a click on the field, each Backspace removes one character, so three clear "a/b".
        console.run(NAME_FIELD, "key 259", "key 259", "key 259", "type shot a", CONFIRM_RENAME);
        assertTrue(console.run("screen").contains("\"Could not rename: a screenshot with that name exists\""));

        // "shot a" loses its last character and gains c, giving "shot c". The viewer then follows
        // the renamed file at the same position.
        console.run(NAME_FIELD, "key 259", "type c", CONFIRM_RENAME);
        String viewer = awaitViewer(console, "shot c.png", "1 / 2");
        assertTrue(viewer.contains("\"Renamed to shot c.png\""), viewer);
        assertTrue(Files.exists(console.screenshots.resolve("shot c.png")));
        assertFalse(Files.exists(console.screenshots.resolve("shot b.png")));
        console.run("key 256");
        // Back in the filtered gallery, the renamed file holds the first cell.
        assertTrue(console.awaitBlits(2).contains("\"shot c\" at 8,"));
    }

    @Test
    void deleteRemovesTheFileAndCacheEntryWhileASearchIsActive(@TempDir Path dir) throws Exception {
        GameConsole console = viewFirstShot(dir);
        Path first = console.screenshots.resolve("shot b.png");
        File cache = dir.resolve("snapview_cache/thumbnails").toFile();
        // The gallery wrote one cached thumbnail for each of the three files.
        assertEquals(3, cache.list().length);

        // The blit id of the current full image, used to spot the reload after No.
        String shown = find(console.run("screen"), "blit (\\S+) ");
        assertTrue(console.run(DELETE, "screen").contains("\"Delete shot b.png? This cannot be undone.\""));
        // No keeps the file, and the viewer shows the image again under a different texture.
        console.run(NO);
        // back in the viewer, which loads its image again under a new texture
        console.await(screen -> screen.contains("\"1 / 2\"") && screen.contains("(384x216)") && !screen.contains(shown), "tick", "screen");
        assertTrue(Files.exists(first));

        // Yes deletes the file and its cache entry, and the viewer moves to the one match left.
        console.run(DELETE, YES);
        String viewer = awaitViewer(console, "shot a.png", "1 / 1");
        assertTrue(viewer.contains("\"Screenshot deleted\""), viewer);
        assertFalse(Files.exists(first));
        assertEquals(2, cache.list().length);

        // Deleting the last match returns to the gallery, where other.png stays as the one file
        // the search hides.
        console.run(DELETE, YES);
        String gallery = console.run("screen");
        assertTrue(gallery.startsWith("screen: GalleryScreen") && gallery.contains("\"Screenshots: 0 / 1\""), gallery);
        assertFalse(Files.exists(console.screenshots.resolve("shot a.png")));
        assertEquals(1, cache.list().length);
    }
}
