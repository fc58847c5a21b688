/*
 * Registers every item of the mod under the astral_dice namespace through one deferred register,
 * each public constant holding the handle to its entry. Worn pieces get single-stack properties,
 * chips and most shop cards get a rarity through the small property helpers, plain materials use
 * default properties, and four block items are queued in the static block. Static field
 * initializers and that block run in textual order when the class initializes, so all entries are
 * queued on ITEMS in the order they appear. The closing predicates sort item stacks into cards,
 * combat cards and effect cards by item class and registry path.
 */
package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.card.BarricadeCardItem;
import com.brinoren.astral_dice.item.card.BaseEffectCardItem;
import com.brinoren.astral_dice.item.card.CardItem;
import com.brinoren.astral_dice.item.card.DirectionalBlastCardItem;
import com.brinoren.astral_dice.item.card.LivingPageCardItem;
import com.brinoren.astral_dice.item.card.MonsterBrickCardItem;
import com.brinoren.astral_dice.item.card.MonsterLaserCardItem;
import com.brinoren.astral_dice.item.card.OrbitalStrikeCardItem;
import com.brinoren.astral_dice.item.card.RepulsionCardItem;
import com.brinoren.astral_dice.item.chip.AbyssReagentChipItem;
import com.brinoren.astral_dice.item.chip.AtmChipItem;
import com.brinoren.astral_dice.item.chip.BankCardChipItem;
import com.brinoren.astral_dice.item.chip.BaseChipItem;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.astral_dice.item.chip.ExtraBatteryChipItem;
import com.brinoren.astral_dice.item.chip.FanBigChipItem;
import com.brinoren.astral_dice.item.chip.FanSmallChipItem;
import com.brinoren.astral_dice.item.chip.FlashlightBurstChipItem;
import com.brinoren.astral_dice.item.chip.FortuneStickChipItem;
import com.brinoren.astral_dice.item.chip.HolySwordGuardChipItem;
import com.brinoren.astral_dice.item.chip.InfiniteGridChipItem;
import com.brinoren.astral_dice.item.chip.MemberRecommendationChipItem;
import com.brinoren.astral_dice.item.chip.PerfectBranchChipItem;
import com.brinoren.astral_dice.item.chip.SensorChipItem;
import com.brinoren.astral_dice.item.chip.SwordInStoneLegendaryChipItem;
import com.brinoren.astral_dice.item.chip.VitaminPillChipItem;
import com.brinoren.astral_dice.item.chip.WarpEngineChipItem;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import com.brinoren.astral_dice.item.sign.AlSignItem;
import com.brinoren.astral_dice.item.sign.AlanaSignItem;
import com.brinoren.astral_dice.item.sign.AmeSignItem;
import com.brinoren.astral_dice.item.sign.BaseSignItem;
import com.brinoren.astral_dice.item.sign.DeepseekSignItem;
import com.brinoren.astral_dice.item.sign.DorothySignItem;
import com.brinoren.astral_dice.item.sign.FannySignItem;
import com.brinoren.astral_dice.item.sign.InkShadowSignItem;
import com.brinoren.astral_dice.item.sign.JillSignItem;
import com.brinoren.astral_dice.item.sign.KangelSignItem;
import com.brinoren.astral_dice.item.sign.LinglingSignItem;
import com.brinoren.astral_dice.item.sign.MamushiSignItem;
import com.brinoren.astral_dice.item.sign.MisakiSignItem;
import com.brinoren.astral_dice.item.sign.ParunanSignItem;
import com.brinoren.astral_dice.item.sign.SouriSignItem;
import com.brinoren.astral_dice.item.sign.SykesSignItem;
import com.brinoren.astral_dice.item.sign.TeruSignItem;
import com.brinoren.astral_dice.item.sign.Z3000SignItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Items of the mod. Dice, signs and chips are worn in Curios slots and do not stack. Chips and
 * the shop cards carry the rarity of their shop tier (chip catalog tier, card pool weight tier).
 * Items with no class of their own use the sign, chip or card base class.
 */
public final class ModItems {

