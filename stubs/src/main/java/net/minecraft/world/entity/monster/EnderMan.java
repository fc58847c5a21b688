// Stand-in for Minecraft's EnderMan (not served here): its teleport fires NeoForge's EntityTeleportEvent.EnderEntity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0);
    }

    /** Teleports to the spot unless a listener cancels EntityTeleportEvent.EnderEntity; true when it moved. */
    public boolean teleport(double x, double y, double z) {
        EntityTeleportEvent.EnderEntity event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(this, x, y, z));
        if (event.isCanceled()) return false;
        teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }
}
