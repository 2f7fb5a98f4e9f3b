// Stand-in (stubs/): the game's Style, with the parts SnapView sets.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ClickEvent clickEvent, TextColor color, boolean bold) {
    public static final Style EMPTY = new Style(null, null, false);

    public Style withClickEvent(ClickEvent event) {
        return new Style(event, color, bold);
    }

    public Style withColor(TextColor textColor) {
        return new Style(clickEvent, textColor, bold);
    }

    /**
     * Only BOLD has an effect in this stub, unlike the game, which also applies colours and the
     * other formats.
     */
    public Style applyFormat(ChatFormatting format) {
        return new Style(clickEvent, color, bold || format == ChatFormatting.BOLD);
    }
}
