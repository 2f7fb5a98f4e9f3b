package com.elnefen.snapview.client.gui;

import static com.elnefen.snapview.client.GameConsole.clipboardPng;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.GameConsole;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotViewerScreenTest {

    /** Waits until the viewer shows the named screenshot full size at position "i / n". */
    static String awaitViewer(GameConsole console, String name, String position) throws InterruptedException {
        return console.await(screen -> screen.contains("\"" + name + "\"") && screen.contains("\"" + position + "\"")
                && screen.contains("(384x216) at"), "tick", "screen");
    }

    @Test
    void viewerBrowsesTheFilteredListWithoutWrappingAndEscapeReturns(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "shot a.png", "other.png", "shot b.png");
        console.run("/snapview gallery");
        console.awaitBlits(3);
        console.run("type shot");
        console.awaitBlits(2);
        console.run("click 50 80");
        awaitViewer(console, "shot b.png", "1 / 2");
        console.run("key 263");
        awaitViewer(console, "shot b.png", "1 / 2");
        console.run("key 262");
        awaitViewer(console, "shot a.png", "2 / 2");
        console.run("key 262");
        awaitViewer(console, "shot a.png", "2 / 2");
        console.run("click 25 116");
        awaitViewer(console, "shot b.png", "1 / 2");
        console.run("click 400 116");
        awaitViewer(console, "shot a.png", "2 / 2");
        String gallery = console.run("key 256", "screen");
        assertTrue(gallery.startsWith("screen: GalleryScreen") && gallery.contains("EditBox \"shot\""), gallery);
    }

    @Test
    void copyPutsThePngOnTheClipboardAndReportsAFileThatIsGone(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a shot.png");
        console.run("/snapview gallery");
        console.awaitBlits(1);
        console.run("click 50 80");
        awaitViewer(console, "a shot.png", "1 / 1");
        console.run("click 180 222");
        console.await(screen -> screen.contains("\"Screenshot copied to clipboard\""), "tick", "screen");
        Path file = console.screenshots.resolve("a shot.png");
        assertArrayEquals(Files.readAllBytes(file), clipboardPng());

        Files.delete(file);
        console.run("click 180 222");
        console.await(screen -> screen.contains("\"Could not copy screenshot: Screenshot file does not exist: " + file + "\""), "tick", "screen");
    }
}
