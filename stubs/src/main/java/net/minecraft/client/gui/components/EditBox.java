// Stand-in (stubs/): the game's EditBox: a value with a cursor and a selection (cursor to highlight).
// As in the game, setValue and typing call the responder; typing replaces the selection.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private Component hint = Component.empty();
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        highlightPos = cursorPos;
        onValueChange();
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.clamp(position, 0, value.length());
    }

    public void setHighlightPos(int position) {
        highlightPos = Math.clamp(position, 0, value.length());
    }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String inserted = text.substring(0, Math.min(text.length(), maxLength - value.length() + (end - start)));
        value = value.substring(0, start) + inserted + value.substring(end);
        cursorPos = start + inserted.length();
        highlightPos = cursorPos;
        onValueChange();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled, whereas the game's box also moves the cursor, deletes
        // forward, selects all and copies or pastes.
        if (event.key() != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        if (cursorPos == highlightPos && cursorPos > 0) {
            cursorPos--;
        }
        insertText("");
        return true;
    }

    @Override
    public boolean charTyped(char character) {
        // Every char is inserted, whereas the game's box takes input only when visible, focused
        // and editable, and drops disallowed characters.
        insertText(String.valueOf(character));
        return true;
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() ? hint.getString() : value;
        graphics.text(Minecraft.getInstance().font, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
