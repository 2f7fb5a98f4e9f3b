package com.elnefen.snapview.client.clipboard;

import com.elnefen.snapview.client.SnapViewClient;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Platform-specific clipboard image copy using system-level commands and tools.
 * <p>
 * <b>No Java AWT is used for clipboard operations.</b> All clipboard I/O is
 * performed through the OS's native clipboard APIs via external processes.
 * <p>
 * Each platform uses a different strategy:
 * <ul>
 *   <li>Windows: PowerShell + System.Drawing + System.Windows.Forms Clipboard API</li>
 *   <li>macOS: AppleScript via osascript</li>
 *   <li>Linux: wl-copy (Wayland) or xclip (X11)</li>
 * </ul>
 * <p>
 * Each command is given up to 15 seconds to exit.
 */
final class NativeClipboardFallback {

    private NativeClipboardFallback() {
    }

    /**
     * Copies the given image to the system clipboard using platform-native tools.
     * <p>
     * No Java AWT is used for clipboard operations.
     *
     * @param imagePath   the source PNG file (used by all native tools)
     * @param image       unused; the native tools read the file
     * @return empty string on success, or an actionable error message on failure
     */
    static String copyImage(Path imagePath, BufferedImage image) {
        // Matched by lower-cased substring, with Windows tested first. For example, "Windows 11"
        // contains win and "Mac OS X" contains mac.
        String osName = System.getProperty("os.name", "").toLowerCase();

        if (osName.contains("win")) {
            return copyWindows(imagePath);
        }

        if (osName.contains("mac") || osName.contains("darwin")) {
            return copyMacOS(imagePath);
        }

        if (osName.contains("linux") || osName.contains("unix")) {
            return copyLinux(imagePath);
        }

        return "Clipboard not supported on OS: " + osName;
    }

    // ---- Windows ----

    private static String copyWindows(Path imagePath) {
        // The path is placed inside a PowerShell single-quoted string, where a quote is written as
        // ''. For example, C:\it's.png becomes C:\it''s.png.
        String absPath = imagePath.toAbsolutePath().toString().replace("'", "''");
        String psScript =
            "Add-Type -AssemblyName System.Windows.Forms; "
            + "Add-Type -AssemblyName System.Drawing; "
            + "$img = [System.Drawing.Image]::FromFile('" + absPath + "'); "
            + "[System.Windows.Forms.Clipboard]::SetImage($img); "
            + "$img.Dispose()";
        String[] cmd = {
            "powershell.exe", "-NoProfile", "-ExecutionPolicy", "Bypass", "-STA", "-Command", psScript
        };
        return runCommand(cmd, "powershell -STA -Command SetImage");
    }

    // ---- macOS ----

    private static String copyMacOS(Path imagePath) {
        // Escape backslashes before quotes so the path stays inside the AppleScript string literal
        String absPath = imagePath.toAbsolutePath().toString().replace("\\", "\\\\").replace("\"", "\\\"");
        // «class PNGf» is the PNG clipboard type. The file's bytes are read as that type into the
        // clipboard.
        String appleScript = "set the clipboard to (read POSIX file \"" + absPath + "\" as «class PNGf»)";
        String[] cmd = {
            "osascript", "-e", appleScript
        };
        return runCommand(cmd, "osascript -e 'set clipboard to PNGf'");
    }

    // ---- Linux ----

    private static String copyLinux(Path imagePath) {
        // wl-copy is tried before xclip. The first tool found is used and its result is returned,
        // even on failure.
        String[] tools = {"wl-copy", "xclip"};
        for (String tool : tools) {
            if (isCommandAvailable(tool)) {
                byte[] pngBytes;
                try {
                    // The whole file is read into memory and piped to the tool's stdin.
                    pngBytes = Files.readAllBytes(imagePath);
                } catch (IOException e) {
                    return "Failed to read PNG for " + tool + ": " + e.getMessage();
                }
                if ("wl-copy".equals(tool)) {
                    String[] cmd = {"wl-copy", "--type", "image/png"};
                    return runCommand(cmd, "wl-copy --type image/png", pngBytes);
                } else {
                    String[] cmd = {"xclip", "-selection", "clipboard", "-t", "image/png", "-i"};
                    return runCommand(cmd, "xclip -selection clipboard -t image/png -i", pngBytes);
                }
            }
        }
        return "No image-capable clipboard tool found. Install 'wl-copy' (Wayland) or 'xclip' (X11).";
    }

    private static boolean isCommandAvailable(String command) {
        try {
            // which exits with 0 only when the command is found. A 5-second limit applies, and any
            // exception, including a missing which, counts as unavailable.
            Process p = new ProcessBuilder("which", command)
                .redirectErrorStream(true)
                .start();
            boolean exited = p.waitFor(5, TimeUnit.SECONDS);
            return exited && p.exitValue() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs a command and returns an error message, or empty string on success.
     * Waits for the process to exit, then reads what stdout and stderr already hold.
     * <p>
     * Timing information is logged for performance diagnosis:
     * - Process spawn time
     * - Execution time
     * - Total elapsed time
     */
    private static String runCommand(String[] cmd, String display, byte[] stdin) {
        long spawnStart = System.nanoTime();
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(false);
            Process p = pb.start();

            long spawnMs = (System.nanoTime() - spawnStart) / 1_000_000;
            long execStart = System.nanoTime();

            if (stdin != null) {
                p.getOutputStream().write(stdin);
                p.getOutputStream().close();
            }

            boolean exited = p.waitFor(15, TimeUnit.SECONDS);
            // Only what is already there is read: xclip leaves a child that keeps serving the
            // clipboard and holds both pipes open, so reading to their end would block.
            byte[] stdout = p.getInputStream().readNBytes(p.getInputStream().available());
            byte[] stderr = p.getErrorStream().readNBytes(p.getErrorStream().available());
            long execMs = (System.nanoTime() - execStart) / 1_000_000;
            long totalMs = (System.nanoTime() - spawnStart) / 1_000_000;
            if (!exited) {
                p.destroyForcibly();
                return "Command timed out: " + display;
            }
            // Exit code 0 is the only success signal. Output text is ignored on success.
            if (p.exitValue() == 0) {
                SnapViewClient.LOGGER.info("Clipboard command succeeded: {} (spawn: {}ms, execution: {}ms, total: {}ms)",
                    display, spawnMs, execMs, totalMs);
                return "";
            }
            // Bytes are decoded with the platform default charset.
            String err = new String(stderr).trim();
            String out = new String(stdout).trim();
            // Stderr is preferred, with stdout used when stderr is empty. For example, exit 1 with
            // stderr "bad" gives "Command failed (1): display — bad".
            String detail = !err.isEmpty() ? err : out;
            SnapViewClient.LOGGER.warn("Clipboard command failed: {} (spawn: {}ms, execution: {}ms) — {}", display, spawnMs, execMs, detail);
            return "Command failed (" + p.exitValue() + "): " + display
                + (detail.isEmpty() ? "" : " — " + detail);
        } catch (Exception e) {
            long totalMs = (System.nanoTime() - spawnStart) / 1_000_000;
            SnapViewClient.LOGGER.warn("Clipboard command exception: {} ({}ms): {}", display, totalMs, e.getMessage());
            return "Command failed: " + display + ": " + e.getMessage();
        }
    }

    /**
     * Overload for tools that take no stdin.
     */
    private static String runCommand(String[] cmd, String display) {
        return runCommand(cmd, display, null);
    }
}
