package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.component.ModAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 星光（Starlight）学派：每个实体的星光值（附件，可消费），以及装备类芯片按授予位发放 / 收回的星光。
 *
 * <p>Equip grants are remembered per grant bit: bit {@code 1 << n} keeps its granted amount in
 * byte lane {@code n} of the grants attachment, so unequipping takes back exactly that amount.</p>
 */
public final class StarLightManager {

    private static final int LANES = 8;

    private StarLightManager() {}

    public static int get(LivingEntity entity) {
        return entity == null ? 0 : ModAttachments.getStarlight(entity);
    }

    /** Adds (or with a negative amount spends) starlight; the value never goes below 0. */
    public static void add(LivingEntity entity, int amount) {
        if (entity == null || amount == 0 || entity.level().isClientSide()) return;
        ModAttachments.setStarlight(entity, Math.max(0, get(entity) + amount));
    }

    /** Grants {@code amount} once per grant bit until it is revoked. */
    public static void grantStarlightOnEquip(Player player, int grantBit, int amount) {
        int lane = laneOf(grantBit);
        if (player == null || lane < 0 || amount <= 0 || player.level().isClientSide()) return;
        long grants = ModAttachments.getStarlightGrants(player);
        // Already granted for this bit: a second equip event gives nothing.
        if (laneValue(grants, lane) != 0) return;
        int kept = Math.min(0xFF, amount);
        ModAttachments.setStarlightGrants(player, grants | ((long) kept << (lane * 8)));
        add(player, kept);
    }

    /** Takes back what the grant bit gave (as far as it is still there) and frees the bit. */
    public static void revokeStarlightOnUnequip(Player player, int grantBit) {
        int lane = laneOf(grantBit);
        if (player == null || lane < 0 || player.level().isClientSide()) return;
        long grants = ModAttachments.getStarlightGrants(player);
        int granted = laneValue(grants, lane);
        if (granted == 0) return;
        ModAttachments.setStarlightGrants(player, grants & ~(0xFFL << (lane * 8)));
        add(player, -granted);
    }

    /** Lane index of a single-bit grant id, or -1 when it is not one of the {@link #LANES} bits. */
    private static int laneOf(int grantBit) {
        if (Integer.bitCount(grantBit) != 1) return -1;
        int lane = Integer.numberOfTrailingZeros(grantBit);
        return lane < LANES ? lane : -1;
    }

    private static int laneValue(long grants, int lane) {
        return (int) ((grants >>> (lane * 8)) & 0xFF);
    }
}
