package com.elnefen.snapview.client.clipboard;

import com.elnefen.snapview.client.SnapViewClient;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Native clipboard integration interface.
 * <p>
 * Each operation runs on a dedicated worker thread to prevent blocking
 * the main game thread, since native clipboard operations can be slow.
 * <p>
 * Callbacks are always delivered on the caller-provided {@link Executor}
 * (typically {@code Minecraft::execute} for main-thread delivery).
 */
public final class ClipboardService {

    /**
     * A single daemon thread runs copies one at a time in submission order and does not keep the
     * JVM alive at exit.
     */
    private static final Executor CLIPBOARD_EXECUTOR =
        Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "SnapView-Clipboard");
            thread.setDaemon(true);
            return thread;
        });

    private ClipboardService() {
    }

    /**
     * Copies image to the system clipboard.
     * <p>
     * Uses native platform tools only (no Java AWT involvement in the clipboard):
     * <ul>
     *   <li>Windows: PowerShell {@code Add-Type} + {@code SetImage}</li>
     *   <li>macOS: {@code osascript} with {@code PNGf}</li>
     *   <li>Linux: {@code wl-copy} or {@code xclip} with {@code image/png}</li>
     * </ul>
     * The callback receives a human-readable error message on failure,
     * or an empty string on success.
     *
     * @param imagePath    the PNG file to copy to the clipboard
     * @param resultExecutor the executor on which the callback is invoked
     *                       (should be {@code Minecraft::execute} for main-thread delivery)
     * @param onResult     receives empty string on success, or an error message on failure
     */
    public static void copyImageAsync(Path imagePath, Executor resultExecutor, Consumer<String> onResult) {
        // Both outcomes are posted to resultExecutor, so onResult always runs there. The throwable
        // branch covers exceptions that escape copyImageBlocking.
        CompletableFuture.supplyAsync(
                () -> copyImageBlocking(imagePath, null), CLIPBOARD_EXECUTOR)
            .whenComplete((errorMessage, throwable) -> resultExecutor.execute(() -> {
                if (throwable != null) {
                    SnapViewClient.LOGGER.error("Clipboard copy threw unexpected exception", throwable);
                    onResult.accept("Unexpected error: " + throwable.getMessage());
                } else {
                    // Null is mapped to an empty string so callers only need to test isEmpty().
                    onResult.accept(errorMessage == null ? "" : errorMessage);
                }
            }));
    }

    /**
     * Copies image to the system clipboard, given a pre-decoded {@link BufferedImage}.
     * <p>
     * The native tools still read the file; the image only changes what is logged.
     * <p>
     * Uses the same native clipboard tools as {@link #copyImageAsync(Path, Executor, Consumer)}:
     * PowerShell on Windows, osascript on macOS, wl-copy/xclip on Linux.
     *
     * @param image           the pre-decoded image
     * @param imagePath       the file path read by the native tools
     * @param resultExecutor  the executor on which the callback is invoked
     * @param onResult        receives empty string on success, or an error message on failure
     */
    public static void copyImageAsync(BufferedImage image, Path imagePath, Executor resultExecutor, Consumer<String> onResult) {
        // Same flow as the Path overload. The image is only passed through to the log label.
        CompletableFuture.supplyAsync(
                () -> copyImageBlocking(imagePath, image), CLIPBOARD_EXECUTOR)
            .whenComplete((errorMessage, throwable) -> resultExecutor.execute(() -> {
                if (throwable != null) {
                    SnapViewClient.LOGGER.error("Clipboard copy threw unexpected exception", throwable);
                    onResult.accept("Unexpected error: " + throwable.getMessage());
                } else {
                    onResult.accept(errorMessage == null ? "" : errorMessage);
                }
            }));
    }

    /**
     * Convenience overload that maps empty-string result to {@code true} for
     * boolean-based callers.
     *
     * @deprecated Use {@link #copyImageAsync(Path, Executor, Consumer)} for error reporting
     */
    @Deprecated
    public static void copyImageAsync(Path imagePath, Executor resultExecutor, Consumer<Boolean> onResult, boolean legacy) {
        // Maps an empty or null message to true. The legacy flag is never read and only separates
        // this signature from the Consumer<String> overload.
        copyImageAsync(imagePath, resultExecutor, errorMessage -> onResult.accept(errorMessage == null || errorMessage.isEmpty()));
    }

    /**
     * Returns an empty string on success or a message on failure, and never returns null. It runs
     * on the clipboard thread.
     */
    private static String copyImageBlocking(Path imagePath, BufferedImage cachedImage) {
        long totalStart = System.nanoTime();

        // Verify the file exists before attempting to copy
        long checkStart = System.nanoTime();
        // Checking first yields a readable message instead of a native tool error for a missing
        // file.
        if (!Files.isRegularFile(imagePath)) {
            return "Screenshot file does not exist: " + imagePath.toAbsolutePath();
        }
        // Integer division truncates, so 1,999,999 ns is logged as 1 ms.
        long checkMs = (System.nanoTime() - checkStart) / 1_000_000;

        long cmdStart = System.nanoTime();
        String result = NativeClipboardFallback.copyImage(imagePath, cachedImage);
        long cmdMs = (System.nanoTime() - cmdStart) / 1_000_000;
        long totalMs = (System.nanoTime() - totalStart) / 1_000_000;

        // cachedImage affects only this log label, not what is copied.
        String imageSource = cachedImage != null ? "cached (JVM)" : "not cached (JVM reads from disk)";

        if (result == null || result.isEmpty()) {
            SnapViewClient.LOGGER.info("Clipboard copy succeeded. Total: {}ms (file check: {}ms, native command: {}ms, image: {})",
                totalMs, checkMs, cmdMs, imageSource);
        } else {
            SnapViewClient.LOGGER.warn("Clipboard copy failed. Total: {}ms (file check: {}ms, native command: {}ms, image: {}): {}",
                totalMs, checkMs, cmdMs, imageSource, result);
        }
        return result == null ? "" : result;
    }
}
