package com.elnefen.snapview.client.screenshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

public final class ScreenshotFileUtil {

    private static final Pattern ILLEGAL_CHARACTERS = Pattern.compile("[<>:\"/\\\\|?*\\x00-\\x1F]");
    private static final Pattern RESERVED_WINDOWS_NAMES = Pattern.compile(
            "(?i)^(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?$"
    );

    private ScreenshotFileUtil() {
    }
    public sealed interface ValidationResult {
        record Valid(String normalizedName) implements ValidationResult {
        }

        record Empty() implements ValidationResult {
        }

        record Invalid() implements ValidationResult {
        }

        record Exists() implements ValidationResult {
        }
    }

    /**
     * Checks run in order: empty, illegal characters, reserved device names, trailing dots and
     * spaces, length, then a name clash.
     */
    public static ValidationResult validate(String rawName, Path directory, String currentFileName) {
        String trimmed = rawName == null ? "" : rawName.trim();
        if (trimmed.isEmpty()) {
            return new ValidationResult.Empty();
        }
        if (ILLEGAL_CHARACTERS.matcher(trimmed).find()) {
            return new ValidationResult.Invalid();
        }
        if (RESERVED_WINDOWS_NAMES.matcher(trimmed).matches()) {
            return new ValidationResult.Invalid();
        }

        // Trailing dots and whitespace are stripped, so "shot.." becomes "shot". A name made only
        // of dots becomes empty, and "CON ." becomes a reserved name; both are reported as Invalid.
        String normalized = trimmed.replaceAll("[.\\s]+$", "");
        if (normalized.isEmpty() || RESERVED_WINDOWS_NAMES.matcher(normalized).matches()) {
            return new ValidationResult.Invalid();
        }

        // Cut to 200 characters, so the file name is at most 204 with ".png".
        if (normalized.length() > 200) {
            normalized = normalized.substring(0, 200);
        }

        String candidateFileName = normalized + ".png";
        // The current file itself is no clash: on a case-insensitive file system, renaming "a.png"
        // to "A" finds it under the new name. Another file named "A.png" is one.
        if (!candidateFileName.equals(currentFileName)) {
            Path candidatePath = directory.resolve(candidateFileName);
            try {
                if (Files.exists(candidatePath)
                        && !Files.isSameFile(candidatePath, directory.resolve(currentFileName))) {
                    return new ValidationResult.Exists();
                }
            } catch (IOException e) {
                return new ValidationResult.Exists();
            }
        }

        return new ValidationResult.Valid(normalized);
    }

    /**
     * newBaseName should come from Valid.normalizedName, and ".png" is added here. If the move
     * cannot be atomic, it throws instead of copying.
     */
    public static ScreenshotEntry rename(ScreenshotEntry entry, String newBaseName) throws IOException {
        Path target = entry.path().resolveSibling(newBaseName + ".png");
        Path moved = Files.move(entry.path(), target, StandardCopyOption.ATOMIC_MOVE);
        return ScreenshotEntry.of(moved);
    }
}
