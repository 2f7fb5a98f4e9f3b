package com.elnefen.snapview.client.chat;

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
        console.run("join", "/snapview gallery");
        console.awaitBlits(1);
        assertFalse(console.run("tick 10").contains("[chat]"));

        console.addScreenshot("new 1.png", 384, 216);
        String chat = console.await(printed -> printed.contains("[chat]"), "tick");
        assertTrue(chat.contains("{[Copy] -> /snapview copy \"new 1.png\"}"), chat);
        String shown = console.awaitBlits(2);
        assertTrue(shown.indexOf("\"new 1\" at 8,") < shown.indexOf("\"old\" at 142,"), shown);

        String galleryLink = find(chat, "\\{\\[Gallery\\] -> (/snapview gallery)\\}");
        console.run("key 256");
        assertTrue(console.run(galleryLink, "screen").startsWith("screen: GalleryScreen"));
    }
}
