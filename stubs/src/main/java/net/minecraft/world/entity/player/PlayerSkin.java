// Stand-in for Minecraft's PlayerSkin (not served here): the texture only.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {}
