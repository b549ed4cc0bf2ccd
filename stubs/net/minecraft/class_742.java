// Stand-in for the game's client-side player: a name, a name tag text and a position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_742 {
    private final String name;
    public final class_2561 nameTag;
    private final double x, y, z;

    public class_742(String name, class_2561 nameTag, double x, double y, double z) {
        this.name = name;
        this.nameTag = nameTag;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID method_5667() {
        // Name-based here; the game uses the profile's UUID.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String method_5820() {
        return name;
    }

    /** Squared distance to another player. */
    public double method_5858(class_742 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
