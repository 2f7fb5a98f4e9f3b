// Stand-in (stubs/): the game's GuiGraphicsExtractor, recording what one frame draws. As in the game,
// text whose colour has zero alpha is not drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    /**
     * One text line per draw call, in place of real drawing.
     */
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() {
        return drawn;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 != 0) {
            drawn.add("text \"" + text + "\" at " + x + "," + y);
        }
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add("fill " + x0 + "," + y0 + " to " + x1 + "," + y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        drawn.add("outline " + x + "," + y + " " + width + "x" + height);
    }

    /**
     * Does nothing here, so draws outside the rectangle are still recorded, whereas the game clips
     * later drawing to it until disableScissor.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        AbstractTexture registered = Minecraft.getInstance().getTextureManager().getTexture(texture);
        GpuTexture gpu = registered == null ? null : registered.getTexture();
        String size = gpu == null ? "missing" : gpu.getWidth() + "x" + gpu.getHeight();
        drawn.add("blit " + texture + " (" + size + ") at " + x0 + "," + y0 + " size " + (x1 - x0) + "x" + (y1 - y0));
    }
}
