// Stand-in for Minecraft's DefaultPlayerSkin (not served here): the default skin for any id.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        return new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png"));
    }
}
