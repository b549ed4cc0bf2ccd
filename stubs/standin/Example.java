// The start, not part of the mod: runs the DonutSMP stand-in with a players file (stubs/players.json
// or the first argument), launches the stand-in game with the mod in a fresh folder under target/,
// and plays as a player would: join, wait for the tags, press G twice, press V, leave.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_742;
import org.lwjgl.glfw.GLFW;

public final class Example {
    public static void main(String[] args) throws Exception {
        DonutSmpServer server = new DonutSmpServer(Path.of(args.length > 0 ? args[0] : "stubs/players.json"));
        System.setProperty("baltag.apiBase", server.baseUrl());
        Path gameDir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "game-");
        System.out.println("Game folder: " + gameDir);
        FabricLoader.launch(gameDir);

        class_310 client = class_310.method_1551();
        server.join(client);
        // 20 ticks a second, until the /api key is captured and a stat shows on a tag (15 s at most).
        for (int i = 0; i < 300 && !statShown(client); i++) {
            client.tick();
            Thread.sleep(50);
        }
        printTags(client);

        client.pressKey(GLFW.GLFW_KEY_G);
        client.tick();
        System.out.println("Action bar: " + client.actionBar.describe());
        printTags(client);
        client.pressKey(GLFW.GLFW_KEY_G);
        client.tick();
        System.out.println("Action bar: " + client.actionBar.describe());

        client.pressKey(GLFW.GLFW_KEY_V);
        client.tick();
        System.out.println("Screen open: " + client.field_1755.getClass().getSimpleName());
        for (class_332.Drawn drawn : client.renderScreen().drawn) System.out.println("  " + drawn);
        client.field_1755.method_25419();

        client.leave();
        server.stop();
    }

    private static boolean statShown(class_310 client) {
        Map<String, class_2561> labels = client.renderWorld();
        for (class_742 player : client.field_1687.method_18456()) {
            class_2561 label = labels.get(player.method_5820());
            if (label != null && label != player.nameTag) return true;
        }
        return false;
    }

    private static void printTags(class_310 client) {
        System.out.println("Name tags:");
        client.renderWorld().forEach((name, label) -> System.out.println("  " + name + ": " + label.describe()));
    }
}
