/*
 * Hands out random starlight when a player wearing dice and this chip kills a Monster while under
 * the dice blessing effect. onHostileKill filters each death on the server and sets a claimed flag
 * in an attachment. grantToAllies then picks the recipients, and roll draws each amount. Its
 * weights favour high values at low starlight and low values as starlight nears saturation.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 芯片：求签芯片。
 * <p>
 * 玩家装备芯片并处于骰子祝福状态时，击杀敌对生物后，自己及 16 格内的队友将按星光值加持规则
 * （{@link #MIN_STARLIGHT}~{@link #MAX_STARLIGHT}）随机获得星光值。
 */
@EventBusSubscriber(modid = "astral_dice")
public class FortuneStickChipItem extends BaseChipItem {
    public static final int RANGE = 16;
    public static final int MIN_STARLIGHT = 1;
    public static final int MAX_STARLIGHT = 7;

    /** {@link #roll} 中，当星光值 >= 此值时固定返回最小值。 */
    public static final int WEIGHT_SATURATION = 10;
    /**
     * Weights use WEIGHT_PIVOT - v, so every value from 1 to 7 keeps a positive weight for any b.
     */
    private static final int WEIGHT_PIVOT = 8;

    public FortuneStickChipItem(Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        return curios.isPresent() && curios.get()
                .findFirstCurio(s -> s.is(ModItems.FORTUNE_STICK_CHIP.get()))
                .isPresent();
    }

    /**
     * 当处于骰子祝福状态的玩家击杀敌对生物时，给予玩家和范围内的队友各一份随机星光值。
     * 持有者未组队时给予范围内的所有玩家。
     * 每次祝福状态只提供 1 份。
     */
    @SubscribeEvent
    public static void onHostileKill(LivingDeathEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;

        if (!(event.getSource().getEntity() instanceof Player killer)) return;
        if (!isEquipped(killer)) return;
        if (!killer.hasEffect(ModEffects.DICE_BLESSING)) return;
        if (!(target instanceof Monster)) return;
        // The flag is set before granting, so further kills give nothing while it stays set.
        if (ModAttachments.isFortuneStickBlessingClaimed(killer)) return;

        ModAttachments.setFortuneStickBlessingClaimed(killer, true);
        grantToAllies(killer);
    }

    private static void grantToAllies(Player player) {
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        // The killer always gets a roll, even when no one else is nearby.
        StarLightManager.add(player, roll(player));
        // This is 16 squared, matching RANGE, and it is compared with distanceToSqr. Only players
        // in the killer's own level are scanned.
        double rangeSqr = 256.0;
        boolean selfHasTeam = PartyRelations.hasTeam(player);
        for (ServerPlayer other : serverLevel.players()) {
            if (other == player) continue;
            if (other.distanceToSqr(player) > rangeSqr) continue;
            if (selfHasTeam && !PartyRelations.isSameTeam(player, other)) continue;
            // Each recipient's amount is rolled from their own starlight, not the killer's.
            StarLightManager.add(other, roll(other));
        }
    }

    /**
     * 按星光值加持比例生成随机数（{@link #MIN_STARLIGHT}~{@link #MAX_STARLIGHT}）。
     * 设 {@code b = min(1, starlight / WEIGHT_SATURATION)}。
     * 各档概率按线性插值：{@code prob(v) = v * (1 - b) + (WEIGHT_PIVOT - v) * b}。
     *
     * @param player 读取其当前星光值并提供随机源的玩家
     * @return 范围 {@link #MIN_STARLIGHT}~{@link #MAX_STARLIGHT} 之间的随机整数
     */
    public static int roll(Player player) {
        int starlight = StarLightManager.get(player);
        // At saturation this returns exactly 1. The weights alone at b = 1 would give the value 1
        // only a 7/28 chance.
        if (starlight >= WEIGHT_SATURATION) return MIN_STARLIGHT;

        // The clamp also maps negative starlight to b = 0.
        double b = Math.max(0.0, Math.min(1.0, starlight / (double) WEIGHT_SATURATION));

        // The total is always 28, since 28(1 - b) + 28b = 28. At starlight 0 the weights are 1 to
        // 7, so 7 has a 7/28 chance. At 5 every value weighs 4, a uniform draw. At 9 the value 1
        // weighs 6.4 and 7 weighs 1.6.
        double total = 0.0;
        for (int v = MIN_STARLIGHT; v <= MAX_STARLIGHT; v++) {
            total += weight(v, b);
        }

        // A point in [0, total) is walked down the weights, and the first value that pushes it
        // below zero is returned.
        double roll = player.getRandom().nextDouble() * total;
        for (int v = MIN_STARLIGHT; v <= MAX_STARLIGHT; v++) {
            roll -= weight(v, b);
            if (roll < 0.0) return v;
        }
        return MAX_STARLIGHT; // 回退值
    }

    private static double weight(int value, double b) {
        return value * (1.0 - b) + (WEIGHT_PIVOT - value) * b;
    }
}
