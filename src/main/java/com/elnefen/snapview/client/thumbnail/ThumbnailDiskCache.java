package com.elnefen.snapview.client.thumbnail;

import com.elnefen.snapview.client.screenshot.ScreenshotEntry;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

/**
 * Cache files are named by the SHA-1 hex of an entry's key, followed by the size for a sized key,
 * so a changed screenshot maps to new files. Old files stay until they are deleted or cleared.
 */
public final class ThumbnailDiskCache {

    private final Path cacheDirectory;

    public ThumbnailDiskCache(Path cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
        // If the directory can't be created, that is ignored. Later writes then fail silently, and
        // lookups find nothing.
        try {
            Files.createDirectories(cacheDirectory);
        } catch (IOException ignored) {
        }
    }

    private Path cacheFileFor(ScreenshotEntry entry) {
        // This uses the unsized key, so files written under sized keys by writeToPath have
        // different names and are not affected by has or read.
        return cacheDirectory.resolve(hash(entry.cacheKey()) + ".png");
    }

    public boolean has(ScreenshotEntry entry) {
        return Files.isRegularFile(cacheFileFor(entry));
    }

    /**
     * ImageIO returns null when no reader recognizes the file.
     */
    public BufferedImage read(ScreenshotEntry entry) throws IOException {
        return ImageIO.read(cacheFileFor(entry).toFile());
    }

    public void write(ScreenshotEntry entry, BufferedImage thumbnail) {
        try {
            ImageIO.write(thumbnail, "png", cacheFileFor(entry).toFile());
        } catch (IOException ignored) {
        }
    }

    /**
     * "a.png:1000:2048:252x140" is stored as the hash of "a.png:1000:2048" followed by "_252x140",
     * so deleteForEntry finds every size of an entry.
     */
    public Path cacheFileForSizedKey(String sizedKey) {
        int sizeSeparator = sizedKey.lastIndexOf(':');
        return cacheDirectory.resolve(hash(sizedKey.substring(0, sizeSeparator)) + "_" + sizedKey.substring(sizeSeparator + 1) + ".png");
    }

    public void writeToPath(String sizedKey, BufferedImage thumbnail) {
        try {
            ImageIO.write(thumbnail, "png", cacheFileForSizedKey(sizedKey).toFile());
        } catch (IOException ignored) {
        }
    }

    public void deleteForEntry(ScreenshotEntry entry) {
        deleteMatching(hash(entry.cacheKey()) + "*.png");
    }

    public void clearAll() {
        deleteMatching("*.png");
    }

    /**
     * Only *.png files directly in the cache directory are deleted. A file that can't be deleted
     * is skipped.
     */
    private void deleteMatching(String glob) {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(cacheDirectory, glob)) {
            for (Path path : stream) {
                try {
                    Files.deleteIfExists(path);
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Files that can't be sized count as 0. If the directory can't be listed, the result is 0.
     */
    public long cacheSizeBytes() {
        long total = 0L;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(cacheDirectory, "*.png")) {
            for (Path path : stream) {
                try {
                    total += Files.size(path);
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
        return total;
    }

    public int cacheFileCount() {
        int count = 0;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(cacheDirectory, "*.png")) {
            for (Path ignored : stream) {
                count++;
            }
        } catch (IOException ignored) {
        }
        return count;
    }

    /**
     * Bytes are formatted as unsigned, so 20 bytes give 40 hex characters. If SHA-1 is
     * unavailable, the shorter hashCode hex is used and names can collide.
     */
    static String hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
