/*
 * Keeps an in-memory, newest-first list of the PNG files in one screenshots directory.
 * refreshAsync scans on a shared background thread, refills the list and hands it to the caller
 * through the given executor. replaceEntry and removeEntry patch the list after a rename or delete
 * without a rescan. entries() returns the live CopyOnWriteArrayList, so holders see later changes,
 * and iterating it does not fail while the scan thread writes.
 */
package com.elnefen.snapview.client.screenshot;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ScreenshotRepository {

    /**
     * One thread shared by every repository, so scans run one at a time; as a daemon thread it
     * does not keep the JVM alive.
     */
    private static final Executor IO_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SnapView-DirectoryScan");
        thread.setDaemon(true);
        return thread;
    });

    private final Path screenshotsDirectory;
    private final List<ScreenshotEntry> entries = new CopyOnWriteArrayList<>();
    /**
     * Set on the scan thread after a successful scan and never reset, hence volatile.
     */
    private volatile boolean loaded = false;

    public ScreenshotRepository(Path screenshotsDirectory) {
        this.screenshotsDirectory = screenshotsDirectory;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<ScreenshotEntry> entries() {
        return entries;
    }

    public List<ScreenshotEntry> filteredEntries(String query) {
        // A null or blank query returns the live list itself; otherwise the result is a new
        // unmodifiable list matched ignoring case, so "SHOT" finds "my_shot.png".
        if (query == null || query.isBlank()) {
            return entries;
        }
        String lower = query.toLowerCase(Locale.ROOT);
        return entries.stream()
                .filter(entry -> entry.fileName().toLowerCase(Locale.ROOT).contains(lower))
                .toList();
    }

    public void refreshAsync(Executor resultExecutor, Consumer<List<ScreenshotEntry>> onComplete) {
        CompletableFuture.supplyAsync(this::scanDirectory, IO_EXECUTOR)
                .whenComplete((result, throwable) -> {
                    // On failure the stored entries and the loaded flag stay as they were, and the
                    // callback gets an empty list.
                    if (throwable != null) {
                        resultExecutor.execute(() -> onComplete.accept(Collections.emptyList()));
                        return;
                    }
                    // Between clear and addAll another thread can briefly see an empty list.
                    entries.clear();
                    entries.addAll(result);
                    loaded = true;
                    // The callback gets the live list rather than the scan result, so later
                    // replaceEntry or removeEntry calls show up in it.
                    resultExecutor.execute(() -> onComplete.accept(entries));
                });
    }

    private List<ScreenshotEntry> scanDirectory() {
        List<ScreenshotEntry> result = new ArrayList<>();
        if (!Files.isDirectory(screenshotsDirectory)) {
            return result;
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(screenshotsDirectory, "*.png")) {
            for (Path path : stream) {
                result.add(ScreenshotEntry.of(path));
            }
        } catch (IOException e) {
            // A listing error drops any entries already gathered.
            return Collections.emptyList();
        }
        // Sorts newest first: b comes before a when b was modified later.
        result.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return result;
    }

    public void replaceEntry(ScreenshotEntry oldEntry, ScreenshotEntry newEntry) {
        // Lookup uses record equality, so all four fields must match; if oldEntry was already
        // replaced or removed, nothing changes.
        int index = entries.indexOf(oldEntry);
        if (index >= 0) {
            entries.set(index, newEntry);
        }
    }

    public void removeEntry(ScreenshotEntry entry) {
        entries.remove(entry);
    }

    /**
     * Reads the directory directly instead of the cached list and returns null if it is empty or
     * unreadable. On equal times the first file listed wins, because only a strictly later time
     * replaces it.
     */
    public ScreenshotEntry findNewestOnDisk() {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(screenshotsDirectory, "*.png")) {
            ScreenshotEntry newest = null;
            for (Path path : stream) {
                ScreenshotEntry candidate = ScreenshotEntry.of(path);
                if (newest == null || candidate.lastModified() > newest.lastModified()) {
                    newest = candidate;
                }
            }
            return newest;
        } catch (IOException e) {
            return null;
        }
    }

    public Path screenshotsDirectory() {
        return screenshotsDirectory;
    }
}
