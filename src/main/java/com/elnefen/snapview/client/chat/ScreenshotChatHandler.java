/*
 * Builds the interactive chat notice for a saved screenshot. Its Copy and Gallery links run the
 * /snapview copy and /snapview gallery client commands when clicked. It also tells the vanilla
 * screenshot-saved message apart from other messages by its translation key.
 */
package com.elnefen.snapview.client.chat;

import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ScreenshotChatHandler {

    private static final String SCREENSHOT_TRANSLATION_KEY = "screenshot.success";

    private final ScreenshotRepository repository;

    public ScreenshotChatHandler(ScreenshotRepository repository) {
        this.repository = repository;
    }

    public void sendScreenshotSavedMessage(ScreenshotEntry entry) {
        // Quotes in the name get a backslash because the name is wrapped in quotes below;
        // copyByFileName removes the outer quotes and undoes this escaping.
        String escapedName = entry.fileName().replace("\"", "\\\"");

        // Clickable action links that run the SnapView commands
        var copyAction = Component.translatable("snapview.chat.copy")
            .withStyle(style -> style
                .withClickEvent(new ClickEvent.RunCommand("/snapview copy \"" + escapedName + "\""))
                .withColor(TextColor.fromRgb(0x55FF55))
            )
            .withStyle(ChatFormatting.BOLD);

        var galleryAction = Component.translatable("snapview.chat.gallery")
            .withStyle(style -> style
                .withClickEvent(new ClickEvent.RunCommand("/snapview gallery"))
                .withColor(TextColor.fromRgb(0xFFAA00))
            )
            .withStyle(ChatFormatting.BOLD);

        var fullMessage = Component.translatable("snapview.chat.saved")
            .append(Component.literal("  "))
            .append(copyAction)
            .append(Component.literal("  "))
            .append(galleryAction);

        // Added as a client-side system message, so it appears only locally and nothing is sent to
        // the server.
        Minecraft.getInstance().gui.getChat().addClientSystemMessage(fullMessage);
    }

    public static boolean isVanillaScreenshotMessage(Component message) {
        // Only the top-level contents are checked, so a literal or any other non-translatable
        // message returns false, whatever its text.
        if (message.getContents() instanceof TranslatableContents translatable) {
            return SCREENSHOT_TRANSLATION_KEY.equals(translatable.getKey());
        }
        return false;
    }
}
