/*
 * Applies the server-side outcomes of astral events: timed attack and speed buffs, heal blocking,
 * card and coin gifts, removal of a held card, teleporting, penalty damage, and storm waves of
 * hostile mobs. The public effect methods share one parameter list (level, triggerer, target,
 * event, trigger, rank), and several start an EventTimerStore timer keyed by the event id whose
 * callback undoes the change when it expires. The storm effect spawns mobs around the target,
 * buffs nearby enemies and marks the player, and onFinalizeSpawn later checks that mark to
 * duplicate natural dark-time hostile spawns. Shared static state is the per-tick list of wave
 * origins and the set of heal-blocked player UUIDs that onHeal consults.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.combat.DamageNumberAggregator;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.card.RandomCardHandler;
import com.brinoren.astral_dice.resource.ResourceConversion;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "astral_dice")
public final class EventEffects {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventEffects.class);

    private EventEffects() {
    }

    private static final String ATK_KEY_PREFIX = "event_atk_";

    /**
     * Each wave attempts WAVE_MIN..WAVE_MAX mobs inclusive (5, 6 or 7), each placed 8 to 16 blocks
     * horizontally from the player with up to WAVE_PLACE_TRIES random positions.
     */
    private static final int WAVE_MIN = 5;
    private static final int WAVE_MAX = 7;
    private static final double WAVE_RING_MIN = 8;
    private static final double WAVE_RING_MAX = 16;
    /**
     * Compared as a squared distance (32 * 32 = 1024) against wave origins from the same tick.
     */
    private static final double WAVE_CLUSTER_RADIUS = 32;
    /**
     * A 15% roll per wave adds one witch on top of the regular mobs.
     */
    private static final float WAVE_WITCH_CHANCE = 0.15f;
    private static final int WAVE_PLACE_TRIES = 12;

    /**
     * Keeps at most one ADD_VALUE attack modifier per key: a value of zero or less removes it, an
     * identical amount is left untouched, and any other amount replaces it. Removing before adding
     * is needed because one id holds only one modifier; transient modifiers are not saved with the
     * player.
     */
    private static void setAttack(Player player, String key, double value) {
        AttributeInstance attr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attr == null) return;
        Identifier id = AstralEventIds.id(key);
        AttributeModifier old = attr.getModifier(id);
        if (value <= 0) {
            if (old != null) attr.removeModifier(id);
            return;
        }
        if (old != null && old.amount() == value) return;
        attr.removeModifier(id);
        attr.addTransientModifier(new AttributeModifier(id, value, AttributeModifier.Operation.ADD_VALUE));
    }

    /**
     * Same replace-or-remove logic as setAttack, but for any attribute on any living entity, used
     * to buff and later unbuff storm mobs.
     */
    private static void setMobAttribute(LivingEntity mob, String key, Holder<Attribute> attribute, double value) {
        AttributeInstance attr = mob.getAttribute(attribute);
        if (attr == null) return;
        Identifier id = AstralEventIds.id(key);
        AttributeModifier old = attr.getModifier(id);
        if (value <= 0) {
            if (old != null) attr.removeModifier(id);
            return;
        }
        if (old != null && old.amount() == value) return;
        attr.removeModifier(id);
        attr.addTransientModifier(new AttributeModifier(id, value, AttributeModifier.Operation.ADD_VALUE));
    }

    /**
     * Gives a 3600-tick (3 minutes at 20 ticks per second) icon-only effect and +5 attack; the
     * timer of equal length clears the modifier by setting it to 0, while the effect expires on
     * its own.
     */
    public static void redHeatWarning(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        target.addEffect(new MobEffectInstance(ModEffects.RED_HEAT_WARNING, 3600, 0, false, false, true));
        setAttack(target, "event_atk_red_heat_warning", 5.0);
        EventTimerStore.start(target, ev.id(), 3600, p -> setAttack(p, "event_atk_red_heat_warning", 0.0));
    }

    /**
     * Amplifier 1 is Speed II for 2400 ticks; the timer has no callback and only tracks the
     * duration.
     */
    public static void swiftStride(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        PlayerEffectProtection.apply(target, new MobEffectInstance(MobEffects.SPEED, 2400, 1, false, true));
        EventTimerStore.start(target, ev.id(), 2400, null);
    }

    /**
     * The wave spawns first, so freshly spawned wave mobs inside the triggerer's box can also
     * receive the buff. The box is centred on the triggerer, not the target, and grown by the
     * event radius.
     */
    public static void stormApproaching(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        target.addEffect(new MobEffectInstance(ModEffects.STORM_APPROACHING, 2400, 0, false, false, true));
        RandomCardHandler.giveCardTo(target, RandomCardHandler.CardCategory.ALL);
        spawnStormWave(level, target);
        AABB box = triggerer.getBoundingBox().inflate(ev.radius());
        List<LivingEntity> mobs = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (e instanceof Enemy) mobs.add(e);
        }
        // The same list is captured by the timer callback, so the buffs are removed from exactly
        // these mobs when 2400 ticks pass.
        for (LivingEntity mob : mobs) {
            setMobAttribute(mob, "event_storm_atk", Attributes.ATTACK_DAMAGE, 2.0);
            setMobAttribute(mob, "event_storm_def", Attributes.ARMOR, 5.0);
        }
        EventTimerStore.start(target, ev.id(), 2400, p -> {
            for (LivingEntity mob : mobs) {
                setMobAttribute(mob, "event_storm_atk", Attributes.ATTACK_DAMAGE, 0.0);
                setMobAttribute(mob, "event_storm_def", Attributes.ARMOR, 0.0);
            }
        });
        LOGGER.info("AP_EVENT_EFFECT: storm_approaching:mobs={}:nightSpawnX2=hook", mobs.size());
    }

    /**
     * Starts at Long.MIN_VALUE so the first call never matches the game time and always clears the
     * list. WAVE_ORIGINS holds only waves spawned during the tick in waveTick.
     */
    private static long waveTick = Long.MIN_VALUE;
    private static final java.util.List<WaveOrigin> WAVE_ORIGINS = new java.util.ArrayList<>();

    /**
     * The dimension is stored because the static list is shared by all levels.
     */
    private record WaveOrigin(net.minecraft.resources.ResourceKey<Level> dim, Vec3 pos) {}

    /**
     * When several players receive the event in one tick, a player within 32 blocks of an origin
     * already spawned in the same dimension is skipped, so nearby players share one wave.
     */
    private static void spawnStormWave(ServerLevel level, Player player) {
        long now = level.getGameTime();
        if (now != waveTick) {
            waveTick = now;
            WAVE_ORIGINS.clear();
        }
        // Within one game tick, players close to an already spawned wave share it.
        for (WaveOrigin origin : WAVE_ORIGINS) {
            if (origin.dim().equals(level.dimension()) && origin.pos().distanceToSqr(player.position()) <= WAVE_CLUSTER_RADIUS * WAVE_CLUSTER_RADIUS) {
                LOGGER.info("AP_EVENT_EFFECT: storm_wave_skip:player={}:reason=nearby_wave", player.getName().getString());
                return;
            }
        }

        // nextInt(3) yields 0..2, so want is 5, 6 or 7.
        int want = WAVE_MIN + level.getRandom().nextInt(WAVE_MAX - WAVE_MIN + 1);
        int placed = 0;
        for (int i = 0; i < want; i++) {
            Mob mob = createWaveMob(level);
            if (mob == null) continue;
            if (placeStormMob(level, player, mob)) placed++;
        }
        int witch = 0;
        if (level.getRandom().nextFloat() < WAVE_WITCH_CHANCE) {
            Mob mob = EntityType.WITCH.create(level, EntitySpawnReason.COMMAND);
            if (mob != null && placeStormMob(level, player, mob)) witch++;
        }
        // Only a wave that actually placed something records an origin, so a failed wave does not
        // suppress waves for nearby players.
        if (placed + witch > 0) WAVE_ORIGINS.add(new WaveOrigin(level.dimension(), player.position()));
        LOGGER.info("AP_EVENT_EFFECT: storm_wave:player={}:want={}:placed={}:witch={}", player.getName().getString(), want, placed, witch);
    }

    private static Mob createWaveMob(ServerLevel level) {
        // Zombie, skeleton and spider are equally likely.
        EntityType<? extends Mob> type = switch (level.getRandom().nextInt(3)) {
            case 0 -> EntityType.ZOMBIE;
            case 1 -> EntityType.SKELETON;
            default -> EntityType.SPIDER;
        };
        return type.create(level, EntitySpawnReason.COMMAND);
    }

    /**
     * Tries random points on a ring around the player, reusing the same mob and moving it each
     * try. Example: angle 0 and dist 8 puts it at player X + 8, same Z. If addFreshEntity refuses
     * the mob, the loop stops; on any failure the mob is discarded so it is not left behind.
     */
    private static boolean placeStormMob(ServerLevel level, Player player, Mob mob) {
        int baseY = net.minecraft.util.Mth.floor(player.getY());
        for (int attempt = 0; attempt < WAVE_PLACE_TRIES; attempt++) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
            double dist = WAVE_RING_MIN + level.getRandom().nextDouble() * (WAVE_RING_MAX - WAVE_RING_MIN);
            double x = player.getX() + Math.cos(angle) * dist;
            double z = player.getZ() + Math.sin(angle) * dist;
            int y = findSpawnY(level, net.minecraft.util.Mth.floor(x), net.minecraft.util.Mth.floor(z), baseY);
            if (y == java.lang.Integer.MIN_VALUE) continue;
            mob.snapTo(x, y, z, level.getRandom().nextFloat() * 360f, 0f);
            if (level.noCollision(mob) && mob.checkSpawnObstruction(level)) {
                // Finalized as a natural spawn so it gets the usual difficulty-based setup before
                // the helmet is added.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.NATURAL, null);
                equipStormHelmet(mob);
                if (level.addFreshEntity(mob)) return true;
                break;
            }
        }
        mob.discard();
        return false;
    }

    /**
     * Scans nine heights from baseY + 4 down to baseY - 4 and returns the highest
     * air-above-non-air position, skipping the world bottom and the top two layers. Example: a
     * player at Y 64 scans 68 down to 60. Otherwise it falls back to the heightmap surface, and
     * Integer.MIN_VALUE is the "no spot" sentinel.
     */
    private static int findSpawnY(ServerLevel level, int x, int z, int baseY) {
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int y = baseY + 4; y >= baseY - 4; y--) {
            if (y <= level.getMinY() || y >= level.getMaxY() - 2) continue;
            if (isSpawnFloor(level, pos.set(x, y, z))) return y;
        }
        int surface = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (surface <= level.getMinY() || surface >= level.getMaxY() - 2) return java.lang.Integer.MIN_VALUE;
        return isSpawnFloor(level, pos.set(x, surface, z)) ? surface : java.lang.Integer.MIN_VALUE;
    }

    /**
     * The position must be air and the block below only has to be non-air.
     */
    private static boolean isSpawnFloor(ServerLevel level, net.minecraft.core.BlockPos pos) {
        if (!level.isEmptyBlock(pos)) return false;
        return !level.isEmptyBlock(pos.below());
    }

    /**
     * Only zombies and skeletons, including their subtypes, with an empty head slot after
     * finalizeSpawn get an unbreakable iron helmet. The helmet also keeps these undead from
     * burning in daylight, and drop chance 0 means it never drops on death.
     */
    private static void equipStormHelmet(Mob mob) {
        if (!(mob instanceof Zombie) && !(mob instanceof AbstractSkeleton)) return;
        EquipmentSlot head = EquipmentSlot.HEAD;
        if (!mob.getItemBySlot(head).isEmpty()) return;
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        helmet.set(DataComponents.UNBREAKABLE, net.minecraft.util.Unit.INSTANCE);
        mob.setItemSlot(head, helmet);
        mob.setDropChance(head, 0f);
    }

    /**
     * Heals the lowest-health player by 8 immediately and hurts the highest-health one by 8 after
     * 20 ticks, only if still alive. Strict comparisons keep the first player on ties. Example:
     * healths 6, 20 and 14 heal the player at 6 and hurt the one at 20. With one player, both
     * roles fall on the same person.
     */
    public static void learnFromOthersApply(Player triggerer, List<Player> allPlayers) {
        if (allPlayers.isEmpty()) return;
        Player lowHp = null, highHp = null;
        List<Player> players = List.copyOf(allPlayers);
        for (Player p : players) {
            if (lowHp == null || p.getHealth() < lowHp.getHealth()) lowHp = p;
            if (highHp == null || p.getHealth() > highHp.getHealth()) highHp = p;
        }
        if (lowHp == null || highHp == null) return;
        final Player healTarget = lowHp;
        final Player dmgTarget = highHp;
        healTarget.heal(8f);
        LOGGER.info("AP_EVENT_EFFECT: learn_from_others:heal={}", healTarget.getName().getString());
        // The delayed damage is scheduled only when the healed player is on a server level;
        // otherwise no damage follows.
        if (healTarget.level() instanceof ServerLevel sl) {
            EventCardService.schedule(sl, 20, l -> {
                if (dmgTarget.isAlive()) {
                    hurtAsEventCardPenalty(l, triggerer, dmgTarget, 8f, "learn_from_others");
                    LOGGER.info("AP_EVENT_EFFECT: learn_from_others:damage={}", dmgTarget.getName().getString());
                }
            });
        }
        // Logs "-" for the high player when nobody distinct was chosen.
        String note = players.size() == 1 || lowHp == highHp ? "-" : highHp.getName().getString();
        LOGGER.info("AP_EVENT_EFFECT: learn_from_others:low={}:high={}", lowHp.getName().getString(), note);
    }

    /**
     * Runs once after an event has been dispatched, so effects that need the whole list of
     * affected players are handled here rather than per target.
     */
    public static void afterDispatch(Player triggerer, AstralEvent ev, List<Player> applied) {
        if (AstralEventIds.LEARN_FROM_OTHERS.equals(ev.id())) {
            learnFromOthersApply(triggerer, applied);
        }
    }

    // Doubles natural dark-time spawns of hostile mobs near players under the storm effect.
    @SubscribeEvent
    public static void onFinalizeSpawn(net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent event) {
        // Only natural spawns are doubled; copies are created with COMMAND and only finalized as
        // natural.
        if (event.getSpawnType() != EntitySpawnReason.NATURAL) return;
        if (event.isCanceled() || event.isSpawnCancelled()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!(mob instanceof Enemy)) return;
        if (!(mob.level() instanceof ServerLevel sl)) return;
        // Sky darkening above 4 is the dark-time test.
        if (sl.getSkyDarken() <= 4) return;
        if (!hasStormWatcherNear(sl, mob)) return;
        // The twin is the same entity type; anything created that is not a Mob is discarded
        // unused.
        Entity twin = mob.getType().create(sl, EntitySpawnReason.COMMAND);
        if (twin instanceof Mob twinMob) {
            if (placeStormCopy(sl, mob, twinMob)) {
                LOGGER.info("AP_EVENT_EFFECT: storm_night_spawn_x2:type={}", mob.getType());
            } else {
                twinMob.discard();
            }
        } else if (twin != null) {
            twin.discard();
        }
    }

    /**
     * Tries the four side neighbours, two diagonals and finally the base's own position, copying
     * its rotation. Example: a base at (10.5, 64, 20.5) is first tried at (11.5, 64, 20.5). Unlike
     * placeStormMob, a refused add keeps trying later offsets; on false the caller discards the
     * copy.
     */
    private static boolean placeStormCopy(ServerLevel level, Mob base, Mob copy) {
        double[][] ring = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {0, 0}};
        for (double[] d : ring) {
            copy.snapTo(base.getX() + d[0], base.getY(), base.getZ() + d[1], base.getYRot(), base.getXRot());
            if (level.noCollision(copy) && copy.checkSpawnObstruction(level)) {
                copy.finalizeSpawn(level, level.getCurrentDifficultyAt(copy.blockPosition()), EntitySpawnReason.NATURAL, null);
                if (level.addFreshEntity(copy)) return true;
            }
        }
        return false;
    }

    private static boolean hasStormWatcherNear(ServerLevel level, LivingEntity mob) {
        // Inflating by 64 gives a cube, so corners reach farther than 64 blocks.
        for (Player p : level.getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(64.0))) {
            if (p.hasEffect(ModEffects.STORM_APPROACHING)) return true;
        }
        return false;
    }


    /**
     * Only server players are handled; EventCardService.drain is called once per server player
     * every tick, followed by the timer sweep.
     */
    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        EventCardService.drain(player.level());
        sweepTimers(player);
    }

    private static void sweepTimers(ServerPlayer player) {
        // Sweeps on every tenth tick of the player's own tick counter, calling remaining for each
        // active event id and discarding the result.
        if (player.tickCount % 10 != 0) return;
        for (Identifier id : EventTimerStore.activeEventIds(player)) EventTimerStore.remaining(player, id);
    }

    /**
     * Cancels every heal for blocked players, including natural regeneration and event heals such
     * as angelDescent.
     */
    @SubscribeEvent
    public static void onHeal(net.neoforged.neoforge.event.entity.living.LivingHealEvent event) {
        if (event.getEntity() instanceof Player player && isHealBlocked(player)) event.setCanceled(true);
    }

    /**
     * Stores an absolute end time 6000 ticks (5 minutes) past the current game time rather than a
     * countdown.
     */
    public static void shopBonanza(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        long now = level.getGameTime();
        ModAttachments.setShopPromotionUntil(target, now + 6000L);
        LOGGER.info("AP_EVENT_EFFECT: shop_bonanza:until={}", now + 6000L);
    }

    /**
     * Scans the whole inventory container for card items and removes one item from a uniformly
     * chosen slot. Example: cards in slots 3 and 7 give each a 50% chance, and a stack of 2 drops
     * to 1.
     */
    public static void handErasure(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        List<Integer> cardSlots = new ArrayList<>();
        for (int i = 0; i < target.getInventory().getContainerSize(); i++) {
            if (ModItems.isCardItem(target.getInventory().getItem(i))) cardSlots.add(i);
        }
        if (cardSlots.isEmpty()) {
            LOGGER.info("AP_EVENT_EFFECT: hand_erasure:no_card:target={}", target.getName().getString());
            return;
        }
        int slot = cardSlots.get(target.getRandom().nextInt(cardSlots.size()));
        ItemStack stack = target.getInventory().getItem(slot);
        if (stack.isEmpty()) return;
        // The copy is taken before shrinking so the log can name the erased item.
        ItemStack erased = stack.copy();
        stack.shrink(1);
        // An emptied stack is replaced with ItemStack.EMPTY; a partial stack only needs the
        // inventory marked as changed.
        if (stack.isEmpty()) {
            target.getInventory().setItem(slot, ItemStack.EMPTY);
        } else {
            target.getInventory().setChanged();
        }
        LOGGER.info("AP_EVENT_EFFECT: hand_erasure:erased={}:remaining={}:target={}", erased.getItem(), stack.getCount(), target.getName().getString());
    }

    /**
     * Deals 4 unreducible damage (two hearts) as an event penalty.
     */
    public static void worldCollapse(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        hurtAsEventCardPenalty(level, triggerer, target, 4f, "world_collapse");
    }

    /**
     * Gives one random card from any category plus three star coins.
     */
    public static void giftFromSky(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        RandomCardHandler.giveCardTo(target, RandomCardHandler.CardCategory.ALL);
        giveCoins(target, 3);
        LOGGER.info("AP_EVENT_EFFECT: gift_from_sky:plus=3:target={}", target.getName().getString());
    }

    /**
     * Heals 4, which onHeal cancels while the target is heal-blocked.
     */
    public static void angelDescent(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        target.heal(4f);
    }

    /**
     * The 2 damage is dealt before heal blocking starts. The effects, the block and the timer all
     * last 300 ticks (15 seconds), and the timer callback lifts the block.
     */
    public static void problemDelivery(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        hurtAsEventCardPenalty(level, triggerer, target, 2f, "problem_delivery");
        PlayerEffectProtection.apply(target, new MobEffectInstance(ModEffects.PROBLEM_DELIVERY, 300, 0, false, false, true));
        PlayerEffectProtection.apply(target, new MobEffectInstance(MobEffects.POISON, 300, 0, false, false));
        PlayerEffectProtection.apply(target, new MobEffectInstance(MobEffects.HUNGER, 300, 0, false, false));
        setHealBlocked(target, true);
        EventTimerStore.start(target, ev.id(), 300, p -> setHealBlocked(p, false));
        LOGGER.info("AP_EVENT_EFFECT: problem_delivery:healBlocked=true:target={}", target.getName().getString());
    }

    /**
     * The triggerer stays put; other targets are moved to its coordinates within their own current
     * level.
     */
    public static void crowdedPassage(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        if (target == triggerer) return;
        target.teleportTo(triggerer.getX(), triggerer.getY(), triggerer.getZ());
        LOGGER.info("AP_EVENT_EFFECT: crowded_passage:moved={}", target.getName().getString());
    }

    public static void battleFrenzy(ServerLevel level, Player triggerer, Player target, AstralEvent ev, AstralEventTrigger trigger, int rank) {
        // Gives two epic attack cards.
        for (int i = 0; i < 2; i++) {
            RandomCardHandler.giveFixedCardTo(target, ModItems.ATTACK_CARD_EPIC.get());
        }
    }

    /**
     * Returns false without hurting for a null level or target or a non-positive amount, and falls
     * back to the target as the causing entity when there is no triggerer. The source is tagged as
     * SPELL before hurting so the damage number aggregator sees the tag when the hit lands. The
     * result is whether hurtOrSimulate applied the damage.
     */
    private static boolean hurtAsEventCardPenalty(ServerLevel level, Player triggerer, Player target, float amount, String reason) {
        if (level == null || target == null || amount <= 0f) return false;
        Entity causing = triggerer != null ? triggerer : target;
        var source = ModDamageTypes.unreducibleDamage(level, causing);
        DamageNumberAggregator.tag(target, source, DamageNumberAggregator.Group.SPELL);
        boolean applied = target.hurtOrSimulate(source, amount);
        LOGGER.info("AP_EVENT_PENALTY: tag={}:target={}:causing={}:amount={}:hurt={}",
                reason, target.getName().getString(), causing.getName().getString(), amount, applied);
        return applied;
    }

    private static void giveCoins(Player player, int count) {
        // Hands over one stack of count star coins through ResourceConversion.
        ResourceConversion.giveItem(player, new ItemStack(ModItems.STAR_COIN.get(), count));
    }

    /**
     * Held only in memory and shared by all levels; keyed by UUID so the block follows a player
     * across entity instances with the same UUID.
     */
    private static final Set<UUID> HEAL_BLOCKED = new HashSet<>();

    static void setHealBlocked(Player player, boolean blocked) {
        if (blocked) HEAL_BLOCKED.add(player.getUUID());
        else HEAL_BLOCKED.remove(player.getUUID());
    }

    public static boolean isHealBlocked(Player player) {
        return HEAL_BLOCKED.contains(player.getUUID());
    }

}
