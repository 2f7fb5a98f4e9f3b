/*
 * Boots the mod through GameConsole and checks what start-up leaves behind, that the gallery key
 * does nothing until it is bound, and that the copy command takes a quoted name and ignores an
 * unknown file. Each test boots on its own temporary game folder, so no state passes from one test
 * to another.
 */
package com.elnefen.snapview.client;

import static com.elnefen.snapview.client.GameConsole.assertClipboardHolds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnapViewClientTest {

    @Test
    void startBuildsTheModRegistersItsKeyAndCommandsAndLogs(@TempDir Path dir) throws Exception {
        // System.err is swapped only around the boot and restored in finally, so the capture holds
        // the start-up log and a failed boot cannot leave the stream redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        GameConsole console;
        try {
            console = new GameConsole(dir, "a.png");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("SnapView initialized (screenshots dir: " + dir.resolve("screenshots") + ")"), log.toString());
        // The thumbnail cache folder already exists after boot, before any gallery has been
        // opened.
        assertTrue(Files.isDirectory(dir.resolve("snapview_cache/thumbnails")));
        assertTrue(console.run("/snapview gallery", "screen").startsWith("screen: GalleryScreen"));
    }

    @Test
    void boundKeyOpensTheGalleryInGame(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a.png");
        // Key 71 is pressed while nothing is bound to it, so the screen must stay empty.
        console.run("join", "key 71", "tick");
        assertTrue(console.run("screen").startsWith("screen: none"));
        console.run("bind key.snapview.open_gallery 71", "key 71", "tick");
        assertTrue(console.run("screen").startsWith("screen: GalleryScreen"));
    }

    @Test
    void copyCommandCopiesAQuotedNameInGameAndIgnoresAnUnknownOne(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "my \"best\" shot.png", "other.png");
        console.run("join");
        // An unknown file prints nothing, not even an error line in chat, through ten ticks.
        assertEquals("", console.run("/snapview copy nothing.png", "tick 10"));
        // The name reaches the console as a quoted argument with backslash-escaped quotes, which
        // must unescape to the file's exact name.
        assertTrue(console.run("/snapview copy \"my \\\"best\\\" shot.png\"").contains("[chat] Copying screenshot"));
        // The copy finishes later, so ticks are polled until the next chat line appears.
        String chat = console.await(printed -> printed.contains("[chat]"), "tick");
        assertTrue(chat.contains("[chat] Screenshot copied to clipboard"), chat);
        assertClipboardHolds(console.screenshots.resolve("my \"best\" shot.png"));
    }
}
