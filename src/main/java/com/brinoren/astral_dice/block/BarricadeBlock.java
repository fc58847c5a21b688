/*
 * An invisible barrier block that mob pathfinding treats as open ground. Its collision box still
 * stops entities, and a projectile that strikes it from a living shooter deals damage to a nearby
 * BarricadeEntity. The block itself therefore takes no damage, and hits are passed to the linked
 * entity found by a box search around it.
 */
package com.brinoren.astral_dice.block;

import com.brinoren.astral_dice.entity.BarricadeEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BarricadeBlock extends Block {
    /**
     * Taller than a full block, 1.5 high, so entities can't simply jump over it.
     */
    private static final VoxelShape COLLISION_SHAPE = Shapes.box(0.0D, 0.0D, 0.0D, 1.0D, 1.5D, 1.0D);

    public BarricadeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // El bloque queda invisible.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType pathComputationType) {
        // Together with WALKABLE below, pathfinding plans routes through the barricade while
        // collision still stops movement.
        return true;
    }

    @Override
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) {
        return PathType.WALKABLE;
    }

    @Override
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Damage runs only on the server side.
        if (level.isClientSide()) return;
        Entity owner = projectile.getOwner();
        // Projectiles with no owner, or with a non-living owner, are ignored because the damage
        // source needs an attacker.
        if (!(owner instanceof LivingEntity)) return;

        // For a block at 0,0,0 the unit box grows to span -0.75 to 1.75 on each axis.
        AABB area = new AABB(hit.getBlockPos()).inflate(0.75D);
        List<BarricadeEntity> barricades = level.getEntitiesOfClass(BarricadeEntity.class, area);
        for (BarricadeEntity barricade : barricades) {
            // Entities that are dead or removed but still listed are skipped.
            if (!barricade.isAlive() || barricade.isRemoved()) continue;
            barricade.hurt(level.damageSources().thrown(projectile, owner), 1.0F);
            // Only the first live barricade found takes the 1.0 damage, even if several overlap
            // the area.
            break;
        }
    }
}
