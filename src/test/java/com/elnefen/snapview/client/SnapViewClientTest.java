package com.elnefen.snapview.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnapViewClientTest {

    @Test
    void startBuildsTheModRegistersItsKeyAndCommandsAndLogs(@TempDir Path dir) throws Exception {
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
        assertTrue(Files.isDirectory(dir.resolve("snapview_cache/thumbnails")));
        KeyMapping key = Minecraft.getInstance().keyMappings.getFirst();
        assertEquals("key.snapview.open_gallery", key.getName());
        assertTrue(key.isUnbound());
        assertTrue(console.run("/snapview gallery", "screen").startsWith("screen: GalleryScreen"));
    }

    @Test
    void boundKeyOpensTheGalleryInGame(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a.png");
        console.run("join", "key 71", "tick");
        assertTrue(console.run("screen").startsWith("screen: none"));
        console.run("bind key.snapview.open_gallery 71", "key 71", "tick");
        assertTrue(console.run("screen").startsWith("screen: GalleryScreen"));
    }
}
