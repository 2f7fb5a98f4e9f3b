package com.elnefen.snapview.client.thumbnail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.screenshot.ScreenshotEntry;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThumbnailDiskCacheTest {

    @Test
    void cacheCountsSizesDeletesAndClearsOnlyItsPngs(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("snapview_cache/thumbnails");
        ThumbnailDiskCache cache = new ThumbnailDiskCache(folder);
        ScreenshotEntry entry = ScreenshotEntry.of(Files.writeString(dir.resolve("a.png"), "not read"));
        assertFalse(cache.has(entry));
        cache.write(entry, new BufferedImage(10, 5, BufferedImage.TYPE_INT_ARGB));
        assertTrue(cache.has(entry));
        assertEquals(10, cache.read(entry).getWidth());
        cache.writeToPath(entry.cacheKey() + ":240x135", new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
        Path notes = Files.writeString(folder.resolve("notes.txt"), "kept");

        assertEquals(2, cache.cacheFileCount());
        long pngBytes;
        try (var files = Files.list(folder)) {
            pngBytes = files.filter(p -> p.toString().endsWith(".png")).mapToLong(p -> p.toFile().length()).sum();
        }
        assertEquals(pngBytes, cache.cacheSizeBytes());

        cache.deleteForEntry(entry);
        assertFalse(cache.has(entry));
        assertEquals(1, cache.cacheFileCount());
        cache.clearAll();
        assertEquals(0, cache.cacheFileCount());
        assertEquals(0, cache.cacheSizeBytes());
        assertTrue(Files.exists(notes));
    }
}
