// Stand-in for Fabric Loader. Launched with a game folder, it reads fabric.mod.json from the
// classpath, applies the mixin configs it lists, then runs the main and the client entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.mixin.Mixins;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public static void launch(Path gameDir) throws ReflectiveOperationException {
        instance = new FabricLoader(gameDir);
        JsonObject mod = Mixins.readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // This stub needs both the main and client arrays and throws when either is absent, while
        // Fabric Loader treats a missing one as no entrypoints.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}
