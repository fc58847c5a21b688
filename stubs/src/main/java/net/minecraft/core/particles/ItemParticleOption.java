// Stand-in for Minecraft's ItemParticleOption (not served here): holds its values, particles are not drawn here.
package net.minecraft.core.particles;

import net.minecraft.world.level.ItemLike;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemLike item;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemLike item) {
        this.type = type;
        this.item = item;
    }

    public ItemLike getItem() { return item; }

    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
