// Stand-in (stubs/): the game's pause screen with a few of its buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * The showPauseMenu argument is ignored in this stub. The game builds no buttons when it is
     * false.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> onClose())
                .bounds(width / 2 - 102, y, 204, 20).build());
        // Options and Save and Quit do nothing in this stub, unlike the game, which opens the
        // options screen or leaves the world.
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> { })
                .bounds(width / 2 - 102, y + 24, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), b -> { })
                .bounds(width / 2 - 102, y + 48, 204, 20).build());
    }
}
