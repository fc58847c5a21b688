// Stand-in for Minecraft's BlockState (not served here): a block with one value per declared property, members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<EnumProperty<?>, Object> values;

    public BlockState(Block owner, Map<EnumProperty<?>, Object> values) { this.owner = owner; this.values = values; }

    public Block getBlock() { return owner; }
    /**
     * Only enum properties can be read or set in this stub, whereas Minecraft's states also hold
     * boolean and integer properties.
     */
    public <T extends Enum<T>> T getValue(EnumProperty<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }
    /** The block's state with that value instead; the property must be declared and allow the value. */
    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> property, T value) {
        Map<EnumProperty<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) if (state.values.equals(changed)) return state;
        throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
    }
    public boolean is(Block block) { return owner == block; }
    public boolean is(Holder<Block> block) { return block.value() == owner; }
    public boolean is(TagKey<Block> tag) { return Block.isInTag(owner, tag); }
    public boolean isAir() { return owner.properties().isAir; }
    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }
    public boolean canOcclude() { return owner.properties().canOcclude; }
    public boolean hasCollision() { return owner.properties().hasCollision && !isAir(); }
    /**
     * Any block with collision counts as sturdy on every face here, whereas Minecraft checks that
     * face of the block's support shape.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) { return hasCollision(); }
    public SoundType getSoundType() { return owner.properties().soundType; }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }
    public RenderShape getRenderShape() { return owner.getRenderShape(this); }
    public boolean isPathfindable(PathComputationType type) { return owner.isPathfindable(this, type); }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.getMenuProvider(this, level, pos); }
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        owner.onProjectileHit(level, state, hit, projectile);
    }
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    /**
     * The property values are left out here, unlike Minecraft, which appends them, as in
     * [facing=north].
     */
    @Override public String toString() { return "Block{" + owner + "}"; }
}
