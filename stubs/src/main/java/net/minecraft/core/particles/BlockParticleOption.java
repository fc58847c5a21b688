// Stand-in for Minecraft's BlockParticleOption (not served here): holds its values, particles are not drawn here.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public BlockState getState() { return state; }

    @Override
    public ParticleType<BlockParticleOption> getType() { return type; }
}
