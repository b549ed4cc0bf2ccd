// Stand-in for Fabric Loader's common entrypoint type, run by the stand-in loader.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
