// Stand-in for the game client. One instance: it joins a world, ticks (delivering game messages,
// counting key presses, firing the tick event), renders the name tags and the open screen, passes
// input to that screen, resizes its window, and leaves.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    /** What reached chat, and the line on the action bar. */
    public final List<class_2561> chat = new ArrayList<>();
    public class_2561 actionBar;

    private final Queue<class_2561> arrived = new ConcurrentLinkedQueue<>();
    private final Queue<Integer> keyPresses = new ArrayDeque<>();
    private final class_1007 playerRenderer = new class_1007();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Opens a screen at the window's scaled size, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(427, 240);
    }

    /** The window is resized: the open screen runs its init again at the new scaled size. */
    public void resize(int width, int height) {
        if (field_1755 != null) field_1755.init(width, height);
    }

    public void join(class_746 you, List<class_742> others) {
        List<class_742> players = new ArrayList<>(others);
        players.add(0, you);
        field_1724 = you;
        field_1687 = new class_638(players);
        for (var listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(you.field_3944, null, this);
    }

    public void leave() {
        for (var listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(field_1724.field_3944, this);
        field_1724 = null;
        field_1687 = null;
    }

    /** A game message from the server; it is delivered on the next tick. */
    public void receive(class_2561 message) {
        arrived.add(message);
    }

    public void pressKey(int glfwKey) {
        keyPresses.add(glfwKey);
    }

    public void tick() {
        for (int n = arrived.size(); n > 0; n--) {
            class_2561 message = arrived.poll();
            boolean allowed = true;
            for (var listener : ClientReceiveMessageEvents.ALLOW_GAME.listeners()) {
                allowed = allowed && listener.allowReceiveGameMessage(message, false);
            }
            if (allowed) {
                chat.add(message);
                System.out.println("[Chat] " + message.getString());
            }
        }
        for (Integer key; (key = keyPresses.poll()) != null; ) {
            for (class_304 binding : KeyBindingHelper.REGISTERED) if (binding.code == key) binding.presses++;
        }
        for (var listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
    }

    /** Renders the world: each other player's name tag, by player name, as the renderer leaves it. */
    public Map<String, class_2561> renderWorld() {
        Map<String, class_2561> labels = new LinkedHashMap<>();
        for (class_742 player : field_1687.method_18456()) {
            if (player == field_1724) continue;
            class_10055 state = new class_10055();
            state.field_53337 = player.nameTag;
            playerRenderer.method_4213(state, new class_4587(), new class_11659(), new class_12075());
            labels.put(player.method_5820(), state.field_53337);
        }
        return labels;
    }

    public class_332 renderScreen() {
        // The mouse is always at 0,0 with delta 1 here; the game passes the cursor position and
        // frame delta.
        class_332 context = new class_332();
        field_1755.method_25394(context, 0, 0, 1.0F);
        return context;
    }

    public void click(double x, double y) {
        field_1755.method_25402(new class_11909(x, y, new class_11910(0)), false);
    }

    public void drag(double x, double y) {
        field_1755.method_25403(new class_11909(x, y, new class_11910(0)), 0, 0);
    }

    public void scroll(double x, double y, double notches) {
        field_1755.method_25401(x, y, 0, notches);
    }

    public void type(String characters) {
        for (char c : characters.toCharArray()) field_1755.method_25400(c);
    }

    public void backspace() {
        field_1755.method_25404(GLFW.GLFW_KEY_BACKSPACE);
    }
}
