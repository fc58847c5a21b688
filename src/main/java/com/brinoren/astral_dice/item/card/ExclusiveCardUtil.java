/*
 * Binds a card stack to one player by storing that player's UUID and profile name as data
 * components, then answers who owns a stack and whether a player may use it. Ownership checks rest
 * on the UUID alone, and the name is only read back for display. bindIfAbsent keeps an existing
 * owner, whereas setOwner overwrites both components.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 专属卡牌工具：持有者 UUID + 名称绑定，仅绑定所有者可使用。
 *
 * 专属卡：LIVING_PAGE、FATE_GUIDANCE、FU、HUO、BITE、DRAGON_ROAR、REPULSION。
 */
public final class ExclusiveCardUtil {

    private ExclusiveCardUtil() {}

    /** 将持有者信息写入卡牌数据组件 */
    public static void setOwner(ItemStack stack, Player player) {
        stack.set(ModDataComponents.OWNER_UUID.get(), Optional.of(player.getUUID()));
        stack.set(ModDataComponents.OWNER_NAME.get(), player.getGameProfile().name());
    }

    /** 读取持有者 UUID（空 Optional 表示无绑定） */
    public static Optional<UUID> ownerOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        // A stack without the UUID component counts as unbound and yields an empty Optional.
        return stack.getOrDefault(ModDataComponents.OWNER_UUID.get(), Optional.empty());
    }

    /** 读取持有者名称（用于消息显示） */
    public static String ownerName(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "";
        return stack.getOrDefault(ModDataComponents.OWNER_NAME.get(), "");
    }

    /**
     * 是否允许指定玩家使用该卡。
     * 无绑定（未记录所有者）时允许任何人使用。
     */
    public static boolean canUse(Player player, ItemStack stack) {
        Optional<UUID> owner = ownerOf(stack);
        // Unbound stacks, including null or empty ones, are usable by anyone.
        if (owner.isEmpty()) return true;
        return owner.get().equals(player.getUUID());
    }

    /** 该物品是否为专属卡（需要绑定持有者） */
    public static boolean isExclusive(ItemStack stack) {
        // Exclusivity is decided by item type alone, not by whether an owner is already stored.
        return stack.is(ModItems.LIVING_PAGE.get())
            || stack.is(ModItems.FATE_GUIDANCE_CARD.get())
            || stack.is(ModItems.FU_CARD.get())
            || stack.is(ModItems.HUO_CARD.get())
            || stack.is(ModItems.ATTACK_CARD_BITE.get())
            || stack.is(ModItems.ATTACK_CARD_DRAGON_ROAR.get())
            || stack.is(ModItems.EFFECT_CARD_REPULSION.get());
    }

    /**
     * 若尚未绑定所有者，则绑定给指定玩家。
     * 已绑定时不覆盖。
     */
    public static void bindIfAbsent(ItemStack stack, Player player) {
        if (ownerOf(stack).isEmpty()) {
            setOwner(stack, player);
        }
    }
}
