/*
 * Turns screenshots into GPU thumbnail textures of a requested size, keyed by the entry's cache
 * key plus that size. request returns a texture already in memory at once. Otherwise a two-thread
 * background pool reuses a disk-cached PNG of fitting size, or decodes the full screenshot,
 * downscales it and writes it to the disk cache. The upload, the insert into the in-memory map of
 * at most 120 textures and the callback then run on the Minecraft client thread. inFlight and
 * pendingTasks track work per key, so duplicate requests are skipped and cancel or releaseAll can
 * stop the work.
 */
package com.elnefen.snapview.client.thumbnail;

import com.elnefen.snapview.client.SnapViewClient;
import com.elnefen.snapview.client.screenshot.ScreenshotEntry;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

public final class ThumbnailLoader implements AutoCloseable {

    /**
     * Default box used by the overloads without a size: 240x135, a 16:9 shape.
     */
    public static final int BASE_THUMB_WIDTH = 240;
    public static final int BASE_THUMB_HEIGHT = 135;

    /**
     * Beyond this many textures, the least recently used one is closed and dropped.
     */
    private static final int MAX_LIVE_TEXTURES = 120;

    /**
     * Two daemon threads at slightly below normal priority decode in parallel without keeping the
     * JVM alive.
     */
    private final ExecutorService decodePool = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "SnapView-ThumbnailDecode");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });

    private final ThumbnailDiskCache diskCache;

    /**
     * The map is access-ordered, so get and put move a key to the end and the eldest is the least
     * recently used. When a put brings it to 121 entries, that eldest texture is closed before
     * removal. The map is not synchronized, so reads and writes belong on one thread.
     */
    private final Map<String, ThumbnailTexture> liveTextures = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ThumbnailTexture> eldest) {
            if (size() > MAX_LIVE_TEXTURES) {
                eldest.getValue().close();
                return true;
            }
            return false;
        }
    };

    /**
     * Keys that are decoding or waiting to upload.
     */
    private final Set<String> inFlight = ConcurrentHashMap.newKeySet();

    /**
     * Futures by key, so cancel can interrupt a decode.
     */
    private final Map<String, Future<?>> pendingTasks = new ConcurrentHashMap<>();

    public ThumbnailLoader(ThumbnailDiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public ThumbnailTexture peek(ScreenshotEntry entry) {
        return peek(entry, BASE_THUMB_WIDTH, BASE_THUMB_HEIGHT);
    }

    public ThumbnailTexture peek(ScreenshotEntry entry, int targetWidth, int targetHeight) {
        return liveTextures.get(sizedKey(entry, targetWidth, targetHeight));
    }

    public void request(ScreenshotEntry entry, Consumer<ThumbnailTexture> onReady) {
        request(entry, BASE_THUMB_WIDTH, BASE_THUMB_HEIGHT, onReady);
    }

    public void request(ScreenshotEntry entry, int targetWidth, int targetHeight, Consumer<ThumbnailTexture> onReady) {
        String key = sizedKey(entry, targetWidth, targetHeight);
        ThumbnailTexture existing = liveTextures.get(key);
        if (existing != null) {
            onReady.accept(existing);
            return;
        }

        // A repeat request for a key already in flight returns at once and its onReady is never
        // called; only the first caller is notified.
        if (!inFlight.add(key)) {
            return;
        }

        Future<?> future = decodePool.submit(() -> {
            try {
                BufferedImage thumbnail = loadOrGenerate(entry, targetWidth, targetHeight, key);

                // null means ImageIO could not decode the source; the keys are cleared so a later
                // request retries, and onReady is not called.
                if (thumbnail == null) {
                    inFlight.remove(key);
                    pendingTasks.remove(key);
                    return;
                }

                // If cancel or releaseAll removed the key while decoding, the decoded image is
                // dropped here instead of uploaded.
                Minecraft.getInstance().execute(() -> {
                    if (!inFlight.contains(key)) {
                        return;
                    }
                    try {
                        ThumbnailTexture texture = ThumbnailTexture.upload(key, thumbnail);
                        // This put can evict and close the least recently used texture.
                        liveTextures.put(key, texture);
                        onReady.accept(texture);
                    } catch (Exception e) {
                        SnapViewClient.LOGGER.warn("Failed to upload thumbnail texture for {}", key, e);
                    } finally {
                        inFlight.remove(key);
                        pendingTasks.remove(key);
                    }
                });
            } catch (Exception e) {
                SnapViewClient.LOGGER.warn("Failed to load thumbnail for {}", key, e);
                inFlight.remove(key);
                pendingTasks.remove(key);
            }
        });

        pendingTasks.put(key, future);
    }

    public void cancel(ScreenshotEntry entry) {
        cancel(entry, BASE_THUMB_WIDTH, BASE_THUMB_HEIGHT);
    }

    public void cancel(ScreenshotEntry entry, int targetWidth, int targetHeight) {
        String key = sizedKey(entry, targetWidth, targetHeight);
        // Interrupting stops an unfinished decode, and removing the key makes an already queued
        // upload skip itself. A texture already uploaded stays in the map.
        Future<?> future = pendingTasks.remove(key);
        if (future != null) {
            future.cancel(true);
        }
        inFlight.remove(key);
    }

    private static String sizedKey(ScreenshotEntry entry, int w, int h) {
        // For example "a.png:1000:2048:240x135"; the disk cache splits the size off at the last
        // colon.
        return entry.cacheKey() + ":" + w + "x" + h;
    }

    private BufferedImage loadOrGenerate(ScreenshotEntry entry, int targetWidth, int targetHeight, String sizedKey) throws IOException {
        Path cacheFile = diskCache.cacheFileForSizedKey(sizedKey);
        // An unreadable cache file gives null from ImageIO and falls through to regeneration.
        if (Files.isRegularFile(cacheFile)) {
            BufferedImage cached = ImageIO.read(cacheFile.toFile());
            // A disk file is used if it fits the target box with at least one side equal, as
            // downscale makes it. Otherwise it is regenerated and overwritten.
            if (cached != null && Math.max(cached.getWidth() - targetWidth, cached.getHeight() - targetHeight) == 0) {
                return cached;
            }
        }

        // Returns null when ImageIO has no reader for the file.
        BufferedImage full = ImageIO.read(entry.path().toFile());
        if (full == null) {
            return null;
        }

        BufferedImage scaled = downscale(full, targetWidth, targetHeight);
        full.flush();
        // Write failures are ignored, so the thumbnail is still returned without a disk copy.
        diskCache.writeToPath(sizedKey, scaled);
        return scaled;
    }

    /**
     * Fits the source inside the target box and keeps its aspect ratio. Reductions beyond 2x are
     * halved step by step before one final bicubic pass.
     */
    private static BufferedImage downscale(BufferedImage source, int targetWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        double scaleX = (double) targetWidth / sourceWidth;
        double scaleY = (double) targetHeight / sourceHeight;
        // 1920x1080 into 240x135 gives scale 0.125 and 240x135; a 1080x1920 portrait gives
        // min(0.222, 0.0703) = 0.0703, so 76x135.
        double scale = Math.min(scaleX, scaleY);

        // At least 1 pixel per side, so a very thin source still yields a valid image.
        int newWidth = Math.max(1, (int) Math.round(sourceWidth * scale));
        int newHeight = Math.max(1, (int) Math.round(sourceHeight * scale));

        // Within a factor of 2 a single bicubic pass is used, for example 400x225 to 240x135.
        if (sourceWidth <= newWidth * 2 && sourceHeight <= newHeight * 2) {
            return singleStepScale(source, newWidth, newHeight);
        }

        BufferedImage current = source;
        int currentWidth = sourceWidth;
        int currentHeight = sourceHeight;

        // For 1920x1080 to 240x135 this makes 960x540, then 480x270, and stops because neither
        // side exceeds twice the target.
        while (currentWidth > newWidth * 2 || currentHeight > newHeight * 2) {
            // Halving rounds down; the max keeps one side from shrinking below its final size
            // while the other still halves.
            int halfWidth = Math.max(newWidth, currentWidth / 2);
            int halfHeight = Math.max(newHeight, currentHeight / 2);

            BufferedImage halved = new BufferedImage(halfWidth, halfHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = halved.createGraphics();
            applyQualityHints(g, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(current, 0, 0, halfWidth, halfHeight, null);
            g.dispose();

            // Only intermediate images are flushed; the caller's source is left alone.
            if (current != source) {
                current.flush();
            }

            current = halved;
            currentWidth = halfWidth;
            currentHeight = halfHeight;
        }

        BufferedImage result = singleStepScale(current, newWidth, newHeight);

        if (current != source && current != result) {
            current.flush();
        }

        return result;
    }

    private static BufferedImage singleStepScale(BufferedImage source, int newWidth, int newHeight) {
        BufferedImage scaled = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        applyQualityHints(g, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(source, 0, 0, newWidth, newHeight, null);
        g.dispose();
        return scaled;
    }

    private static void applyQualityHints(Graphics2D g, Object interpolationHint) {
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    }

    /**
     * Closes every live texture and cancels all pending work; queued uploads then find no inFlight
     * key and skip. The decode pool stays usable afterwards.
     */
    public void releaseAll() {
        for (ThumbnailTexture texture : liveTextures.values()) {
            texture.close();
        }
        liveTextures.clear();

        for (Future<?> future : pendingTasks.values()) {
            future.cancel(true);
        }
        pendingTasks.clear();
        inFlight.clear();
    }

    @Override
    public void close() {
        releaseAll();
        // shutdownNow interrupts running decodes and drops queued ones, and the pool rejects any
        // later submit.
        decodePool.shutdownNow();
    }
}
