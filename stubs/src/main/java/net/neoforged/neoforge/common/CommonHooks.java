// Stand-in for NeoForge's CommonHooks (not served here): fires the game events where NeoForge's patches do.
package net.neoforged.neoforge.common;

import java.util.Collection;
import net.minecraft.core.Holder;
import net.minecraft.util.TriState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public final class CommonHooks {
    private CommonHooks() {}

    /** True when the damage was cancelled. */
    public static boolean onEntityIncomingDamage(LivingEntity entity, DamageContainer container) {
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(entity, container)).isCanceled();
    }
    public static float onLivingDamagePre(LivingEntity entity, DamageContainer container) {
        return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, container)).getNewDamage();
    }
    public static void onLivingDamagePost(LivingEntity entity, DamageContainer container, float healthDamage) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(entity, container, healthDamage));
    }
    /** True when the death was cancelled. */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        return NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source)).isCanceled();
    }
    /** True when the drops were cancelled. */
    public static boolean onLivingDrops(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit) {
        return NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, source, drops, recentlyHit)).isCanceled();
    }
    /** The heal amount after listeners; 0 when cancelled. */
    public static float onLivingHeal(LivingEntity entity, float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(entity, amount));
        return event.isCanceled() ? 0.0F : event.getAmount();
    }
    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity target,
            LivingChangeTargetEvent.LivingTargetType type) {
        return NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(entity, target, type));
    }
    public static boolean canMobEffectBeApplied(LivingEntity entity, MobEffectInstance instance, Entity source) {
        return NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(entity, instance, source)).getApplicationResult();
    }
    public static void onMobEffectAdded(LivingEntity entity, MobEffectInstance old, MobEffectInstance added, Entity source) {
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(entity, old, added, source));
    }
    /** True when the removal was cancelled. */
    public static boolean onMobEffectRemove(LivingEntity entity, Holder<MobEffect> effect, MobEffectInstance instance) {
        return NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(entity, effect, instance)).isCanceled();
    }
    public static void onMobEffectExpired(LivingEntity entity, MobEffectInstance instance) {
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(entity, instance));
    }
    /** Player.drop(stack, includeThrowerName): creates the item, fires ItemTossEvent, adds it to the level. */
    public static ItemEntity onPlayerTossEvent(Player player, ItemStack stack, boolean includeName) {
        Collection<ItemEntity> previous = player.captureDrops(new java.util.ArrayList<>());
        ItemEntity item = player.drop(stack, false, includeName);
        // Puts back whatever capture list was active before the drop, where NeoForge's hook sets
        // the capture list to null afterwards; so a capture that was already running before this
        // call goes on collecting drops after it returns.
        player.captureDrops(previous);
        if (item == null) return null;
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(item, player)).isCanceled()) return null;
        if (!player.level().isClientSide()) player.level().addFreshEntity(item);
        return item;
    }
    public static TriState fireItemPickupPre(ItemEntity item, Player player) {
        return NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, item)).canPickup();
    }
    public static void fireItemPickupPost(ItemEntity item, Player player, ItemStack original) {
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, item, original));
    }
}
