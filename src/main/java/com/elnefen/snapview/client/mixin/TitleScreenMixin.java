/*
 * Adds a square camera-icon button to the vanilla title screen that opens the screenshot gallery.
 * The injection runs after TitleScreen builds its normal menu options and places a 20-pixel button
 * 4 pixels above the y position passed in. On click, the button opens a GalleryScreen with the
 * title screen as parent and the client's repository and thumbnail loader.
 */
package com.elnefen.snapview.client.mixin;

import com.elnefen.snapview.client.SnapViewClient;
import com.elnefen.snapview.client.gui.GalleryScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    /**
     * Mixin merges this class into TitleScreen, so the constructor never builds an object; it only
     * satisfies the Screen superclass.
     */
    private TitleScreenMixin() {
        super(null);
    }

    @Inject(method = "createNormalMenuOptions", at = @At("RETURN"))
    private void snapview$addGalleryButton(int y, int ySpacing, CallbackInfoReturnable<Integer> cir) {
        int buttonSize = 20;
        // The button starts 148 pixels left of centre; with a width of 320 that is x = 12.
        int x = this.width / 2 - 148;
        // The bottom edge sits 4 pixels above y: with y = 100 the button spans 76 to 96.
        int buttonY = y - buttonSize - 4;

        Button b = Button.builder(Component.literal("📷"), btn -> {
            Minecraft mc = Minecraft.getInstance();
            SnapViewClient instance = SnapViewClient.getInstance();
            // If the client instance is not set, the click does nothing.
            if (instance != null) {
                mc.setScreen(new GalleryScreen(this, instance.getRepository(), instance.getThumbnailLoader()));
            }
        }).bounds(x, buttonY, buttonSize, buttonSize)
                .tooltip(Tooltip.create(Component.translatable("snapview.title.gallery")))
                .build();

        this.addRenderableWidget(b);
    }
}
