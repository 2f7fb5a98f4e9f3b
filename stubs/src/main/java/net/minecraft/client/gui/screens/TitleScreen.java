// Stand-in (stubs/): the game's title screen; init lays out its menu through createNormalMenuOptions,
// the method SnapView's TitleScreenMixin targets (no mixin is applied here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }

    @Override
    protected void init() {
        createNormalMenuOptions(height / 4 + 48, 24);
    }

    private int createNormalMenuOptions(int y, int ySpacing) {
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> { })
                .bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Multiplayer"), b -> { })
                .bounds(width / 2 - 100, y + ySpacing, 200, 20).build());
        return y + ySpacing * 2;
    }
}
