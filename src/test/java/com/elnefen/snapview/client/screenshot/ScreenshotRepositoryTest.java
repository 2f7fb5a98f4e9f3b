package com.elnefen.snapview.client.screenshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elnefen.snapview.client.GameConsole;
import com.elnefen.snapview.client.SnapViewClient;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotRepositoryTest {

    @Test
    void findNewestOnDiskIsTheLatestModifiedPngOrNull(@TempDir Path dir) throws Exception {
        // written oldest first: the newest is neither first nor last by name
        new GameConsole(dir, "a.png", "c.png", "b.png");
        assertEquals("b.png", SnapViewClient.getInstance().getRepository().findNewestOnDisk().fileName());
        // the game folder holds no PNG of its own; a missing folder can't be listed
        assertNull(new ScreenshotRepository(dir).findNewestOnDisk());
        assertNull(new ScreenshotRepository(dir.resolve("missing")).findNewestOnDisk());
    }
}
