/*
 * Follows a screenshot taken after the gallery has listed the folder. The watcher announces it in
 * chat with Copy and Gallery click actions, the gallery lists it first, and both links work when
 * run as console commands.
 */
package com.elnefen.snapview.client.chat;

import static com.elnefen.snapview.client.GameConsole.assertClipboardHolds;
import static com.elnefen.snapview.client.GameConsole.find;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.GameConsole;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotWatcherTest {

    @Test
    void newScreenshotIsAnnouncedWithLinksAndJoinsTheGalleryFirst(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "old.png");
        // no gallery has listed the folder yet: the first scans announce nothing
        assertFalse(console.run("join", "tick 10").contains("[chat]"));
        console.run("/snapview gallery");
        console.awaitBlits(1);

        Path added = console.addScreenshot("new \"1\".png", 384, 216);
        String chat = console.await(printed -> printed.contains("[chat]"), "tick");
        // A link prints as {[label] -> command}, and group 1 is the command. The file name inside
        // it is quoted with escaped quotes.
        String copyLink = find(chat, "\\{\\[Copy\\] -> (/snapview copy \"new \\\\\"1\\\\\".png\")\\}");
        String galleryLink = find(chat, "\\{\\[Gallery\\] -> (/snapview gallery)\\}");
        String shown = console.awaitBlits(2);
        // The new file comes first in print order, in the first column at x 8, and the old one is
        // in the second column at x 142.
        assertTrue(shown.indexOf("\"new \"1\"\" at 8,") < shown.indexOf("\"old\" at 142,"), shown);

        // Key 256 is Escape, which closes the gallery before the copy link runs.
        console.run("key 256", copyLink);
        assertClipboardHolds(added);
        assertTrue(console.run(galleryLink, "screen").startsWith("screen: GalleryScreen"));
    }
}
