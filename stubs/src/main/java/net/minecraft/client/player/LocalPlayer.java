// Stand-in (stubs/): the game's LocalPlayer; it exists while a world is joined.
package net.minecraft.client.player;

public class LocalPlayer {
}
