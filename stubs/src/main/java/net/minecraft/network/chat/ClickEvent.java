// Stand-in (stubs/): the game's ClickEvent, with the run-command action.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
    }
}
