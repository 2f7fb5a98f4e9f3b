/*
 * Checks that the pause screen gets one Screenshot Gallery button under its own buttons and that
 * the button opens the gallery. It also checks that the button is added just once when the
 * gallery's Back sets up the pause screen again, and that a subclass of PauseScreen gets it too.
 */
package com.elnefen.snapview.client.integration;

import static com.elnefen.snapview.client.GameConsole.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnefen.snapview.client.GameConsole;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PauseMenuIntegrationTest {

    @Test
    void pauseScreenGetsOneGalleryButtonBelowItsOthersThatOpensTheGallery(@TempDir Path dir) throws Exception {
        GameConsole console = new GameConsole(dir, "a.png");
        // Escape (256) in a joined game opens the pause screen. The point 200,150 falls inside the
        // button at 113,144, which is 200 by 20.
        console.run("join", "key 256");
        assertTrue(console.run("click 200 150", "screen").startsWith("screen: GalleryScreen"));
        // the gallery's Back initialises the same pause screen again
        String pause = console.run("click 390 34", "screen");
        assertTrue(pause.startsWith("screen: PauseScreen"), pause);
        // the stand-in's lowest button ends at 136
        assertTrue(pause.contains("widget Button \"Screenshot Gallery\" at 113,144 size 200x20"), pause);
        // Counting the labels guards against a second button when the screen is set up again.
        assertEquals(1, count(pause, "Screenshot Gallery\" at 113"));

        // in an installed game the pause screen's class carries another name
        Minecraft.getInstance().setScreen(new PauseScreen(true) { });
        assertTrue(console.run("screen").contains("widget Button \"Screenshot Gallery\" at 113,144"));
    }
}
