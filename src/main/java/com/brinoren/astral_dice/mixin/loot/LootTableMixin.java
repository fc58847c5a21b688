package com.brinoren.astral_dice.mixin.loot;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.loot.BuriedTreasureLoot;
import com.brinoren.astral_dice.loot.FirstLootChestGift;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Container loot: keeps the first Blank Chip in the filled slots, and gives each player's first loot chest the dice. */
@Mixin(LootTable.class)
public abstract class LootTableMixin {

    /** RETURN is after the shuffle, so the chip is moved to the front of the final order. */
    @Inject(method = "shuffleAndSplitItems", at = @At("RETURN"))
    private void astralDice$keepBlankChip(ObjectArrayList<ItemStack> items, int emptySlotsCount,
                                          RandomSource random, CallbackInfo ci) {
        BuriedTreasureLoot.keepBlankChip(items, emptySlotsCount);
    }

    /** The opening player (THIS_ENTITY) gets the dice once, in the first loot chest it opens. */
    @Inject(method = "fill", at = @At("RETURN"))
    private void astralDice$firstChestGift(Container container, LootParams params, long seed, CallbackInfo ci) {
        if (!(params.getOptionalParameter(LootContextParams.THIS_ENTITY) instanceof Player player)) return;
        if (player.level().isClientSide() || ModAttachments.isFirstLootChestGiftReceived(player)) return;
        if (FirstLootChestGift.placeDice(container, player.getRandom(), true)) {
            ModAttachments.setFirstLootChestGiftReceived(player, true);
        }
    }
}
