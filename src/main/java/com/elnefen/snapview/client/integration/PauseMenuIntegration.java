package com.elnefen.snapview.client.integration;

import com.elnefen.snapview.client.SnapViewClient;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Adds a "Gallery" button to the pause menu / game menu screen.
 */
public final class PauseMenuIntegration {

    private PauseMenuIntegration() {
    }

    public static void register() {
        ScreenEvents.AFTER_INIT.register(PauseMenuIntegration::onScreenInit);
    }

    private static void onScreenInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight) {
        // The screen is matched by its type, which the build remaps with the game's own names, so
        // it also holds in an installed game, whose classes carry other names.
        if (!isPauseMenu(screen)) {
            return;
        }

        List<AbstractWidget> buttons = Screens.getWidgets(screen);
        if (buttons.isEmpty()) {
            return;
        }

        // This finds the bottom edge of the lowest existing widget, so the new button goes below
        // all of them.
        int lowestY = 0;
        for (AbstractWidget btn : buttons) {
            int btnBottom = btn.getY() + btn.getHeight();
            if (btnBottom > lowestY) {
                lowestY = btnBottom;
            }
        }

        int buttonY = lowestY + 8;
        int buttonX = (scaledWidth - 200) / 2;
        // If the button would end within 10 px of the bottom, it is pinned 30 px up: 20 px of
        // height plus a 10 px gap.
        if (buttonY + 20 > scaledHeight - 10) {
            buttonY = scaledHeight - 30;
        }

        Button galleryButton = Button.builder(
                        Component.translatable("snapview.pausemenu.gallery"),
                        button -> openGallery())
                .bounds(buttonX, buttonY, 200, 20)
                .build();

        // Avoid adding duplicates if the screen is re-initialised
        String galleryLabel = Component.translatable("snapview.pausemenu.gallery").getString();
        // Duplicates are detected by comparing translated label text. Any widget with the same
        // label blocks the add.
        boolean alreadyExists = false;
        for (AbstractWidget btn : buttons) {
            if (btn.getMessage().getString().equals(galleryLabel)) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            // Adding to the list from Screens.getWidgets is what places the button on the screen.
            buttons.add(galleryButton);
        }
    }

    private static boolean isPauseMenu(Screen screen) {
        return screen instanceof PauseScreen;
    }

    private static void openGallery() {
        SnapViewClient.openGalleryFromPauseMenu();
    }
}
