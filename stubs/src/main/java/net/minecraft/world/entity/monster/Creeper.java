// Stand-in for Minecraft's Creeper (not served here): swell counter and explosion, members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private int oldSwell;
    private int swellDir = -1;
    private int maxSwell = 30;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    public int getSwellDir() { return swellDir; }
    public void setSwellDir(int dir) { this.swellDir = dir; }

    @Override
    public void tick() {
        if (isAlive()) {
            oldSwell = swell;
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    /**
     * Always uses radius 3 and leaves no effect cloud, unlike Minecraft, which doubles it for a
     * charged creeper and spreads its effects.
     */
    private void explodeCreeper() {
        if (level() instanceof ServerLevel serverLevel) {
            dead = true;
            serverLevel.explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
