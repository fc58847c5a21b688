// Stand-in for Minecraft's Camera (not served here): a position, and a rotation that stays the identity.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return new Quaternionf();
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
