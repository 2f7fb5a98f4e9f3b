// Stand-in (stubs/): the game's ComponentContents: what one text part says, before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
