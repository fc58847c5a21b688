/*
 * Keeps a per-player love count in player attachments, bounded by 0 and a per-player cap that is
 * itself held within 1..32. Love rises by one on being hurt at most once per 600 ticks, is seeded
 * to 2 on equip, and is turned into a defense bonus that falls and a max-health bonus that grows
 * as love rises. Using the item heals by love and grants an overdose effect. When that effect
 * expires, the expiry is queued and settled on the next server tick post, costing love and raising
 * the cap. The shared Kangel team check adds Fan on hits taken and dealt.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.AmeLoveEffect;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.combat.PartyRelations;
import com.brinoren.starengine.event.ModEffectRemoval;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import top.theillusivec4.curios.api.SlotContext;

@EventBusSubscriber(modid = "astral_dice")
public class AmeSignItem extends BaseSignItem {
    public static final String SIGN_ID = "astral_dice:ame_sign";
    /**
     * Cap returned for a null holder and written back when sign data is cleared.
     */
    public static final int AME_LOVE_CAP_DEFAULT = 4;
    public static final int AME_LOVE_CAP_MAX = 32;
    public static final int EQUIP_INITIAL_LOVE = 2;
    /**
     * Love taken away each time an overdose expiry is settled.
     */
    public static final int EXPIRE_COST = 4;
    /** 谋力=1 时防御 = BASE_DEFENSE - 1 = 5；谋力=4 时防御 = 2。 */
    public static final int LOVE_SURPLUS_BASE = 4;
    /**
     * Health restored per love on use, so love 3 heals 6.
     */
    public static final int HEAL_PER_LOVE = 2;
    public static final int LOVE_GAIN_INTERVAL_TICKS = 600;
    /**
     * Defense bonus at zero love; it falls by one per love and reaches 0 at love 6.
     */
    public static final int BASE_DEFENSE = 6;
    /**
     * Keys for this sign's defense and max-health bonuses; clearModifiers resets both to 0 under
     * the same keys.
     */
    public static final String DEFENSE_KEY = "ame_love";
    public static final String MAX_HEALTH_KEY = "ame_love_health";
    /** curioTick 内按 20 tick 周期同步属性 / 镜像。 */
    public static final int MODIFIER_REFRESH_INTERVAL_TICKS = 20;

    public AmeSignItem(Item.Properties props) {
        super(props);
    }

    // ====================== 状态访问 ======================

    public static int getLove(Player holder) {
        // A null holder reads as zero love.
        if (holder == null) return 0;
        return ModAttachments.getAmeLoveLayers(holder);
    }

    public static int getLoveCap(Player holder) {
        if (holder == null) return AME_LOVE_CAP_DEFAULT;
        int cap = ModAttachments.getAmeLoveCap(holder);
        // Clamps the stored cap into 1..32, so a stored 0 yields 1 and a stored 40 yields 32.
        return Math.max(1, Math.min(AME_LOVE_CAP_MAX, cap));
    }

    public static void setLove(Player holder, int value) {
        // Server only, so the attachment, the mirrored effect and the modifiers all change
        // together on the server.
        if (holder == null || holder.level().isClientSide()) return;
        // With cap 4, a value of 7 stores 4 and a value of -3 stores 0; the clamped value is then
        // mirrored and turned into modifiers.
        int clamped = Math.max(0, Math.min(getLoveCap(holder), value));
        ModAttachments.setAmeLoveLayers(holder, clamped);
        AmeLoveEffect.mirror(holder, clamped);
        applyLoveModifiers(holder, clamped);
    }

    public static void addLove(Player holder, int amount) {
        // Negative amounts pass through and are floored at zero by setLove.
        if (holder == null || amount == 0) return;
        setLove(holder, getLove(holder) + amount);
    }

    /**
     * 入谋力：按 LoveGainCdEnd 时间戳限流 30 秒，
     * 且仅当谋力未达 Cap 才入账。
     */
    public static void addLoveWithGate(Player holder) {
        if (holder == null || holder.level().isClientSide()) return;
        long now = holder.level().getGameTime();
        if (now < ModAttachments.getAmeLoveGainCdEnd(holder)) return;
        // Returns before the timestamp is written, so a hit taken at the cap does not start the
        // cooldown.
        if (getLove(holder) >= getLoveCap(holder)) return;

        // At game time 1000 the next gain is allowed from 1600.
        ModAttachments.setAmeLoveGainCdEnd(holder, now + LOVE_GAIN_INTERVAL_TICKS);
        addLove(holder, 1);
    }

    // ====================== 装备判定 ======================

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.AME_SIGN.get());
    }

    /**
     * Scans the curios inventory for any stack whose item registry key, as a string, equals
     * SIGN_ID; an item with no key compares against null and never matches.
     */
    public static boolean wearsSign(Player player) {
        if (player == null) return false;
        Optional<top.theillusivec4.curios.api.type.capability.ICuriosItemHandler> curios =
                top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
        if (curios.isEmpty()) return false;
        return curios.get().findFirstCurio(s ->
                SIGN_ID.equals(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(s.getItem()) != null
                        ? net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(s.getItem()).toString() : null)
        ).isPresent();
    }

    // ====================== 数值修饰（防御 + 血上限） ======================

    /**
     * 谋力 → 防御 / 血上限：防御加成 = max(0, BASE_DEFENSE - love)，
     * 血上限加成 = max(0, love - LOVE_SURPLUS_BASE)。
     *
     * <p>防御走 {@link DiceCombatModifiers}；血上限走独立的 {@link SignAttributeUtil} 标签。</p>
     */
    public static void applyLoveModifiers(Player player, int love) {
        if (player == null || player.level().isClientSide()) return;
        // Love 2 gives defense 4 and no extra health; love 7 gives defense 0 and 3 extra max
        // health.
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_KEY, Math.max(0, BASE_DEFENSE - love));
        // 血上限：超出 LOVE_SURPLUS_BASE 的部分转成血上限。
        setMaxHealthBonus(player, Math.max(0, love - LOVE_SURPLUS_BASE));
    }

    private static void setMaxHealthBonus(Player player, int bonus) {
        SignAttributeUtil.apply(player, Attributes.MAX_HEALTH, MAX_HEALTH_KEY, bonus,
                AttributeModifier.Operation.ADD_VALUE);
    }

    public static void clearModifiers(Player player) {
        if (player == null || player.level().isClientSide()) return;
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_KEY, 0);
        setMaxHealthBonus(player, 0);
    }

    // ====================== 主动技（右键 / 超谋） ======================

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        // The client only reports success; healing and the effect happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        int love = getLove(player);
        // The heal is skipped at zero love.
        float heal = love * HEAL_PER_LOVE;
        if (heal > 0) player.heal(heal);

        // Overdose lasts 1200 ticks at amplifier 0 and is applied through PlayerEffectProtection.
        PlayerEffectProtection.apply(player, new MobEffectInstance(
                ModEffects.AME_OVERDOSE,
                600 * 2,  // 1 分钟
                0,
                false,
                true,
                true
        ));

        // The number shown in the message is the heal amount.
        sendSignActionBar(player, "msg.astral_dice.ame_overdose", love * HEAL_PER_LOVE);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean startActiveLockOnUse(Player player, long now) {
        // The lock ends when the current overdose would run out, now plus its remaining duration;
        // with no overdose, no lock is started and false is returned.
        MobEffectInstance instance = player.getEffect(com.brinoren.astral_dice.effect.ModEffects.AME_OVERDOSE);
        if (instance == null) {
            return false;
        }
        beginActiveLock(player, SIGN_ID, now + instance.getDuration());
        return true;
    }

    @Override
    protected boolean isGateEffectActive(Player player) {
        return player.hasEffect(com.brinoren.astral_dice.effect.ModEffects.AME_OVERDOSE);
    }

    /**
     * Guava weak keys compare by identity and drop entries once an effect instance is no longer
     * referenced; a non-null put result means this exact instance was already queued.
     */
    private static final java.util.Map<net.minecraft.world.effect.MobEffectInstance, Boolean> SETTLED_OVERDOSE =
            new com.google.common.collect.MapMaker().weakKeys().makeMap();

    /**
     * 待结算项：Expired 事件只登记不当场执行，
     * 结算推迟到服务端 tick POST 再跑。
     */
    private record PendingOverdoseExpiry(Player player) {}

    /**
     * Shared static queue filled by onOverdoseExpired and drained by onServerTickPost.
     */
    private static final java.util.List<PendingOverdoseExpiry> PENDING_OVERDOSE_EXPIRY =
            new java.util.ArrayList<>();

    @SubscribeEvent
    public static void onOverdoseExpired(MobEffectEvent.Expired event) {
        // Only server-side players, only the overdose effect, and only while the sign is still
        // worn.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        MobEffectInstance instance = event.getEffectInstance();
        if (instance == null) return;
        if (!instance.getEffect().equals(com.brinoren.astral_dice.effect.ModEffects.AME_OVERDOSE)) return;
        if (!wearsSign(player)) return;
        // 以 EffectInstance 为键去重，避免同一过期事件重复结算。
        if (SETTLED_OVERDOSE.put(instance, Boolean.TRUE) != null) return;

        // 推迟到 tick POST 再结算。
        PENDING_OVERDOSE_EXPIRY.add(new PendingOverdoseExpiry(player));
    }

    @SubscribeEvent
    public static void onServerTickPost(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        // Most ticks find nothing queued and return at once.
        if (PENDING_OVERDOSE_EXPIRY.isEmpty()) return;
        // 拷贝一份再处理，避免迭代过程中 add 引起 CME
        java.util.List<PendingOverdoseExpiry> pending = new java.util.ArrayList<>(PENDING_OVERDOSE_EXPIRY);
        // Clearing before the loop means each queued entry is settled exactly once, even if it is
        // then skipped.
        PENDING_OVERDOSE_EXPIRY.clear();
        for (PendingOverdoseExpiry expiry : pending) {
            Player player = expiry.player();
            // Players who left or died before the tick are dropped, not retried.
            if (player == null || player.isRemoved() || !player.isAlive()) continue;
            if (player.level().isClientSide()) continue;
            if (!wearsSign(player)) continue;
            // Love is reduced under the old cap before the cap grows; love 6 with cap 8 becomes
            // love 2 and cap 9.
            setLove(player, getLove(player) - EXPIRE_COST);
            // The cap never grows past AME_LOVE_CAP_MAX.
            ModAttachments.setAmeLoveCap(player, Math.min(AME_LOVE_CAP_MAX, getLoveCap(player) + 1));
            AmeLoveEffect.mirror(player, getLove(player));
            sendSignActionBar(player, "msg.astral_dice.ame_overdose_expire", getLove(player));
        }
    }

    // ====================== 被动：受击入谋 + 团队 Fan ======================

    @Override
    protected void onHurt(Player player, DamageSource source, float amount) {
        if (player.level().isClientSide()) return;
        // Every hit tries a gated love gain before any Fan check.
        addLoveWithGate(player);
        // 同队存在 Kangel 持有者时，对攻击者施加 Fan
        if (KangelSignItem.hasTeamKangelWearer(player) && source.getEntity() instanceof LivingEntity attacker && attacker != player) {
            KangelSignItem.applyFanTo(player, attacker, true);
        }
    }

    /**
     * 佩戴者直接攻击敌对实体、且同队存在 Kangel 持有者时，在命中瞬间
     * （{@link EventPriority#NORMAL}）对目标施加一次 Fan。
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackHostile(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        // Only hits whose direct source is a player count, so indirect damage such as projectiles
        // does not apply Fan here.
        if (!(event.getSource().getDirectEntity() instanceof Player attacker)) return;
        if (attacker == victim) return;
        if (!wearsSign(attacker)) return;
        if (!KangelSignItem.hasTeamKangelWearer(attacker)) return;
        // Fan is applied only to targets that PartyRelations marks hostile to the attacker.
        if (!PartyRelations.isHostileTo(attacker, victim)) return;
        KangelSignItem.applyFanTo(attacker, victim, true);
    }

    /**
     * Lists the triggerer first if they wear the sign, then teammates who wear it; the identity
     * check keeps the triggerer from appearing twice.
     */
    public static List<Player> collectAmeWearers(Player triggerer) {
        List<Player> wearers = new ArrayList<>();
        if (wearsSign(triggerer)) wearers.add(triggerer);
        if (!PartyRelations.hasTeam(triggerer)) return wearers;
        for (Player ally : PartyRelations.collectTeamPlayers(triggerer)) {
            if (ally == triggerer) continue;
            if (!wearsSign(ally)) continue;
            wearers.add(ally);
        }
        return wearers;
    }

    // ====================== Curios 装备钩子 ======================

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Seeds love only when it is empty, so re-equipping keeps any love already held.
        if (getLove(player) <= 0) {
            setLove(player, EQUIP_INITIAL_LOVE);
        }
    }

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        long now = player.level().getGameTime();
        // Work runs only on game ticks divisible by 20.
        if (now % MODIFIER_REFRESH_INTERVAL_TICKS != 0L) return;

        int love = getLove(player);
        applyLoveModifiers(player, love);
        // The mirror effect is rewritten only when its layer count has drifted from the stored
        // love.
        if (AmeLoveEffect.getLayers(player) != love) {
            AmeLoveEffect.mirror(player, love);
        }

    }

    @Override
    protected void clearSignData(Player player, ItemStack stack) {
        // The base cleanup runs first, then love returns to 0, the cap to its default and the gain
        // cooldown to 0, so the next hit can gain love at once.
        super.clearSignData(player, stack);
        ModAttachments.setAmeLoveLayers(player, 0);
        ModAttachments.setAmeLoveCap(player, AME_LOVE_CAP_DEFAULT);
        ModAttachments.setAmeLoveGainCdEnd(player, 0L);
        AmeLoveEffect.clear(player);
        ModEffectRemoval.remove(player, ModEffects.AME_OVERDOSE);
        clearModifiers(player);
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Entity activation is always denied for this sign with the reason key
        // needs_player_target.
        return SignEntitySkills.deny("ame", owner, "needs_player_target");
    }
}
