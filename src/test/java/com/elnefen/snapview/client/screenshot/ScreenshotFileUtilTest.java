/*
 * Walks validate through each outcome: Empty for blank or null, Invalid for forbidden characters,
 * reserved device names and names made only of dots, Exists for a taken name, and Valid with the
 * cleaned-up name otherwise.
 */
package com.elnefen.snapview.client.screenshot;

import static com.elnefen.snapview.client.screenshot.ScreenshotFileUtil.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.elnefen.snapview.client.screenshot.ScreenshotFileUtil.ValidationResult;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreenshotFileUtilTest {

    /**
     * Record equality, so the cleaned name must match exactly.
     */
    private static void assertValid(String expected, ValidationResult result) {
        assertEquals(new ValidationResult.Valid(expected), result);
    }

    @Test
    void renameNamesAreValidatedInOrder(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("a.png"), "");
        Files.writeString(dir.resolve("taken.png"), "");
        assertInstanceOf(ValidationResult.Empty.class, validate("   ", dir, "a.png"));
        assertInstanceOf(ValidationResult.Empty.class, validate(null, dir, "a.png"));
        assertInstanceOf(ValidationResult.Invalid.class, validate("a:b", dir, "a.png"));
        // Reserved names match in any case and with an extension, while CONSOLE passes because its
        // whole stem differs.
        for (String reserved : new String[] {"CON", "con", "NUL.txt"}) {
            assertInstanceOf(ValidationResult.Invalid.class, validate(reserved, dir, "a.png"), reserved);
        }
        assertValid("CONSOLE", validate("CONSOLE", dir, "a.png"));
        assertInstanceOf(ValidationResult.Invalid.class, validate("...", dir, "a.png"));
        // Spaces and dots are trimmed from the ends, leaving "shot".
        assertValid("shot", validate(" shot. . ", dir, "a.png"));
        // 250 characters are cut to 200.
        assertValid("x".repeat(200), validate("x".repeat(250), dir, "a.png"));
        // "taken" gains .png and clashes with taken.png.
        assertInstanceOf(ValidationResult.Exists.class, validate("taken", dir, "a.png"));
        // "A" is valid though it differs from the current a.png only in case.
        assertValid("A", validate("A", dir, "a.png"));
    }
}
