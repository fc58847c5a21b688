package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.KangelFanEffect;
import com.brinoren.astral_dice.effect.KangelFanIndicatorEffect;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.resource.ResourceConversion;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Kangel's sign. Passive fan counter 0-10 plus a coin-granting active.
 *
 * <p><strong>Fan-on-hostile mode:</strong> a fan is granted when a sign
 * wearer directly attacks a hostile entity, or when a wearer is hurt by a
 * living attacker. Each (fan_owner, target) pair adds at most one fan.</p>
 *
 * <p><strong>Ally support:</strong> whenever a fan-eligible hit lands,
 * every other Kangel-sign wearer in the attacker's starengine party also
 * ticks their own fan counter for the same target. Per-(owner, target)
 * dedup still applies, so each wearer's fan growth is bounded by the number
 * of unique targets.</p>
 *
 * Kangel-to-mob hostility uses starengine's {@link PartyRelations}.
 */
@EventBusSubscriber(modid = "astral_dice")
public class KangelSignItem extends BaseSignItem {

    /**
     * Compared against the full registry key string in wearsSignFor.
     */
    public static final String SIGN_ID = "astral_dice:kangel_sign";

    /** Maximum stored fan value. */
    public static final int MAX_FANS = 10;

    /** Cap on how many distinct entities a single wearer can dedup-track. */
    public static final int MAX_TRACKED_TARGETS = 256;
    /**
     * Used only when the owner has no party. The bounding box is inflated by 64 blocks on every
     * side, so the area is a box, not a sphere.
     */
    public static final double ALLY_RADIUS = 64.0;

    /** Thresholds on fan count for the right-click Active. */
    public static final int FAN_FULL_HEAL = 3;
    /**
     * Fans at or above FAN_FULL_HEAL give a full heal. Fans at or above FAN_ALLY_GRANT also pay
     * ALLY_COINS to each ally.
     */
    public static final int FAN_ALLY_GRANT = 9;

    /** Star-coin stipend amounts. */
    public static final int ALLY_COINS = 3;
    /** Armor bonus while a teammate wears Ame's sign. */
    public static final int KANGEL_LINK_DEFENSE = 6;
    /**
     * Attribute key for the Ame-link armor bonus. Setting it to 0 removes the bonus.
     */
    public static final String KANGEL_LINK_DEFENSE_KEY = "ame_link";
    /** Refresh cadence in ticks (1 second). */
    public static final int LINK_REFRESH_INTERVAL_TICKS = 20;

    public KangelSignItem(Item.Properties properties) {
        super(properties);
    }

    // --- Inventory helpers ---

    /** Read the player's own fan counter. */
    public static int getFanCount(Player holder) {
        if (holder == null) return 0;
        return ModAttachments.getKangelFanCount(holder);
    }

    /**
     * Server-side update of the player's own fan counter. Re-mirrors the
     * {@link KangelFanIndicatorEffect} with the clamped value so Kangel
     * teammates can see the new count.
     */
    public static void setFanCount(Player holder, int value) {
        if (holder == null || holder.level().isClientSide()) return;
        // Clamps to 0..MAX_FANS, so 12 stores 10 and -2 stores 0.
        int clamped = Math.max(0, Math.min(MAX_FANS, value));
        ModAttachments.setKangelFanCount(holder, clamped);
        KangelFanIndicatorEffect.mirrorCount(holder, clamped);
    }

    public static void addFans(Player holder, int amount) {
        // Zero is skipped. Negative amounts lower the count through the same clamp.
        if (holder == null || amount == 0) return;
        setFanCount(holder, getFanCount(holder) + amount);
    }

    /** Server-side: clear the persistent dedup ledger. Called when the sign data is cleared. */
    public static void clearFanTargets(Player player) {
        if (player == null) return;
        ModAttachments.setKangelFanTargets(player, "");
    }

    private static List<String> readFanTargets(Player player) {
        String raw = ModAttachments.getKangelFanTargets(player);
        if (raw == null || raw.isEmpty()) return new ArrayList<>();
        // The ledger is a comma-joined UUID string. UUID text contains no commas, so split
        // restores the entries exactly.
        return new ArrayList<>(Arrays.asList(raw.split(",")));
    }

    /**
     * Test-and-mark for the per-player dedup ledger. Returns true when
     * {@code target}'s UUID was not in the ledger and got appended; false
     * when the UUID was already present (no-op). Caps the stored size.
     */
    private static boolean markFanTarget(Player player, LivingEntity target) {
        String uuid = target.getUUID().toString();
        List<String> tracked = readFanTargets(player);
        if (tracked.contains(uuid)) return false;
        tracked.add(uuid);
        while (tracked.size() > MAX_TRACKED_TARGETS) tracked.remove(0);
        ModAttachments.setKangelFanTargets(player, String.join(",", tracked));
        return true;
    }

