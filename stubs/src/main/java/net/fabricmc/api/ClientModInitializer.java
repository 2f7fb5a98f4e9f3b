// Stand-in (stubs/): Fabric Loader's client entry point type; the console creates and calls it.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
