package com.elnefen.snapview.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;

/** Boots the mod in the stand-in host's console on a game folder and feeds it console lines. */
public final class GameConsole {
    public final Path screenshots;
    private long lastModified = System.currentTimeMillis() - 3_600_000;

    /** The screenshots are written oldest first, 384x216 each. */
    public GameConsole(Path gameDir, String... screenshotNames) throws Exception {
        screenshots = Files.createDirectories(gameDir.resolve("screenshots"));
        for (String name : screenshotNames) {
            addScreenshot(name, 384, 216);
        }
        Main.boot(gameDir);
    }

    public Path addScreenshot(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, new Color(name.hashCode()).getRGB());
        Path file = screenshots.resolve(name);
        ImageIO.write(image, "png", file.toFile());
        Files.setLastModifiedTime(file, FileTime.fromMillis(lastModified += 60_000));
        return file;
    }

    /** Feeds the lines to the console and returns what they printed. */
    public String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                Main.input(line);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Runs the lines again, 20 ms apart, until what they print passes (10 s at most); returns that print. */
    public String await(Predicate<String> done, String... lines) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            String printed = run(lines);
            if (done.test(printed)) {
                return printed;
            }
            Thread.sleep(20);
        }
        fail("Never came: " + run(lines));
        return null;
    }

    /** Ticks until the open screen shows the given number of blits; returns its print. */
    public String awaitBlits(int count) throws InterruptedException {
        return await(screen -> count(screen, "\n  blit ") == count, "tick", "screen");
    }

    /** Reads the PNG on the X clipboard (tests run under xvfb-run) until it is the file's, 5 s at most. */
    public static void assertClipboardHolds(Path file) throws Exception {
        byte[] expected = Files.readAllBytes(file);
        byte[] read = null;
        for (int i = 0; i < 100 && !Arrays.equals(expected, read); i++) {
            Thread.sleep(50);
            Process xclip = new ProcessBuilder("xclip", "-o", "-selection", "clipboard", "-t", "image/png").start();
            read = xclip.getInputStream().readAllBytes();
        }
        assertArrayEquals(expected, read);
    }

    public static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** The first match's group 1, for reading values back from a print. */
    public static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            fail("No " + regex + " in:\n" + text);
        }
        return matcher.group(1);
    }
}