    /** True if {@code player} currently has a Kangel Sign in any active Curio slot. */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.KANGEL_SIGN.get());
    }

    public static boolean wearsSignFor(Player player) {
        if (player == null) {
            return false;
        }
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        if (curios.isEmpty()) {
            return false;
        }
        return curios.get().findFirstCurio(s -> {
            Identifier key = BuiltInRegistries.ITEM.getKey(s.getItem());
            return key != null && SIGN_ID.equals(key.toString());
        }).isPresent();
    }

    public static boolean hasTeamKangelWearer(Player player) {
        if (player == null) {
            return false;
        }
        if (!PartyRelations.hasTeam(player)) {
            return false;
        }
        for (Player ally : PartyRelations.collectTeamPlayers(player)) {
            if (wearsSignFor(ally)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTeamAmeWearer(Player player) {
        if (player == null) {
            return false;
        }
        if (!PartyRelations.hasTeam(player)) {
            return false;
        }
        for (Player ally : PartyRelations.collectTeamPlayers(player)) {
            if (AmeSignItem.wearsSign(ally)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the triggerer first, but only if they wear the sign, then each other teammate who
     * wears it. Without a party, the list is empty or holds only the triggerer.
     */
    private static List<Player> wearersFor(Player triggerer) {
        List<Player> wearers = new ArrayList<>();
        if (wearsSignFor(triggerer)) {
            wearers.add(triggerer);
        }
        if (!PartyRelations.hasTeam(triggerer)) {
            return wearers;
        }
        for (Player ally : PartyRelations.collectTeamPlayers(triggerer)) {
            if (ally != triggerer && wearsSignFor(ally)) {
                wearers.add(ally);
            }
        }
        return wearers;
    }

    /**
     * Shared fan-mark + tally helper. When {@code markEffect} is true the
     * {@link KangelFanEffect} is applied on {@code victim}. The tally still
     * runs in either mode.
     */
    public static void applyFanTo(Player applier, LivingEntity victim, boolean markEffect) {
        if (applier == null || victim == null) return;
        if (applier.level().isClientSide()) return;
        // The mark is applied even when no wearer gains a fan.
        if (markEffect) {
            KangelFanEffect.applyMark(victim);
        }
        List<Player> wearers = wearersFor(applier);
        for (Player wearer : wearers) {
            // The cap is checked before marking, so a target hit while a wearer is at MAX_FANS is
            // not recorded in that wearer's ledger.
            if (getFanCount(wearer) < MAX_FANS && markFanTarget(wearer, victim)) {
                addFans(wearer, 1);
            }
        }
    }

    // --- Active ---

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        int fans = getFanCount(player);
        // Base: 1 coin plus 1 more per fan count (so 0 fans -> 1 coin, 5 fans -> 6 coins).
        // Hard cap 10 per activation.
        int ownCoins = Math.min(1 + fans, 10);
        giveCoins(player, ownCoins);

        boolean fullHeal = fans >= FAN_FULL_HEAL;
        if (fullHeal) {
            // 3+ fans: fully heal the owner to max HP.
            player.setHealth(player.getMaxHealth());
        }

        int allyCount = 0;
        if (fans >= FAN_ALLY_GRANT) {
            // Fans are counted before coins, heal or allies are applied, so all three thresholds
            // use the same value.
            List<Player> allies = alliesFor(player);
            for (Player ally : allies) {
                giveCoins(ally, ALLY_COINS);
                allyCount++;
            }
        }

        // The four messages cover every mix of heal and ally payout. allyCount is 0 whenever fans
        // are below FAN_ALLY_GRANT or no allies were found.
        if (!fullHeal && allyCount <= 0) {
            sendSignActionBar(player, "msg.astral_dice.kangel_active", ownCoins);
        } else if (fullHeal && allyCount <= 0) {
            sendSignActionBar(player, "msg.astral_dice.kangel_active_heal", ownCoins);
        } else if (!fullHeal) {
            sendSignActionBar(player, "msg.astral_dice.kangel_active_ally", ownCoins, allyCount);
        } else {
            sendSignActionBar(player, "msg.astral_dice.kangel_active_full", ownCoins, allyCount);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Starengine party/team members if the owner is in one, otherwise other
     * living players within {@link #ALLY_RADIUS}.
     */
    private static List<Player> alliesFor(Player player) {
        List<Player> allies = new ArrayList<>();
        if (PartyRelations.hasTeam(player)) {
            for (Player teammate : PartyRelations.collectTeamPlayers(player)) {
                if (teammate != player) {
                    allies.add(teammate);
                }
            }
            return allies;
        }
        // Without a party, any other living player in range counts, whether or not they are in a
        // party.
        allies.addAll(player.level().getEntitiesOfClass(Player.class,
                player.getBoundingBox().inflate(ALLY_RADIUS),
                p -> p != player && p.isAlive()));
        return allies;
    }

    private static void giveCoins(Player player, int count) {
        // Zero or negative counts give nothing.
        if (player == null || count <= 0) return;
        ItemStack coins = new ItemStack(ModItems.STAR_COIN.get(), count);
        ResourceConversion.giveItem(player, coins);
    }

    // --- Fan-on-hostile trigger ---

    /**
     * Each direct player-attack hit on a hostile target adds a fan. Dedup is
     * per-(wearer, target) UUID pair via the player's persistent attachment.
     * Indirect sources are filtered out by the
     * {@code directEntity instanceof Player} gate below.
     *
     * <p>Hostility lookup uses {@link PartyRelations#isHostileTo}.</p>
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackHostile(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        var level = victim.level();
        if (level.isClientSide()) return;

        // Only fire when a *player* directly attacked the victim.
        if (!(event.getSource().getDirectEntity() instanceof Player attacker)) return;

        // No self-hits.
        if (attacker == victim) return;

        // The attacker must wear the sign; the fan credit then goes to every
        // Kangel wearer in {attacker + team}, dedup-keyed by target UUID.
        if (!wearsSignFor(attacker)) return;

        // Hits on non-hostile entities, such as party members, grant no fan.
        if (!PartyRelations.isHostileTo(attacker, victim)) return;

        // Apply the Kangel-Fan mark effect (and credit fan(s)).
        applyFanTo(attacker, victim, true);
    }

    /**
     * Kangel wearers get a fan mark applied to whatever damaged them, which
     * also tallies into shared party wearers.
     */
    @Override
    protected void onHurt(Player player, DamageSource source, float amount) {
        if (player.level().isClientSide()) return;
        // Unlike onAttackHostile, this uses the causing entity, so a shooter behind a projectile
        // is marked too. No hostility check is made.
        if (!(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        if (attacker == player) return;
        if (wearsSignFor(player)) {
            applyFanTo(player, attacker, true);
        }
        // Ame 联动：受击时为相关的 Ame 佩戴者增加好意。
        for (Player ame : AmeSignItem.collectAmeWearers(player)) {
            AmeSignItem.addLoveWithGate(ame);
        }
    }

    /**
     * Returns {@code true} when a Kangel-Fan mitigation should be applied to
     * damage incoming to {@code victim} from {@code source}. The mitigation
     * fires when the attacker carries the {@link KangelFanEffect} mark and
     * the victim has the fan passive (see {@link #wearsFanPassive}).
     */
    public static boolean fanMitigationActive(Player victimPlayer, DamageSource source) {
        if (victimPlayer == null || source == null) return false;
        if (victimPlayer.level().isClientSide()) return false;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return false;
        if (!KangelFanEffect.has(attacker)) return false;
        return wearsFanPassive(victimPlayer);
    }

    public static boolean wearsFanPassive(Player victimPlayer) {
        if (victimPlayer == null) {
            return false;
        }
        if (wearsSignFor(victimPlayer)) {
            return true;
        }
        // An Ame wearer also has the passive when their party contains a Kangel wearer.
        return AmeSignItem.wearsSign(victimPlayer) && hasTeamKangelWearer(victimPlayer);
    }

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        var level = player.level();
        if (level.isClientSide()) return;

        // Mirror the fan counter into the indicator effect so teammates see
        // the live value when they read KangelFanIndicatorEffect.
        int fans = getFanCount(player);
        // Re-mirrors only on a mismatch, so the effect is not reapplied every tick.
        if (KangelFanIndicatorEffect.getCount(player) != fans) {
            KangelFanIndicatorEffect.mirrorCount(player, fans);
        }

        // 联动追踪：每秒刷新一次，同队有 Ame 佩戴者时给予防御加成，否则清除。
        if (level.getGameTime() % LINK_REFRESH_INTERVAL_TICKS != 0L) return;
        boolean link = hasTeamAmeWearer(player);
        DiceCombatModifiers.setDefenseArmorBonus(player, KANGEL_LINK_DEFENSE_KEY,
                link ? KANGEL_LINK_DEFENSE : 0);
    }

    @Override
    protected void clearSignData(Player player, ItemStack stack) {
        super.clearSignData(player, stack);
        // Sets the attachment directly instead of calling setFanCount, so no mirror is re-applied.
        // The indicator is cleared next.
        ModAttachments.setKangelFanCount(player, 0);
        clearFanTargets(player);
        KangelFanIndicatorEffect.clear(player);
        // 清除联动防御加成，不残留。
        DiceCombatModifiers.setDefenseArmorBonus(player, KANGEL_LINK_DEFENSE_KEY, 0);
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        return SignEntitySkills.deny("kangel", owner, "needs_player_team");
    }
}
