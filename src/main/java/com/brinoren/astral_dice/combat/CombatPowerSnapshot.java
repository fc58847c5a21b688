/*
 * Holds the server-computed attack/defense display pair, which is stored in a player attachment
 * and mirrored to the client by packet. tick throttles refreshes, refresh recomputes both values
 * through DiceCombatModifiers, and publish stores and sends only when the pair changed. forHud
 * chooses the HUD's source in a fixed priority order.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.network.CombatPowerSnapshotPayload;
import com.brinoren.astral_dice.screen.CardInventoryMenu;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 服务端计算的攻/防预览数值快照，保存在玩家附件中，HUD 优先读取这份缓存。
 */
public record CombatPowerSnapshot(int attack, int defense) {
    /**
     * Integer.MIN_VALUE in both fields marks "no snapshot yet"; forHud tests for it with equals,
     * so a real pair of MIN_VALUE values would also be treated as missing.
     */
    public static final CombatPowerSnapshot UNAVAILABLE =
            new CombatPowerSnapshot(Integer.MIN_VALUE, Integer.MIN_VALUE);

    public static final Codec<CombatPowerSnapshot> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("attack").forGetter(CombatPowerSnapshot::attack),
            Codec.INT.fieldOf("defense").forGetter(CombatPowerSnapshot::defense)
            ).apply(inst, CombatPowerSnapshot::new));

    public static void tick(ServerPlayer player) {
        // Passes only when tickCount is a multiple of 5 (0, 5, 10, ...), so a refresh happens at
        // most every fifth tick.
        if (player.tickCount % 5 != 0) return;
        // While the card inventory menu is open, the periodic refresh is skipped.
        if (player.containerMenu instanceof CardInventoryMenu) return;
        refresh(player);
    }

    public static void refresh(ServerPlayer player) {
        publish(player, DiceCombatModifiers.attackPowerDisplayOf(player),
                DiceCombatModifiers.defensePowerDisplayOf(player));
    }

    public static void publish(ServerPlayer player, int attack, int defense) {
        CombatPowerSnapshot next = new CombatPowerSnapshot(attack, defense);
        // Record equality compares both ints, so an unchanged pair causes neither an attachment
        // write nor a packet.
        if (!next.equals(ModAttachments.getCombatPowerSnapshot(player))) {
            ModAttachments.setCombatPowerSnapshot(player, next);
            PacketDistributor.sendToPlayer(player, new CombatPowerSnapshotPayload(attack, defense));
        }
    }

    public static CombatPowerSnapshot forHud(Player player) {
        // Priority is an open menu with display stats (its minimum values), then a stored snapshot
        // other than UNAVAILABLE, and last a direct recomputation.
        if (player.containerMenu instanceof CardInventoryMenu menu && menu.hasDisplayStats()) {
            return new CombatPowerSnapshot(menu.getDisplayAttackMin(),
                    menu.getDisplayDefenseMin());
        }
        CombatPowerSnapshot snapshot = ModAttachments.getCombatPowerSnapshot(player);
        if (!snapshot.equals(UNAVAILABLE)) {
            return snapshot;
        }
        return new CombatPowerSnapshot(DiceCombatModifiers.attackPowerDisplayOf(player),
                DiceCombatModifiers.defensePowerDisplayOf(player));
    }
}
