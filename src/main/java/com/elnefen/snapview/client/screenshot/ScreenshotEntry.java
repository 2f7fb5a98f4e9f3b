/*
 * Holds one screenshot file's path, name, modification time and size, read once from disk.
 */
package com.elnefen.snapview.client.screenshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public record ScreenshotEntry(
        Path path,
        String fileName,
        long lastModified,
        long sizeBytes
) {

    public static ScreenshotEntry of(Path path) {
        try {
            var attrs = Files.readAttributes(path, BasicFileAttributes.class);
            return new ScreenshotEntry(
                    path,
                    path.getFileName().toString(),
                    attrs.lastModifiedTime().toMillis(),
                    attrs.size()
            );
        } catch (IOException e) {
            // If the attributes cannot be read, time and size fall back to 0, so the file still
            // appears and sorts last in a newest-first list.
            return new ScreenshotEntry(path, path.getFileName().toString(), 0L, 0L);
        }
    }

    public String cacheKey() {
        // Gives, for example, "a.png:1000:2048", so an edited or resized file gets a new key.
        return fileName + ":" + lastModified + ":" + sizeBytes;
    }
}
