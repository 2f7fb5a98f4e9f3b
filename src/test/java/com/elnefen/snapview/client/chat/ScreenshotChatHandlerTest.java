/*
 * Checks that only the game's own translatable screenshot.success message is recognised, and that
 * the mod's saved message and a literal that only holds screenshot.success as a sibling are both
 * rejected.
 */
package com.elnefen.snapview.client.chat;

import static com.elnefen.snapview.client.chat.ScreenshotChatHandler.isVanillaScreenshotMessage;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ScreenshotChatHandlerTest {

    @Test
    void onlyTheGamesScreenshotSuccessMessageCounts() {
        assertTrue(isVanillaScreenshotMessage(Component.translatable("screenshot.success", "a.png")));
        assertFalse(isVanillaScreenshotMessage(Component.translatable("snapview.chat.saved")));
        assertFalse(isVanillaScreenshotMessage(Component.literal("").append(Component.translatable("screenshot.success"))));
    }
}
