// Stand-in for the game's network handler: a chat command goes to the game server stand-in, whose
// reply arrives at the client as a game message, shown on a later tick.
package net.minecraft;

import java.util.function.Function;

public class class_634 {
    private final Function<String, String> server;

    public class_634(Function<String, String> server) {
        this.server = server;
    }

    public void method_45730(String command) {
        String reply = server.apply(command);
        if (reply != null) class_310.method_1551().receive(class_2561.method_43470(reply));
    }
}
