// Stand-in (stubs/): the game's ChatFormatting, the one code SnapView uses.
package net.minecraft;

public enum ChatFormatting {
    BOLD
}
