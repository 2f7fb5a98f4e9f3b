// Stand-in (stubs/): Fabric API's client command source; SnapView's commands never read it.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
