// Stand-in (stubs/): the game's CommandBuildContext, handed to command registration; SnapView never reads it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
