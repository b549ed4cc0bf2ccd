// Stand-in for Fabric Loader's client entrypoint type, run by the stand-in loader.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
