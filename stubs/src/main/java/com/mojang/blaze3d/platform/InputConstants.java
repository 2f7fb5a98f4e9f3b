// Stand-in (stubs/): the game's GLFW key codes that SnapView and the stand-in screens use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;

    private InputConstants() {
    }
}
