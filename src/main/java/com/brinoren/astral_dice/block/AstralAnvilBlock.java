/*
 * An anvil block whose falling, rotation and repair behavior comes from the vanilla AnvilBlock. It
 * overrides only the codec and the menu factory, so opening the block shows an AstralAnvilMenu
 * under this mod's container title.
 */
package com.brinoren.astral_dice.block;

import com.brinoren.astral_dice.screen.AstralAnvilMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Yunque Astral: usa getMenuProvider y motor vanilla de rotación/caída/reparación. */
public class AstralAnvilBlock extends AnvilBlock {

    /**
     * simpleCodec rebuilds the block from its Properties by calling this constructor.
     */
    public static final MapCodec<AnvilBlock> CODEC = simpleCodec(AstralAnvilBlock::new);

    public AstralAnvilBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<AnvilBlock> codec() {
        // Cada bloque custom debe exponer su MapCodec para serialización
        return CODEC;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // ContainerLevelAccess ties the menu to this level and position, and a new menu is built
        // for each player who opens it.
        return new SimpleMenuProvider(
                (id, inv, p) -> new AstralAnvilMenu(id, inv, ContainerLevelAccess.create(level, pos)),
                Component.translatable("container.astral_dice.astral_anvil")
        );
    }
}
