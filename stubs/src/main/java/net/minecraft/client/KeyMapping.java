// Stand-in (stubs/): the game's KeyMapping: a name, a bound key (-1: unbound) and its queued clicks.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode;
    }

    public String getName() {
        return name;
    }

    public boolean isUnbound() {
        return key == -1;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /** Counts a press of the given key when this mapping is bound to it. */
    public void click(int pressedKey) {
        if (pressedKey == key && !isUnbound()) {
            clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