    /**
     * Every registerItem, registerSimpleItem and registerSimpleBlockItem call in this class queues
     * an entry on this register; the namespace turns a name such as dice into the id
     * astral_dice:dice.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("astral_dice");

    // ---- 骰子 ----
    public static final DeferredItem<DiceCurioItem> DICE = ITEMS.registerItem("dice", DiceCurioItem::new, single());
    /**
     * Each dice uses the DiceCurioItem class as a constructor reference that registerItem calls
     * with the single() properties, so within this class only the registry name tells one dice
     * from another.
     */
    public static final DeferredItem<DiceCurioItem> GOLDEN_DICE = ITEMS.registerItem("golden_dice", DiceCurioItem::new, single());
    /**
     * Because the factory is a constructor reference, changing the DiceCurioItem constructor
     * signature breaks every dice line at once.
     */
    public static final DeferredItem<DiceCurioItem> GLASS_DICE = ITEMS.registerItem("glass_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> NETHERRACK_DICE = ITEMS.registerItem("netherrack_dice", DiceCurioItem::new, single());
    /**
     * single() builds a new Properties object on each call, so no two dice share one Properties
     * instance that a later change could alter for both.
     */
    public static final DeferredItem<DiceCurioItem> DIAMOND_DICE = ITEMS.registerItem("diamond_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> NETHERITE_DICE = ITEMS.registerItem("netherite_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> EMERALD_DICE = ITEMS.registerItem("emerald_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> OBSIDIAN_DICE = ITEMS.registerItem("obsidian_dice", DiceCurioItem::new, single());
    /**
     * Field initializers run top to bottom, so the dice are queued on ITEMS before the signs,
     * chips, cards and materials that follow.
     */
    public static final DeferredItem<DiceCurioItem> WEIRD_DICE = ITEMS.registerItem("weird_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> CRIMSON_DICE = ITEMS.registerItem("crimson_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> AMETHYST_DICE = ITEMS.registerItem("amethyst_dice", DiceCurioItem::new, single());
    public static final DeferredItem<DiceCurioItem> ENDER_DICE = ITEMS.registerItem("ender_dice", DiceCurioItem::new, single());
    /**
     * A new dice added here only needs a registry name that is unique within ITEMS, since the id
     * is built from that name alone.
     */
    public static final DeferredItem<DiceCurioItem> NETHER_STAR_DICE = ITEMS.registerItem("nether_star_dice", DiceCurioItem::new, single());

    // ---- 印记 ----
    public static final DeferredItem<ParunanSignItem> PARUNAN_SIGN = ITEMS.registerItem("parunan_sign", ParunanSignItem::new, single());
    /**
     * Signs without behaviour of their own use BaseSignItem, while the others get a dedicated
     * subclass; each field is typed by the class it creates, so callers get the subclass from
     * get() without a cast.
     */
    public static final DeferredItem<BaseSignItem> JASMINE_SIGN = ITEMS.registerItem("jasmine_sign", BaseSignItem::new, single());
    public static final DeferredItem<MisakiSignItem> MISAKI_SIGN = ITEMS.registerItem("misaki_sign", MisakiSignItem::new, single());
    /**
     * Several signs share BaseSignItem and the same single() properties, so in this class they
     * differ only by registry name.
     */
    public static final DeferredItem<BaseSignItem> MIMI_SIGN = ITEMS.registerItem("mimi_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> LULU_SIGN = ITEMS.registerItem("lulu_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> KOMACHI_SIGN = ITEMS.registerItem("komachi_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> PADMAN_SIGN = ITEMS.registerItem("padman_sign", BaseSignItem::new, single());
    /**
     * The field type matches the factory's class, so FANNY_SIGN.get() yields a FannySignItem
     * directly.
     */
    public static final DeferredItem<FannySignItem> FANNY_SIGN = ITEMS.registerItem("fanny_sign", FannySignItem::new, single());
    public static final DeferredItem<BaseSignItem> RIN_SIGN = ITEMS.registerItem("rin_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> HAIQING_SIGN = ITEMS.registerItem("haiqing_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> PAPARA_SIGN = ITEMS.registerItem("papara_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> BONNIE_SIGN = ITEMS.registerItem("bonnie_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> FEN_SIGN = ITEMS.registerItem("fen_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> NANCY_LU_SIGN = ITEMS.registerItem("nancy_lu_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> MOSES_SIGN = ITEMS.registerItem("moses_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> PANDAMAN_SIGN = ITEMS.registerItem("pandaman_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> REN_SIGN = ITEMS.registerItem("ren_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> ZHAO_SIGN = ITEMS.registerItem("zhao_sign", BaseSignItem::new, single());
    public static final DeferredItem<TeruSignItem> TERU_SIGN = ITEMS.registerItem("teru_sign", TeruSignItem::new, single());
    public static final DeferredItem<BaseSignItem> NARDIS_SIGN = ITEMS.registerItem("nardis_sign", BaseSignItem::new, single());
    public static final DeferredItem<MamushiSignItem> MAMUSHI_SIGN = ITEMS.registerItem("mamushi_sign", MamushiSignItem::new, single());
    public static final DeferredItem<BaseSignItem> SHERRY_SIGN = ITEMS.registerItem("sherry_sign", BaseSignItem::new, single());
    public static final DeferredItem<BaseSignItem> HANNA_SIGN = ITEMS.registerItem("hanna_sign", BaseSignItem::new, single());
    public static final DeferredItem<KangelSignItem> KANGEL_SIGN = ITEMS.registerItem("kangel_sign", KangelSignItem::new, single());
    public static final DeferredItem<AmeSignItem> AME_SIGN = ITEMS.registerItem("ame_sign", AmeSignItem::new, single());
    public static final DeferredItem<BaseSignItem> MEGAS_SIGN = ITEMS.registerItem("megas_sign", BaseSignItem::new, single());
    public static final DeferredItem<LinglingSignItem> LINGLING_SIGN = ITEMS.registerItem("lingling_sign", LinglingSignItem::new, single());
    public static final DeferredItem<JillSignItem> JILL_SIGN = ITEMS.registerItem("jill_sign", JillSignItem::new, single());
    public static final DeferredItem<SouriSignItem> SOURI_SIGN = ITEMS.registerItem("souri_sign", SouriSignItem::new, single());
    public static final DeferredItem<AlSignItem> AL_SIGN = ITEMS.registerItem("al_sign", AlSignItem::new, single());
    /**
     * The constant name INKSHADOW_SIGN and the registry name inkshadow_sign are separate strings;
     * anything that looks the item up by id must use inkshadow_sign.
     */
    public static final DeferredItem<InkShadowSignItem> INKSHADOW_SIGN = ITEMS.registerItem("inkshadow_sign", InkShadowSignItem::new, single());
    public static final DeferredItem<DorothySignItem> DOROTHY_SIGN = ITEMS.registerItem("dorothy_sign", DorothySignItem::new, single());
    public static final DeferredItem<AlanaSignItem> ALANA_SIGN = ITEMS.registerItem("alana_sign", AlanaSignItem::new, single());
    public static final DeferredItem<DeepseekSignItem> DEEPSEEK_SIGN = ITEMS.registerItem("deepseek_sign", DeepseekSignItem::new, single());
    public static final DeferredItem<SykesSignItem> SYKES_SIGN = ITEMS.registerItem("sykes_sign", SykesSignItem::new, single());
    /**
     * Every sign is registered with single() and no rarity argument, so signs keep the default
     * common rarity, unlike the chips that follow.
     */
    public static final DeferredItem<Z3000SignItem> Z3000_SIGN = ITEMS.registerItem("z3000_sign", Z3000SignItem::new, single());

    // ---- 芯片（注册名 = 芯片目录 id）----
    public static final DeferredItem<AtmChipItem> ATM = ITEMS.registerItem("atm_chip", AtmChipItem::new, single(AstralRarities.RARE));
    /**
     * Both bank card chips share BankCardChipItem; the lambda adapts its two-argument constructor
     * to the one-argument factory registerItem expects, passing STARLIGHT_HIGH here and
     * STARLIGHT_LOW for the low variant.
     */
    public static final DeferredItem<BankCardChipItem> BANK_CARD_HIGH = ITEMS.registerItem("bank_card_high_chip", p -> new BankCardChipItem(p, BankCardChipItem.STARLIGHT_HIGH), single(AstralRarities.EPIC));
    /**
     * The low variant pairs STARLIGHT_LOW with RARE, one tier under the EPIC high variant.
     */
    public static final DeferredItem<BankCardChipItem> BANK_CARD_LOW = ITEMS.registerItem("bank_card_low_chip", p -> new BankCardChipItem(p, BankCardChipItem.STARLIGHT_LOW), single(AstralRarities.RARE));
    /**
     * The unlimited variant is a plain BaseChipItem rather than a BankCardChipItem, so it is given
     * neither STARLIGHT constant.
     */
    public static final DeferredItem<BaseChipItem> BANK_CARD_UNLIMITED = ITEMS.registerItem("bank_card_unlimited_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> EIGHT_SIDED_DICE = ITEMS.registerItem("eight_sided_dice_chip", BaseChipItem::new, single(AstralRarities.RARE));
    /**
     * single(rarity) applies stack size one first and then the rarity, so every chip registered
     * this way is both unstackable and tiered.
     */
    public static final DeferredItem<ExtraBatteryChipItem> EXTRA_BATTERY_CHIP = ITEMS.registerItem("extra_battery_chip", ExtraBatteryChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<FlashlightBurstChipItem> FLASHLIGHT_BURST_CHIP = ITEMS.registerItem("flashlight_burst_chip", FlashlightBurstChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> FLASHLIGHT_CHIP = ITEMS.registerItem("flashlight_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<FortuneStickChipItem> FORTUNE_STICK_CHIP = ITEMS.registerItem("fortune_stick_chip", FortuneStickChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> GOLDEN_SHOOTING_STAR_CHIP = ITEMS.registerItem("golden_shooting_star_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> PURPLE_SHOOTING_STAR_CHIP = ITEMS.registerItem("purple_shooting_star_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> STAR_COIN_HAMMER = ITEMS.registerItem("star_coin_hammer_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    /**
     * HealingManager grants and revokes the healing effect using AbyssReagentChipItem.EQUIP_POINTS
     * and passes the health each periodic heal actually restored to
     * AbyssReagentChipItem.onPeriodicHealing.
     */
    public static final DeferredItem<AbyssReagentChipItem> ABYSS_REAGENT_CHIP = ITEMS.registerItem("abyss_reagent_chip", AbyssReagentChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> BIG_BOWL_STEW_CHIP = ITEMS.registerItem("big_bowl_stew_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    /**
     * Chips with no class of their own are plain BaseChipItems whose registrations differ only in
     * registry name and rarity.
     */
    public static final DeferredItem<BaseChipItem> BUFFER_SHIELD = ITEMS.registerItem("buffer_shield_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> CANDY_CHIP = ITEMS.registerItem("candy_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> CUTTER_BLADE_CHIP = ITEMS.registerItem("cutter_blade_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> CUTTER_CHIP = ITEMS.registerItem("cutter_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> FRIENDSHIP_BADGE = ITEMS.registerItem("friendship_badge_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> MEDKIT_COMPLETE_CHIP = ITEMS.registerItem("medkit_complete_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    /**
     * The emergency and complete medkit chips are separate BaseChipItems, RARE and LEGENDARY, with
     * no shared variant constant between them.
     */
    public static final DeferredItem<BaseChipItem> MEDKIT_EMERGENCY_CHIP = ITEMS.registerItem("medkit_emergency_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<VitaminPillChipItem> VITAMIN_PILL_CHIP = ITEMS.registerItem("vitamin_pill_chip", VitaminPillChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> EAGLE_SCOPE_CHIP = ITEMS.registerItem("eagle_scope_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    /**
     * The big and small fans use separate classes and different rarities: EPIC for the big one,
     * RARE for the small one.
     */
    public static final DeferredItem<FanBigChipItem> HAND_FAN_BIG_CHIP = ITEMS.registerItem("hand_fan_big_chip", FanBigChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<FanSmallChipItem> HAND_FAN_SMALL_CHIP = ITEMS.registerItem("hand_fan_small_chip", FanSmallChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> MAGIC_QUIVER = ITEMS.registerItem("magic_quiver_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> MARKER_SPRAYER_CHIP = ITEMS.registerItem("marker_sprayer_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> NINJA_STAR_CHIP = ITEMS.registerItem("ninja_star_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> SCOPE_CHIP = ITEMS.registerItem("scope_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<SensorChipItem> SENSOR_CHIP = ITEMS.registerItem("sensor_chip", SensorChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> TARGET_CHIP = ITEMS.registerItem("target_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> ADVANCED_PERIPHERALS = ITEMS.registerItem("advanced_peripherals_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> AIRBAG_CHIP = ITEMS.registerItem("airbag_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    /**
     * One of the chips with a dedicated class; its field is typed CurrentCoreChipItem so that
     * class's members are reachable through get().
     */
    public static final DeferredItem<CurrentCoreChipItem> CURRENT_CORE_CHIP = ITEMS.registerItem("current_core_chip", CurrentCoreChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> ELECTRIC_GLOVE_CHIP = ITEMS.registerItem("electric_glove_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> ELECTRIC_SWORD = ITEMS.registerItem("electric_sword_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> ENERGY_RECYCLER = ITEMS.registerItem("energy_recycler_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<InfiniteGridChipItem> INFINITE_GRID_CHIP = ITEMS.registerItem("infinite_grid_chip", InfiniteGridChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> PERPETUAL_MOTION = ITEMS.registerItem("perpetual_motion_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> PRIMORDIAL_CORE_CHIP = ITEMS.registerItem("primordial_core_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> RAILGUN_CHIP = ITEMS.registerItem("railgun_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<WarpEngineChipItem> WARP_ENGINE_CHIP = ITEMS.registerItem("warp_engine_chip", WarpEngineChipItem::new, single(AstralRarities.RARE));
    /**
     * The two adrenaline chips are distinct items, LEGENDARY for high and EPIC for low, unlike the
     * bank card and boxing gloves pairs whose low variant is RARE.
     */
    public static final DeferredItem<BaseChipItem> ADRENALINE_HIGH = ITEMS.registerItem("adrenaline_high_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> ADRENALINE_LOW = ITEMS.registerItem("adrenaline_low_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> BIG_BACKPACK_CHIP = ITEMS.registerItem("big_backpack_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> BOOKMARK_CHIP = ITEMS.registerItem("bookmark_chip", BaseChipItem::new, single(AstralRarities.RARE));
    /**
     * The high, medium and low boxing gloves are three separate items that differ here only in
     * rarity: LEGENDARY, EPIC and RARE.
     */
    public static final DeferredItem<BaseChipItem> BOXING_GLOVES_HIGH = ITEMS.registerItem("boxing_gloves_high_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> BOXING_GLOVES_LOW = ITEMS.registerItem("boxing_gloves_low_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> BOXING_GLOVES_MEDIUM = ITEMS.registerItem("boxing_gloves_medium_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> CURSED_SWORD = ITEMS.registerItem("cursed_sword_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> MAGIC_TOME_CHIP = ITEMS.registerItem("magic_tome_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<MemberRecommendationChipItem> MEMBER_RECOMMENDATION_CHIP = ITEMS.registerItem("member_recommendation_chip", MemberRecommendationChipItem::new, single(AstralRarities.RARE));
    /**
     * Same three-tier pattern as the boxing gloves; the fields are listed high, low, medium, and
     * that order does not change the rarity each receives.
     */
    public static final DeferredItem<BaseChipItem> MOTO_HELMET_HIGH = ITEMS.registerItem("moto_helmet_high_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> MOTO_HELMET_LOW = ITEMS.registerItem("moto_helmet_low_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> MOTO_HELMET_MEDIUM = ITEMS.registerItem("moto_helmet_medium_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<PerfectBranchChipItem> PERFECT_BRANCH_CHIP = ITEMS.registerItem("perfect_branch_chip", PerfectBranchChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> PIERCING_GUN = ITEMS.registerItem("piercing_gun_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> PIGGY_BANK_CHIP = ITEMS.registerItem("piggy_bank_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> REVENGE_HALBERD = ITEMS.registerItem("revenge_halberd_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> SANDWICH_HIGH = ITEMS.registerItem("sandwich_high_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> SANDWICH_LOW = ITEMS.registerItem("sandwich_low_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> SANDWICH_MEDIUM = ITEMS.registerItem("sandwich_medium_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<BaseChipItem> SATELLITE_CHIP = ITEMS.registerItem("satellite_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> SMART_WATCH_CHIP = ITEMS.registerItem("smart_watch_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    /**
     * The speed skates repeat the LEGENDARY, RARE, EPIC mapping for high, low and medium.
     */
    public static final DeferredItem<BaseChipItem> SPEED_SKATES_HIGH = ITEMS.registerItem("speed_skates_high_chip", BaseChipItem::new, single(AstralRarities.LEGENDARY));
    public static final DeferredItem<BaseChipItem> SPEED_SKATES_LOW = ITEMS.registerItem("speed_skates_low_chip", BaseChipItem::new, single(AstralRarities.RARE));
    public static final DeferredItem<BaseChipItem> SPEED_SKATES_MEDIUM = ITEMS.registerItem("speed_skates_medium_chip", BaseChipItem::new, single(AstralRarities.EPIC));
    /**
     * The epic Sword in Stone chip is created from HolySwordGuardChipItem while the legendary one
     * has its own SwordInStoneLegendaryChipItem class, so the two tiers are built from different
     * classes.
     */
    public static final DeferredItem<HolySwordGuardChipItem> SWORD_IN_STONE_EPIC_CHIP = ITEMS.registerItem("sword_in_stone_epic_chip", HolySwordGuardChipItem::new, single(AstralRarities.EPIC));
    public static final DeferredItem<SwordInStoneLegendaryChipItem> SWORD_IN_STONE_LEGENDARY_CHIP = ITEMS.registerItem("sword_in_stone_legendary_chip", SwordInStoneLegendaryChipItem::new, single(AstralRarities.LEGENDARY));
    /**
     * Last chip; every chip in this block goes through single(rarity), so none of them stack.
     */
    public static final DeferredItem<BaseChipItem> WHETSTONE_CHIP = ITEMS.registerItem("whetstone_chip", BaseChipItem::new, single(AstralRarities.EPIC));

    // ---- 卡牌（档位 = 卡商卡池权重档）----
    public static final DeferredItem<CardItem> ATTACK_CARD_MEDIUM = ITEMS.registerItem("attack_card_medium", CardItem::new, tier(AstralRarities.RARE));
    /**
     * Cards use tier() rather than single(), so they keep the default stack size and only gain a
     * rarity; the medium, large and epic attack cards all sit in the RARE tier.
     */
    public static final DeferredItem<CardItem> ATTACK_CARD_LARGE = ITEMS.registerItem("attack_card_large", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> ATTACK_CARD_EPIC = ITEMS.registerItem("attack_card_epic", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> ATTACK_CARD_SHADOW_STRIKE = ITEMS.registerItem("attack_card_shadow_strike", CardItem::new, tier(AstralRarities.RARE));
    /**
     * Attack card rarity as listed: four RARE cards, then meito at EPIC and charge at LEGENDARY,
     * followed by three cards with no tier.
     */
    public static final DeferredItem<CardItem> ATTACK_CARD_MEITO = ITEMS.registerItem("attack_card_meito", CardItem::new, tier(AstralRarities.EPIC));
    public static final DeferredItem<CardItem> ATTACK_CARD_CHARGE = ITEMS.registerItem("attack_card_charge", CardItem::new, tier(AstralRarities.LEGENDARY));
    /**
     * Registered without properties, so this card gets default Item.Properties with common rarity
     * and default stack size; its attack_card prefix still makes isCombatCard treat it as a combat
     * card.
     */
    public static final DeferredItem<CardItem> ATTACK_CARD_FULL_POWER = ITEMS.registerItem("attack_card_full_power", CardItem::new);
    public static final DeferredItem<CardItem> ATTACK_CARD_BITE = ITEMS.registerItem("attack_card_bite", CardItem::new);
    public static final DeferredItem<CardItem> ATTACK_CARD_DRAGON_ROAR = ITEMS.registerItem("attack_card_dragon_roar", CardItem::new);
    /**
     * Defense cards share the defense_card prefix that isCombatCard checks, so renaming one
     * without that prefix would move it into the effect-card group.
     */
    public static final DeferredItem<CardItem> DEFENSE_CARD_MEDIUM = ITEMS.registerItem("defense_card_medium", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> DEFENSE_CARD_LARGE = ITEMS.registerItem("defense_card_large", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> DEFENSE_CARD_EPIC = ITEMS.registerItem("defense_card_epic", CardItem::new, tier(AstralRarities.RARE));
    /**
     * Paths starting with effect_card match neither combat prefix, so isCombatCard returns false
     * and isEffectCard returns true for these.
     */
    public static final DeferredItem<CardItem> EFFECT_CARD_BERSERK = ITEMS.registerItem("effect_card_berserk", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> EFFECT_CARD_FIGHT_POISON_WITH_POISON = ITEMS.registerItem("effect_card_fight_poison_with_poison", CardItem::new, tier(AstralRarities.RARE));
    /**
     * Whether this card passes isCardItem depends on BarricadeCardItem being a CardItem or a
     * BaseEffectCardItem; its path already rules it out as a combat card.
     */
    public static final DeferredItem<BarricadeCardItem> EFFECT_CARD_BARRICADE = ITEMS.registerItem("effect_card_barricade", BarricadeCardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> EFFECT_CARD_KING_POWER = ITEMS.registerItem("effect_card_king_power", CardItem::new, tier(AstralRarities.EPIC));
    public static final DeferredItem<CardItem> EFFECT_CARD_UNWAVERING = ITEMS.registerItem("effect_card_unwavering", CardItem::new, tier(AstralRarities.EPIC));
    /**
     * The only effect_card entry registered without a tier, so it keeps the default rarity and
     * stack size.
     */
    public static final DeferredItem<RepulsionCardItem> EFFECT_CARD_REPULSION = ITEMS.registerItem("effect_card_repulsion", RepulsionCardItem::new);
    /**
     * Monster card paths lack both combat prefixes, so if their classes pass isCardItem they count
     * as effect cards.
     */
    public static final DeferredItem<MonsterLaserCardItem> MONSTER_LASER_CARD = ITEMS.registerItem("monster_laser_card", MonsterLaserCardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<MonsterBrickCardItem> MONSTER_BRICK_CARD = ITEMS.registerItem("monster_brick_card", MonsterBrickCardItem::new, tier(AstralRarities.EPIC));
    /**
     * Orbital strike and directional blast are the two LEGENDARY cards after the charge attack
     * card; neither path has a combat prefix.
     */
    public static final DeferredItem<OrbitalStrikeCardItem> ORBITAL_STRIKE_CARD = ITEMS.registerItem("orbital_strike_card", OrbitalStrikeCardItem::new, tier(AstralRarities.LEGENDARY));
    public static final DeferredItem<DirectionalBlastCardItem> DIRECTIONAL_BLAST_CARD = ITEMS.registerItem("directional_blast_card", DirectionalBlastCardItem::new, tier(AstralRarities.LEGENDARY));
    /**
     * These plain CardItems pass isCardItem through the CardItem check, and their paths fail
     * startsWith for both attack_card and defense_card, so they are effect cards.
     */
    public static final DeferredItem<CardItem> CHOCOLATE_CAKE = ITEMS.registerItem("chocolate_cake", CardItem::new, tier(AstralRarities.RARE));
    public static final DeferredItem<CardItem> YOU_HAVE_I_HAVE = ITEMS.registerItem("you_have_i_have", CardItem::new, tier(AstralRarities.RARE));
    /**
     * Hamburger, luxury feast and express delivery sit in the EPIC tier with default stack size.
     */
    public static final DeferredItem<CardItem> HAMBURGER = ITEMS.registerItem("hamburger", CardItem::new, tier(AstralRarities.EPIC));
    public static final DeferredItem<CardItem> LUXURY_FEAST = ITEMS.registerItem("luxury_feast", CardItem::new, tier(AstralRarities.EPIC));
    public static final DeferredItem<CardItem> EXPRESS_DELIVERY = ITEMS.registerItem("express_delivery", CardItem::new, tier(AstralRarities.EPIC));
    /**
     * The last four cards pass no properties at all, so each keeps default rarity and stack size.
     */
    public static final DeferredItem<CardItem> FATE_GUIDANCE_CARD = ITEMS.registerItem("fate_guidance_card", CardItem::new);
    public static final DeferredItem<CardItem> FU_CARD = ITEMS.registerItem("fu_card", CardItem::new);
    public static final DeferredItem<CardItem> HUO_CARD = ITEMS.registerItem("huo_card", CardItem::new);
    /**
     * Registered with LivingPageCardItem as its own class; it is sorted by the card predicates
     * only if that class extends one of the two card base classes.
     */
    public static final DeferredItem<LivingPageCardItem> LIVING_PAGE = ITEMS.registerItem("living_page", LivingPageCardItem::new);

    // ---- 道具与材料 ----
    public static final DeferredItem<RepulsionItem> REPULSION = ITEMS.registerItem("repulsion", RepulsionItem::new, single());
    /**
     * registerSimpleItem builds a plain Item with default properties, so these materials stack
     * normally and keep the default rarity with no behaviour of their own.
     */
    public static final DeferredItem<Item> STAR_COIN = ITEMS.registerSimpleItem("star_coin");
    public static final DeferredItem<Item> STAR_COIN_BAG = ITEMS.registerSimpleItem("star_coin_bag");
    public static final DeferredItem<Item> STAR_COIN_DUST = ITEMS.registerSimpleItem("star_coin_dust");
    public static final DeferredItem<Item> STAR_PLATE = ITEMS.registerSimpleItem("star_plate");
    public static final DeferredItem<Item> GOLDEN_STAR_PLATE = ITEMS.registerSimpleItem("golden_star_plate");
    /**
     * Unlike the chips and signs above, these blanks are plain Items rather than BaseChipItem or
     * BaseSignItem instances.
     */
    public static final DeferredItem<Item> BLANK_CHIP = ITEMS.registerSimpleItem("blank_chip");
    public static final DeferredItem<Item> BLANK_SIGN = ITEMS.registerSimpleItem("blank_sign");
    public static final DeferredItem<Item> CONDUCTIVE_WIRE = ITEMS.registerSimpleItem("conductive_wire");
    public static final DeferredItem<Item> MARK_PAINT = ITEMS.registerSimpleItem("mark_paint");
    public static final DeferredItem<Item> REGENERATION_REAGENT = ITEMS.registerSimpleItem("regeneration_reagent");
    public static final DeferredItem<Item> VACUUM_PIECE = ITEMS.registerSimpleItem("vacuum_piece");
    /**
     * The ticket keeps default properties, so unlike the worn items it stacks; EventTicketItem.use
     * removes one per accepted event.
     */
    public static final DeferredItem<EventTicketItem> EVENT_TICKET = ITEMS.registerItem("event_ticket", EventTicketItem::new);

    static {
        // Block items of the placeable blocks; the collision blocks have none.
        ITEMS.registerSimpleBlockItem("astral_anvil", ModBlocks.ASTRAL_ANVIL);
        // Each block item takes its block handle from ModBlocks and default properties; reading
        // ModBlocks here initializes that class first if it has not been, and the static block
        // runs after all item fields above it.
        ITEMS.registerSimpleBlockItem("card_shop", ModBlocks.CARD_SHOP);
        ITEMS.registerSimpleBlockItem("chip_shop", ModBlocks.CHIP_SHOP);
        // The event drawer's block item is queued last, after every item field in this class.
        ITEMS.registerSimpleBlockItem("event_drawer", ModBlocks.EVENT_DRAWER);
    }

    /**
     * Private so the class is only used through its static handles and predicates.
     */
    private ModItems() {
    }

    /**
     * Returns a fresh Properties with stack size one on each call; used for every dice, sign and
     * chip and for the repulsion item.
     */
    private static Item.Properties single() {
        return new Item.Properties().stacksTo(1);
    }

    /**
     * Builds on single(), so the result has stack size one and the rarity; getValue() unwraps the
     * EnumProxy into the Rarity constant it holds.
     */
    private static Item.Properties single(EnumProxy<net.minecraft.world.item.Rarity> rarity) {
        return single().rarity(rarity.getValue());
    }

    /**
     * Unlike single(rarity), this leaves stack size at the default, so tiered cards stack while
     * still carrying their rarity.
     */
    private static Item.Properties tier(EnumProxy<net.minecraft.world.item.Rarity> rarity) {
        return new Item.Properties().rarity(rarity.getValue());
    }

    /** Any card: a plain card or an effect card played by right-click. Empty stacks are not. */
    public static boolean isCardItem(ItemStack stack) {
        // Null and empty stacks fail first, so getItem() is only read on a real stack; an item of
        // either card base class then passes.
        return stack != null && !stack.isEmpty()
                && (stack.getItem() instanceof CardItem || stack.getItem() instanceof BaseEffectCardItem);
    }

    /** Attack and defense cards, the ones installed on a dice; told apart by registry path. */
    public static boolean isCombatCard(ItemStack stack) {
        // Non-cards exit early, so a material whose path happened to start with a combat prefix
        // would not count.
        if (!isCardItem(stack)) return false;
        // The path drops the namespace: astral_dice:attack_card_meito gives attack_card_meito.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        // Prefix test, not equality: attack_card_charge passes, while effect_card_barricade and
        // monster_brick_card do not and so fall to isEffectCard.
        return path.startsWith("attack_card") || path.startsWith("defense_card");
    }

    /** Every card that is not a combat card. */
    public static boolean isEffectCard(ItemStack stack) {
        // Both checks are needed: isCardItem keeps materials and other non-cards from counting,
        // and the negation removes attack and defense cards; chocolate_cake passes,
        // attack_card_bite does not.
        return isCardItem(stack) && !isCombatCard(stack);
    }
}
