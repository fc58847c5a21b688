package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Logic for generating a 3-item chip offer.
 *
 * <p>Algorithm:
 * <ol>
 *   <li>Compute the per-tier overall probability from the player's {@link CardShopShelf#currentStarLevel
 *       dice star level} ({@link ChipShopCatalog#QUALITY_PROB QUALITY_PROB}).</li>
 *   <li>For each of 3 offer slots, sample a tier from that distribution, then sample a chip within
 *       the tier using school weight × category weight (which takes the last pick into account).</li>
 *   <li>Without replacement: once a chip is picked, it is not eligible for later slots.</li>
 * </ol>
 *
 * <p>Randomness is supplied via {@link RandomSource}.
 */
public final class ChipShopRoller {

    /**
     * Curios slot identifier, used both for ownership checks and for counting equipped schools.
     */
    private static final String CHIP_SLOT_ID = "chip";
    /**
     * Only indices 0..35 (hotbar plus main grid) are scanned, so armor and offhand stacks never
     * count as owned.
     */
    private static final int INVENTORY_SLOTS = 36;

    private ChipShopRoller() {
    }

    /**
     * Roll 3 chip offers for {@code holder} using the holder's random source. Excludes chips already
     * present in the player's Curios chip slot and main inventory.
     */
    public static List<ChipShopCatalog.Entry> roll(LivingEntity holder,
                                                   @Nullable ChipShopCatalog.Category lastPick) {
        return roll(holder, holder.getRandom(), lastPick);
    }

    /**
     * Returns at most 3 entries, and fewer when the pool runs dry, no tier can be drawn, or a
     * tier's weights sum to zero. Picks happen in slot order because the slot index feeds the
     * category weight.
     */
    public static List<ChipShopCatalog.Entry> roll(LivingEntity holder,
                                                   RandomSource random,
                                                   @Nullable ChipShopCatalog.Category lastPick) {
        List<ChipShopCatalog.Entry> pool = availablePool(holder);
        Map<ChipShopCatalog.School, Integer> equippedSchools = equippedSchoolCounts(holder);
        int star = starLevel(holder);
        // Indexing by star needs QUALITY_PROB to have at least four rows; starLevel clamps to 0..3
        // to keep this in range.
        double[] qualityProb = ChipShopCatalog.QUALITY_PROB[star];
        List<ChipShopCatalog.Entry> picked = new ArrayList<>(ChipShopCatalog.OFFER_COUNT);

        for (int slot = 0; slot < ChipShopCatalog.OFFER_COUNT; slot++) {
            if (pool.isEmpty()) break;
            int tier = pickTier(pool, qualityProb, random);
            // Zero means no tier has both remaining entries and a positive probability.
            if (tier <= 0) break;
            ChipShopCatalog.Entry chosen =
                    pickWeighted(pool, tier, slot, lastPick, equippedSchools, random);
            // Null means every entry in the drawn tier weighs zero; stop rather than retry
            // forever.
            if (chosen == null) break;
            picked.add(chosen);
            // Removing the pick makes later slots draw without replacement, and pickTier recounts,
            // so an emptied tier drops out.
            pool.remove(chosen);
        }
        return picked;
    }

    /**
     * Returns the catalog entries still eligible for rolling for {@code holder}, i.e. the catalog
     * minus items already owned by the player (Curios chip slot or main inventory).
     */
    public static List<ChipShopCatalog.Entry> availablePool(LivingEntity holder) {
        // The owned set is built once per call and checked for every catalog entry.
        Set<Item> owned = ownedChipItems(holder);
        List<ChipShopCatalog.Entry> all = ChipShopCatalog.entries();
        List<ChipShopCatalog.Entry> pool = new ArrayList<>(all.size());
        for (ChipShopCatalog.Entry entry : all) {
            if (!owned.contains(entry.item())) pool.add(entry);
        }
        return pool;
    }

    /** True iff {@code holder} already owns every catalog entry (no further rolls possible). */
    public static boolean ownsEverything(LivingEntity holder) {
        return availablePool(holder).isEmpty();
    }

    /**
     * A roll-fingerprint string for {@code holder}: the currently equipped dice item id plus its
     * star level. Two players rolling the same dice id at the same star level share the same
     * fingerprint.
     */
    public static String diceKey(LivingEntity holder) {
        // Non-players, a missing Curios inventory and no equipped dice all share the fingerprint
        // "none".
        if (!(holder instanceof Player player)) return "none";
        var inventory = CuriosApi.getCuriosInventory(player);
        if (inventory.isEmpty()) return "none";
        var dice = inventory.get().findFirstCurio(DiceCurioItem::isDiceItem);
        if (dice.isEmpty()) return "none";
        var id = BuiltInRegistries.ITEM.getKey(dice.get().stack().getItem());
        // Format is "<item id>|<star>", e.g. "namespace:path|2"; star uses the same 0..3 clamp as
        // rolling.
        return (id == null ? "unknown" : id.toString()) + "|" + starLevel(player);
    }

    /** Star level of {@code holder} for shop quality, clamped to 0..3. Only players have a dice star level. */
    public static int starLevel(LivingEntity holder) {
        if (holder instanceof Player player) {
            // Clamped so a star level outside 0..3 still indexes a valid QUALITY_PROB row.
            return Math.max(0, Math.min(3, CardShopShelf.currentStarLevel(player)));
        }
        return 0;
    }

    private static int pickTier(List<ChipShopCatalog.Entry> pool,
                                double[] qualityProb,
                                RandomSource random) {
        int[] available = new int[4];
        double total = 0D;
        for (int t = 1; t <= 3; t++) {
            available[t - 1] = countTier(pool, t);
            // Tiers with no entries left add nothing to the total, so the rest are renormalised.
            // With probabilities {0.5, 0.3, 0.2} and tier 2 empty, the total is 0.7: tier 1 wins
            // about 71% of the time and tier 3 about 29%.
            if (available[t - 1] > 0) total += qualityProb[t - 1];
        }
        if (total <= 0D) return 0;
        double roll = random.nextDouble() * total;
        for (int t = 1; t <= 3; t++) {
            if (available[t - 1] <= 0) continue;
            roll -= qualityProb[t - 1];
            // The roll lies in [0, total), so the first tier whose share pushes it below zero
            // wins.
            if (roll < 0D) return t;
        }
        // accumulation rounding -> return the highest available tier
        for (int t = 3; t >= 1; t--) {
            if (available[t - 1] > 0) return t;
        }
        return 0;
    }

    private static int countTier(List<ChipShopCatalog.Entry> pool, int tier) {
        int count = 0;
        for (ChipShopCatalog.Entry entry : pool) {
            if (entry.tier() == tier) count++;
        }
        return count;
    }

    private static ChipShopCatalog.Entry pickWeighted(List<ChipShopCatalog.Entry> pool,
                                                      int tier,
                                                      int slot,
                                                      @Nullable ChipShopCatalog.Category lastPick,
                                                      Map<ChipShopCatalog.School, Integer> equippedSchools,
                                                      RandomSource random) {
        double total = 0D;
        for (ChipShopCatalog.Entry entry : pool) {
            if (entry.tier() != tier) continue;
            total += weightOf(entry, slot, lastPick, equippedSchools);
        }
        if (total <= 0D) return null;

        double roll = random.nextDouble() * total;
        // Tracks the last entry of the tier so that rounding, which can leave the roll at or above
        // zero, still yields a pick.
        ChipShopCatalog.Entry fallback = null;
        for (ChipShopCatalog.Entry entry : pool) {
            if (entry.tier() != tier) continue;
            fallback = entry;
            roll -= weightOf(entry, slot, lastPick, equippedSchools);
            if (roll < 0D) return entry;
        }
        return fallback;
    }

    private static double weightOf(ChipShopCatalog.Entry entry,
                                   int slot,
                                   @Nullable ChipShopCatalog.Category lastPick,
                                   Map<ChipShopCatalog.School, Integer> equippedSchools) {
        // Counts only equipped chips of this entry's school; the final weight is the school factor
        // times the slot and last-pick category factor.
        int sameSchool = equippedSchools.getOrDefault(entry.school(), 0);
        return ChipShopCatalog.schoolWeight(sameSchool)
                * ChipShopCatalog.categoryWeight(slot, entry.category(), lastPick);
    }

    /** True iff {@code entry} is already present in {@code holder}'s Curios chip slot or inventory. */
    public static boolean isOwned(LivingEntity holder, ChipShopCatalog.Entry entry) {
        return ownedChipItems(holder).contains(entry.item());
    }

    /** Distinct {@link Item}s the player already owns (Curios chip slot and main inventory). */
    public static Set<Item> ownedChipItems(LivingEntity holder) {
        Set<Item> owned = new HashSet<>();
        // Because this is a set of Items, a chip held in both the Curios slot and the inventory
        // counts once.
        CurioSlotUtil.forEachCurioStack(holder, CHIP_SLOT_ID, stack -> owned.add(stack.getItem()));
        if (holder instanceof Player player) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < INVENTORY_SLOTS; i++) {
                ItemStack stack = inventory.getItem(i);
                // Empty stacks are skipped so the empty item never appears as owned.
                if (!stack.isEmpty()) owned.add(stack.getItem());
            }
        }
        return owned;
    }

    private static Map<ChipShopCatalog.School, Integer> equippedSchoolCounts(LivingEntity holder) {
        // Only the chip slot counts here; chips sitting in the inventory do not affect school
        // weights.
        Map<ChipShopCatalog.School, Integer> counts = new EnumMap<>(ChipShopCatalog.School.class);
        CurioSlotUtil.forEachCurioStack(holder, CHIP_SLOT_ID,
                stack -> ChipShopCatalog.schoolOf(stack).ifPresent(school ->
                        counts.merge(school, 1, Integer::sum)));
        return counts;
    }
}
