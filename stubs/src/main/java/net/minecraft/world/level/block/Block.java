// Stand-in for Minecraft's Block (not served here): declared states, default state, item link, hooks the mod overrides.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultBlockState = stateDefinition.any();
    }

    /** Declares the block's properties; none by default. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    /**
     * Gives null in this stub, whereas Minecraft returns a codec that builds the block from its
     * properties.
     */
    @Override protected MapCodec<? extends Block> codec() { return null; }

    /** Shape in sixteenths of a block, as Minecraft's Block.box. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }
    /** Block tag membership from the tags the host loaded into the block registry. */
    public static boolean isInTag(Block block, TagKey<Block> tag) {
        for (net.minecraft.core.Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) if (h.value() == block) return true;
        return false;
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    /** The state a block item places; null refuses the placement. */
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }
    public Component getName() { return Component.translatable(getDescriptionId()); }
    /** NeoForge's IBlockExtension hook; null means "use the default". */
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) { return null; }
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) {
        return super.getShape(state, level, pos, ctx);
    }

    /**
     * Gives the bare registry id here, whereas Minecraft prints it as Block{id}.
     */
    @Override public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
