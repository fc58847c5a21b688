/*
 * Links this chip to combat through starlight. onAttack grants starlight the first time the wearer
 * hits each hostile target, and extraDamage turns the wearer's current starlight into bonus
 * damage. Both rely on isEquipped, which needs dice plus the chip in a curio slot. The targets
 * that have already paid out are kept per player as a comma-joined UUID string in an attachment.
 * markNewTarget reads and rewrites that string on every new hit.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 芯片：牛逼的手电筒芯片。
 * <p>
 * 战斗联动：
 * - 装备时，佩戴者对“每个第一次攻击的敌对目标”增加 1 点星光值。
 * - 佩戴者造成的伤害额外增加（最终附加伤害为星光值/2 向下取整）。
 */
public class FlashlightBurstChipItem extends BaseChipItem {
    public static final int STARLIGHT_PER_FIRST_ATTACK = 1;

    /** 额外伤害 = 星光值 / 2（向下取整）。 */
    public static final int STARLIGHT_PER_DAMAGE = 2;

    /** 单个玩家最多追踪目标数量。 */
    public static final int MAX_TRACKED_TARGETS = 256;

    public FlashlightBurstChipItem(Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        return curios.isPresent() && curios.get()
                .findFirstCurio(s -> s.is(ModItems.FLASHLIGHT_BURST_CHIP.get()))
                .isPresent();
    }

    /**
     * 每个第一次攻击的敌对目标 +1 星光值。
     */
    public static void onAttack(Player attacker, LivingEntity target) {
        if (attacker == null || target == null) return;
        if (attacker.level().isClientSide()) return;
        if (target == attacker) return;

        if (!isEquipped(attacker)) return;
        if (!PartyRelations.isHostileTo(attacker, target)) return;

        // The target is recorded before starlight is granted. A repeat target, or one that cannot
        // be tracked, ends here without starlight.
        if (!markNewTarget(attacker, target)) return;
        StarLightManager.add(attacker, STARLIGHT_PER_FIRST_ATTACK);
    }

    /** 基于攻击者的星光值，计算额外伤害（已向下取整）。 */
    public static int extraDamage(LivingEntity player) {
        if (!isEquipped(player)) return 0;
        // Integer division rounds positive values down: 7 starlight gives 3 extra damage, and 1
        // gives 0.
        return StarLightManager.get(player) / STARLIGHT_PER_DAMAGE;
    }

    /**
     * 如果目标是攻击者的首次攻击目标，则记录并返回 true；已攻击过或追踪数量已满则返回 false。
     * 使用逗号分隔的目标 UUID 字符串持久化，存储于 attachment。
     */
    private static boolean markNewTarget(Player player, LivingEntity target) {
        String uuid = target.getUUID().toString();
        List<String> granted = readGrantedTargets(player);
        if (granted.contains(uuid)) return false;
        // Once 256 targets are stored, later new targets are neither stored nor rewarded.
        if (granted.size() >= MAX_TRACKED_TARGETS) return false;
        granted.add(uuid);
        // The whole list is written back each time. UUID strings contain no commas, so the split
        // in readGrantedTargets recovers every entry.
        ModAttachments.setFlashlightBurstTargets(player, String.join(",", granted));
        return true;
    }

    private static List<String> readGrantedTargets(Player player) {
        String raw = ModAttachments.getFlashlightBurstTargets(player);
        // A missing or empty value means no targets yet. The fresh mutable list lets the caller
        // append to it.
        if (raw == null || raw.isEmpty()) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(raw.split(",")));
    }
}
