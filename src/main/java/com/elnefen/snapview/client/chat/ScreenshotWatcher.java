package com.elnefen.snapview.client.chat;

import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the game's screenshots directory for newly created PNG files.
 * <p>
 * Uses directory scanning during {@code END_CLIENT_TICK} to detect new files.
 * When a new screenshot is found, sends an interactive SnapView chat message
 * with action links (Copy, Open Gallery).
 */
public final class ScreenshotWatcher {

    private static final int POLL_INTERVAL_TICKS = 5; // ~250ms

    private final ScreenshotRepository repository;
    private final ScreenshotChatHandler chatHandler;

    /** File names seen in the last scan. */
    private final Set<String> knownFiles = ConcurrentHashMap.newKeySet();

    private int tickCounter = 0;
    private boolean initialized = false;

    public ScreenshotWatcher(ScreenshotRepository repository, ScreenshotChatHandler chatHandler) {
        this.repository = repository;
        this.chatHandler = chatHandler;
    }

    /**
     * Called once per client tick. Performs a directory scan at configured intervals.
     */
    public void tick() {
        // The counter resets after reaching POLL_INTERVAL_TICKS, so a scan runs on every fifth
        // call.
        tickCounter++;
        if (tickCounter < POLL_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;
        scanForNewScreenshots();
    }

    private void scanForNewScreenshots() {
        Path screenshotsDir = repository.screenshotsDirectory();
        // A missing folder returns before the first-run branch. The first scan after the folder
        // exists then becomes the baseline and announces nothing.
        if (!Files.isDirectory(screenshotsDir)) {
            return;
        }

        // On first run, snapshot all existing files so we don't spam the chat
        // with old screenshots from previous sessions.
        if (!initialized) {
            initialized = true;
            knownFiles.addAll(scanDirectory());
            return;
        }

        Set<String> currentFiles = scanDirectory();

        // Find files in current scan that are new (not in knownFiles).
        // If add() returns true the entry was not already present, so it is new.
        for (String fileName : currentFiles) {
            if (knownFiles.add(fileName)) {
                onNewScreenshot(fileName);
            }
        }

        // Retain only files that still exist - remove stale entries for deleted files.
        knownFiles.retainAll(currentFiles);
    }

    /**
     * Collects top-level *.png names only. On an I/O error it returns whatever names were read
     * before the failure, possibly none.
     */
    private Set<String> scanDirectory() {
        Set<String> result = new HashSet<>();
        Path screenshotsDir = repository.screenshotsDirectory();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(screenshotsDir, "*.png")) {
            for (Path path : stream) {
                result.add(path.getFileName().toString());
            }
        } catch (Exception ignored) {
            // Directory may be inaccessible transiently
        }
        return result;
    }

    private void onNewScreenshot(String fileName) {
        Path screenshotPath = repository.screenshotsDirectory().resolve(fileName);
        // The name may belong to something that is not a regular file, or to a file already
        // deleted since the scan.
        if (!Files.isRegularFile(screenshotPath)) {
            return;
        }

        ScreenshotEntry entry = ScreenshotEntry.of(screenshotPath);

        // Check if we already track this by path
        for (ScreenshotEntry existing : repository.entries()) {
            if (existing.path().equals(screenshotPath)) {
                return;
            }
        }

        // Send interactive chat message and add to gallery
        chatHandler.sendScreenshotSavedMessage(entry);
        // Prepended so the newest screenshot comes first. This writes directly into the list
        // returned by entries().
        repository.entries().add(0, entry);
    }
}
