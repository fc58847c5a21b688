/*
 * Runs the server-side delay, visual effects and damage for monster damage cards. launch records a
 * Pending entry in the static PENDING list. On each server tick, process moves every entry out of
 * the list and calls advance on it once. advance either adds the entry back, meaning it is still
 * in flight, or lets it finish, or drops it. Laser and orbital entries wait, hit once, and then
 * send beam packets every tick. Blast entries wait and then explode over an area. Brick entries
 * move a spawned item display down onto the target. All damage goes through applySpellDamageAmount
 * or the blast splash loop, and both set the APPLYING_CARD_FX_DAMAGE flag while they run.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.BeamFxPayload;
import com.brinoren.astral_dice.particle.GlowingDustOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 怪物伤害效果牌的服务端调度器：每张带伤害的卡都拆成延迟 + 视觉特效 + 在结算帧才真正造成伤害。
 *
 * <ul>
 *   <li>{@link #launch}：服务端接住带伤害卡时登记一次。</li>
 *   <li>每 tick：处理到期帧 —— 高速激光 / 轨道炮在命中后持续发送 {@link BeamFxPayload}；方向爆破定点延迟爆炸；
 *   板砖生成显示实体下落，落到目标头顶才造成伤害并播放碎屑特效。</li>
 *   <li>伤害走 {@link ModDamageTypes#cardSpell}，归属施法者，按 SPELL 分组统计伤害数字。</li>
 * </ul>
 *
 * <p>所有调度都收在服务端 tick 事件里处理。
 */
@EventBusSubscriber(modid = "astral_dice")
public final class DamageCardFxScheduler {
    /**
     * Base damage values only. applySpellDamage and resolveBlast add
     * SpellDamageRegistry.effectCardDamageBonus(caster) to them. For example, a laser with a bonus
     * of 2 deals 4 + 2 = 6.
     */
    public static final int LASER_DAMAGE = 4;
    public static final int BRICK_DAMAGE = 6;
    public static final int ORBITAL_DAMAGE = 8;
    public static final int BLAST_DAMAGE = 5;
    /** 伤害延迟（server tick 数）。 */
    public static final int DELAY_TICKS = 10;
    /** 激光束在命中后持续的帧数。 */
    public static final int BEAM_TICKS = 20;
    /** 方向爆破对周围敌军的波及半径。 */
    public static final double BLAST_RADIUS = 6.0;
    /** 光束起点在目标头顶之上的高度。 */
    private static final double BEAM_HEIGHT = 96.0;
    /** 板砖下落高度（从目标顶部再上方）。 */
    private static final double BRICK_DROP_HEIGHT = 6.0;
    /** 板砖视觉尺寸。 */
    private static final float BRICK_SCALE = 0.5F;

    /** 激光束宽度：高速激光细，轨道炮粗。 */
    private static final float LASER_WIDTH = 0.05F;
    /**
     * sendBeamFx picks the width by checking whether the beam colour equals BEACON_COLOR. It does
     * not look at Kind.
     */
    private static final float ORBITAL_WIDTH = 0.45F;
    /** 每次发送的光束约存活 150ms。 */
    private static final int BEAM_TTL_TICKS = 3;
    /** 一条调度项最多活 ~20s。 */
    private static final long MAX_AGE_TICKS = 400L;

    /**
     * The colours also decide what kind of hit happens. resolveBeamHit and sendBeamFx treat a beam
     * as orbital only when its colour is BEACON_COLOR. If LASER_COLOR were given the same value,
     * lasers would get orbital damage, particles, sound and width.
     */
    private static final int LASER_COLOR = 0xFF2626;
    private static final int BEACON_COLOR = 0xFFCF4A;
    private static final int BRICK_TRAIL_COLOR = 0xB0693F;
    private static final int BLAST_COLOR = 0xFF8C3A;

    private static final Logger LOGGER = LoggerFactory.getLogger(DamageCardFxScheduler.class);

    public enum Kind { LASER, BRICK, ORBITAL, BLAST }

    /**
     * Entries are kept in insertion order. The glove lookups scan from the end, so the newest
     * entry matches first. process keeps the relative order of entries that are still in flight
     * when it adds them back.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** 是否正在结算怪物伤害效果牌自身造成的伤害。 */
    private static final ThreadLocal<Boolean> APPLYING_CARD_FX_DAMAGE = ThreadLocal.withInitial(() -> false);

    public static boolean isApplyingCardFxDamage() {
        return APPLYING_CARD_FX_DAMAGE.get();
    }

    private DamageCardFxScheduler() {
    }

    /** 一条登记好的伤害延展特效。 */
    private static final class Pending {
        final Kind kind;
        final ServerLevel level;
        final ServerPlayer caster;
        final LivingEntity target;
        /**
         * Set from game time when the entry is built. advance uses it to drop entries older than
         * MAX_AGE_TICKS.
         */
        final long startTick;
        Vec3 pos;                 // 板砖当前位置
        int elapsed;              // 已播帧数
        boolean hit;              // 激光命中只结算一次
        Display.ItemDisplay display; // 板砖实体
        boolean glovePaid;        // 由 markLatestGlovePaid 标记：结算时按手套分身处理

        Pending(Kind kind, ServerLevel level, ServerPlayer caster, LivingEntity target, Vec3 pos) {
            this.kind = kind;
            this.level = level;
            this.caster = caster;
            this.target = target;
            this.pos = pos;
            this.startTick = level.getGameTime();
        }
    }

    /**
     * 给最近一条{@code cardStack 对应 kind} 且尚未标记的延迟项打 glovePaid=true，
     * 让其结算时走 {@link #applySpellDamage(ServerLevel, ServerPlayer, LivingEntity, int, boolean)} 的手套分身分支。
     *
     * @return 是否成功标记
     */
    public static boolean markLatestGlovePaid(ServerPlayer caster, ItemStack cardStack) {
        Kind kind = kindOf(cardStack);
        if (kind == null || caster == null) {
            return false;
        }
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            Pending p = PENDING.get(i);
            if (p.caster == caster && p.kind == kind && !p.glovePaid) {
                p.glovePaid = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 返回最近一条 {@code cardStack 对应 kind} 且尚未 markLatestGlovePaid 的 pending 项的 target。
     *
     * @return 最近一项的 target，或 null 表示无对应 pending
     */
    public static LivingEntity latestGloveTarget(ServerPlayer caster, ItemStack cardStack) {
        Kind kind = kindOf(cardStack);
        if (kind == null || caster == null) {
            return null;
        }
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            Pending p = PENDING.get(i);
            if (p.caster == caster && p.kind == kind && !p.glovePaid) {
                return p.target;
            }
        }
        return null;
    }

    /**
     * Returns null for a null stack, an empty stack or any other item. Both public lookups treat
     * null as "no match".
     */
    private static Kind kindOf(ItemStack cardStack) {
        if (cardStack == null || cardStack.isEmpty()) {
            return null;
        }
        if (cardStack.is(ModItems.MONSTER_LASER_CARD.get())) return Kind.LASER;
        if (cardStack.is(ModItems.MONSTER_BRICK_CARD.get())) return Kind.BRICK;
        if (cardStack.is(ModItems.ORBITAL_STRIKE_CARD.get())) return Kind.ORBITAL;
        if (cardStack.is(ModItems.DIRECTIONAL_BLAST_CARD.get())) return Kind.BLAST;
        return null;
    }

    /**
     * 登记一张带伤害的怪物卡，立刻播开场音效。
     *
     * @return 是否成功登记（目标无效时返回 false）。
     */
    public static boolean launch(Kind kind, ServerLevel level, ServerPlayer caster, LivingEntity target) {
        if (kind == null || level == null || caster == null || target == null) return false;
        // A dead target, or one in another level, is rejected, so no sound plays and nothing is
        // scheduled.
        if (!target.isAlive() || target.level() != level) return false;
        SoundPlayback.playAt(level, caster.getX(), caster.getY(), caster.getZ(),
                ModSounds.DAMAGE_EFFECT_CARD_CAST.get());

        if (kind == Kind.BRICK) {
            Vec3 origin = brickDropOrigin(target);
            Pending p = new Pending(kind, level, caster, target, origin);
            p.display = spawnBrick(level, origin);
            PENDING.add(p);
        } else {
            PENDING.add(new Pending(kind, level, caster, target, target.getBoundingBox().getCenter()));
        }
        return true;
    }

    /** 指定 level 中当前待结算的伤害延展条数。 */
    public static int pendingCount(ServerLevel level) {
        if (level == null) {
            return 0;
        }
        int count = 0;
        for (Pending p : PENDING) {
            if (p.level == level) {
                count++;
            }
        }
        return count;
    }

    // —— 每 tick 排空：伤害在延迟到点才落，特效帧按计划播 ————

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }
        process(event.getServer());
    }

    private static void process(MinecraftServer server) {
        if (server == null || PENDING.isEmpty()) {
            return;
        }
        // The list is moved into a local batch because advance adds entries back to PENDING.
        // Adding to the list while iterating it would throw ConcurrentModificationException.
        // Entries added back are processed on the next tick, not again in this one.
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            due.add(it.next());
            it.remove();
        }
        for (Pending p : due) {
            // An exception drops only that entry: it is not added back and its display is
            // discarded. The remaining entries in the batch are still processed.
            try {
                advance(p);
            } catch (Exception ex) {
                discardDisplay(p);
                LOGGER.warn("[Astral Dice] 伤害效果牌 FX 结算失败，已丢弃本次", ex);
            }
        }
    }

    private static void advance(Pending p) {
        // Example: an entry started at game time 1000 is dropped, with no damage, on the first
        // tick where game time is 1401 or later.
        long age = p.level.getGameTime() - p.startTick;
        if (age > MAX_AGE_TICKS) {
            discardDisplay(p);
            return;
        }
        // A removed, dead or cross-level target cancels the entry silently. No damage or hit
        // effects are applied.
        if (!targetUsable(p)) {
            discardDisplay(p);
            return;
        }
        switch (p.kind) {
            case LASER -> advanceBeam(p, LASER_COLOR);
            case ORBITAL -> advanceBeam(p, BEACON_COLOR);
            case BLAST -> advanceBlast(p);
            case BRICK -> advanceBrick(p);
        }
    }

    private static boolean targetUsable(Pending p) {
        return p.target != null && !p.target.isRemoved() && p.target.isAlive()
                && p.target.level() == p.level;
    }

    /**
     * Timeline: while elapsed is 0–9 the entry only waits. At elapsed 10 it applies the hit and
     * sends the first beam. It then sends a beam every tick until elapsed reaches 30, giving 20
     * sends in total, after which it is not added back.
     */
    private static void advanceBeam(Pending p, int color) {
        if (p.elapsed < DELAY_TICKS) {
            p.elapsed++;
            PENDING.add(p);
            return;
        }
        // The entry is processed 20 more times during the beam phase, so this flag keeps the
        // damage to a single hit.
        if (!p.hit) {
            p.hit = true;
            resolveBeamHit(p, color);
        }
        sendBeamFx(p, color);
        p.elapsed++;
        if (p.elapsed < DELAY_TICKS + BEAM_TICKS) {
            PENDING.add(p);
        }
    }

    /**
     * Whether the hit is orbital comes from the colour. An orbital hit gets extra END_ROD and
     * totem particles, its own hit sound, and ORBITAL_DAMAGE instead of LASER_DAMAGE.
     */
    private static void resolveBeamHit(Pending p, int color) {
        Vec3 center = p.target.getBoundingBox().getCenter();
        boolean orbital = color == BEACON_COLOR;
        p.level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF),
                center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        p.level.sendParticles(dust(color, 1.1F), center.x, center.y + 0.4D, center.z,
                26, 0.35D, 0.45D, 0.35D, 0.05D);
        if (orbital) {
            p.level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 0.4D, center.z,
                    34, 0.55D, 0.55D, 0.55D, 0.16D);
            p.level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, center.x, center.y + 0.5D, center.z,
                    18, 0.5D, 0.5D, 0.5D, 0.25D);
        } else {
            p.level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 0.4D, center.z,
                    14, 0.35D, 0.35D, 0.35D, 0.06D);
        }
        SoundPlayback.playAt(p.level, center.x, center.y, center.z,
                orbital ? ModSounds.ORBITAL_STRIKE_HIT.get() : ModSounds.MONSTER_LASER_HIT.get());
        applySpellDamage(p.level, p.caster, p.target, orbital ? ORBITAL_DAMAGE : LASER_DAMAGE, p.glovePaid);
    }

    /**
     * The beam is recomputed each tick from the target's current x/z and head height, running from
     * 96 blocks above the head down to the head. This makes it follow a moving target. Each
     * payload lives 3 ticks, so consecutive sends overlap, and it goes only to players tracking
     * the target.
     */
    private static void sendBeamFx(Pending p, int color) {
        if (p.level.isClientSide()) {
            return;
        }
        float width = color == BEACON_COLOR ? ORBITAL_WIDTH : LASER_WIDTH;
        Vec3 pos = p.target.position();
        double headY = p.target.getY() + p.target.getBbHeight();
        BeamFxPayload payload = new BeamFxPayload(
                pos.x, headY + BEAM_HEIGHT, pos.z,
                pos.x, headY, pos.z,
                color, width, BEAM_TTL_TICKS);
        PacketDistributor.sendToPlayersTrackingEntity(p.target, payload);
    }

    /**
     * Waits 10 ticks like the beam, then resolves on the 11th processing tick and is not added
     * back.
     */
    private static void advanceBlast(Pending p) {
        if (p.elapsed < DELAY_TICKS) {
            p.elapsed++;
            PENDING.add(p);
            return;
        }
        resolveBlast(p);
    }

    /**
     * 方向爆破在目标点爆开，对目标及 {@link #BLAST_RADIUS} 内的其他敌方造成相同的 SPELL 伤害。
     */
    private static void resolveBlast(Pending p) {
        Vec3 center = p.target.getBoundingBox().getCenter();
        p.level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        p.level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF),
                center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        p.level.sendParticles(ParticleTypes.LARGE_SMOKE, center.x, center.y + 0.3D, center.z,
                24, 0.7D, 0.5D, 0.7D, 0.05D);
        p.level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 0.3D, center.z,
                20, 0.8D, 0.5D, 0.8D, 0.08D);
        p.level.sendParticles(dust(BLAST_COLOR, 1.0F), center.x, center.y + 0.3D, center.z,
                30, 0.85D, 0.55D, 0.85D, 0.06D);
        SoundPlayback.playAt(p.level, center.x, center.y, center.z, ModSounds.DIRECTIONAL_BLAST_HIT.get());

        // The damage is computed once and used for both the target and the splash. For example,
        // with a bonus of 3, every hit entity takes 8.
        int damage = BLAST_DAMAGE + SpellDamageRegistry.effectCardDamageBonus(p.caster);
        DiceCombatEvents.runAsCardSplashResolution(() -> {
            applySpellDamageAmount(p.level, p.caster, p.target, damage, p.glovePaid);

            // inflate adds 6 on every axis, so the area is a box rather than a sphere. The filter
            // excludes the main target, the caster, dead entities and anything isBlessingTarget
            // rejects for this caster.
            AABB aabb = p.target.getBoundingBox().inflate(BLAST_RADIUS);
            List<LivingEntity> nearby = p.level.getEntitiesOfClass(LivingEntity.class, aabb,
                    e -> DiceCombatEvents.isBlessingTarget(e, p.caster) && e != p.target && e != p.caster && e.isAlive());
            if (nearby.isEmpty()) {
                return;
            }
            DamageSource source = ModDamageTypes.cardSpell(p.level, p.caster);
            // The AOE bracket and the flag are both restored in finally, even if a hurt call
            // throws.
            DiceCombatEvents.beginAoe();
            boolean wasApplyingCardFx = APPLYING_CARD_FX_DAMAGE.get();
            APPLYING_CARD_FX_DAMAGE.set(true);
            try {
                for (LivingEntity e : nearby) {
                    // Entities that markCardSplashHit rejects are skipped and take no splash
                    // damage.
                    if (!DiceCombatEvents.markCardSplashHit(e)) {
                        continue;
                    }
                    DamageNumberAggregator.tag(e, source, DamageNumberAggregator.Group.SPELL);
                    // Splash hits use hurt directly with the unclamped damage. They never take the
                    // glove splash path, even when the entry is glovePaid.
                    e.hurt(source, damage);
                }
            } finally {
                DiceCombatEvents.endAoe();
                APPLYING_CARD_FX_DAMAGE.set(wasApplyingCardFx);
            }
        });
    }

    /** 板砖从目标顶部再上方开始下落。 */
    private static Vec3 brickDropOrigin(LivingEntity target) {
        // x/z is the target's position, and y is 6 blocks above the top of its bounding box.
        return new Vec3(target.getX(), target.getBoundingBox().maxY + BRICK_DROP_HEIGHT, target.getZ());
    }

    /**
     * 悬停 + 加速垂直下落（poor man's lerp，无需客户端插值）：
     * 前 {@value HOVER_TICKS} 帧悬停、之后加速下落，落到目标头顶 +0.25 处才造成伤害；永不落地就到了 maxAge 再丢弃。
     */
    private static final int HOVER_TICKS = 3;
    /**
     * Fall speed per tick is min(2.4, 0.30 + 0.22 × (elapsed − 3)). For a target that does not
     * move, the 5.75 blocks from the origin to rest are covered as 0.30, 0.82, 1.56, 2.52, 3.70,
     * 5.10. At elapsed 9 the next drop would pass the rest height, so the brick is clamped to it,
     * and the hit lands at elapsed 10.
     */
    private static final double BRICK_FALL_INITIAL_SPEED = 0.30D;
    private static final double BRICK_FALL_ACCELERATION = 0.22D;
    private static final double BRICK_FALL_MAX_SPEED = 2.4D;

    private static void advanceBrick(Pending p) {
        // A null display (the spawn failed) or a removed display hits right away, on the first
        // processing tick, without the hover or fall delay.
        if (p.display == null || p.display.isRemoved()) {
            // 板砖实体丢失：退化为瞬时落地结算。
            LOGGER.warn("[Astral Dice] 板砖显示实体不可用，改为瞬时结算本次命中");
            resolveBrickHit(p, new Vec3(p.target.getX(), p.target.getBoundingBox().maxY, p.target.getZ()));
            return;
        }
        double headY = p.target.getBoundingBox().maxY;
        double x = p.target.getX();
        double z = p.target.getZ();
        // 悬停：前 HOVER_TICKS 帧待在原高度，只跟随目标水平位置。
        if (p.elapsed < HOVER_TICKS) {
            // During the hover, the brick tracks the target horizontally but keeps its height.
            p.pos = new Vec3(x, p.pos.y, z);
            p.display.setPos(p.pos.x, p.pos.y, p.pos.z);
            p.elapsed++;
            PENDING.add(p);
            return;
        }
        double fall = Math.min(BRICK_FALL_MAX_SPEED, BRICK_FALL_INITIAL_SPEED + BRICK_FALL_ACCELERATION * (p.elapsed - HOVER_TICKS));
        // restY is recomputed from the target's current top every tick. If the target rises to or
        // above the brick, the check below triggers the hit at once.
        double restY = headY + 0.25D;
        // The check happens before the move, so a brick clamped to rest shows there for one tick
        // before the hit.
        if (p.pos.y <= restY) {
            resolveBrickHit(p, new Vec3(x, headY, z));
            return;
        }
        double nextY = p.pos.y - fall;
        // Clamps to the rest height so the brick never passes through the target's head.
        if (nextY <= restY) {
            p.pos = new Vec3(x, restY, z);
            p.display.setPos(p.pos.x, p.pos.y, p.pos.z);
            p.elapsed++;
            PENDING.add(p);
            return;
        }
        p.pos = new Vec3(x, nextY, z);
        p.display.setPos(p.pos.x, p.pos.y, p.pos.z);
        p.elapsed++;
        PENDING.add(p);
    }

    /**
     * The display is discarded first, so the falling brick disappears as the debris particles
     * appear. Damage is BRICK_DAMAGE plus the caster's bonus.
     */
    private static void resolveBrickHit(Pending p, Vec3 head) {
        discardDisplay(p);
        p.level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BRICKS.defaultBlockState()),
                head.x, head.y + 0.35D, head.z, 72, 0.45D, 0.3D, 0.45D, 0.28D);
        p.level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, Items.BRICK),
                head.x, head.y + 0.35D, head.z, 30, 0.4D, 0.28D, 0.4D, 0.22D);
        p.level.sendParticles(dust(BRICK_TRAIL_COLOR, 0.9F), head.x, head.y + 0.25D, head.z,
                26, 0.45D, 0.25D, 0.45D, 0.05D);
        p.level.sendParticles(ParticleTypes.POOF, head.x, head.y + 0.2D, head.z,
                10, 0.32D, 0.16D, 0.32D, 0.02D);
        SoundPlayback.playAt(p.level, head.x, head.y, head.z, ModSounds.MONSTER_BRICK_HIT.get());
        applySpellDamage(p.level, p.caster, p.target, BRICK_DAMAGE, p.glovePaid);
    }

    /** 生成只看得见的板砖 ItemDisplay（无重力、竖直朝向玩家）；失败返回 null。 */
    private static Display.ItemDisplay spawnBrick(ServerLevel level, Vec3 origin) {
        // Builds item_display NBT by hand: a brick item, vertical billboarding, a uniform 0.5
        // scale, and identity quaternions (0,0,0,1) for both rotations. It then loads the tag as
        // an entity.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "minecraft:item_display");
        Tag encodedStack = ItemStack.CODEC
                .encodeStart(NbtOps.INSTANCE, new ItemStack(Items.BRICK))
                .getOrThrow();
        tag.put("item", encodedStack);
        tag.putString("billboard", "vertical");
        CompoundTag transformation = new CompoundTag();
        transformation.put("translation", floats(0.0F, 0.0F, 0.0F));
        transformation.put("left_rotation", floats(0.0F, 0.0F, 0.0F, 1.0F));
        transformation.put("scale", floats(BRICK_SCALE, BRICK_SCALE, BRICK_SCALE));
        transformation.put("right_rotation", floats(0.0F, 0.0F, 0.0F, 1.0F));
        tag.put("transformation", transformation);
        tag.putFloat("width", BRICK_SCALE);
        tag.putFloat("height", BRICK_SCALE);
        tag.putFloat("view_range", 2.0F);

        // If the loaded entity is not an ItemDisplay, it is discarded and null is returned. launch
        // still registers the entry, and advanceBrick falls back to an immediate hit.
        Entity loaded = EntityType.loadEntityRecursive(tag, level, EntitySpawnReason.COMMAND, e -> e);
        if (loaded instanceof Display.ItemDisplay display) {
            display.setNoGravity(true);
            display.setInvulnerable(true);
            // With gravity off, the display moves only through the setPos calls in advanceBrick.
            display.setPos(origin.x, origin.y, origin.z);
            level.addFreshEntity(display);
            return display;
        }
        if (loaded != null) {
            loaded.discard();
        }
        return null;
    }

    /**
     * Values go into the ListTag in argument order. Three values form the vector entries and four
     * form the quaternion entries.
     */
    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) {
            list.add(FloatTag.valueOf(v));
        }
        return list;
    }

    /**
     * Nulling the field makes repeated calls do nothing, so several exit paths can each call this.
     */
    private static void discardDisplay(Pending p) {
        if (p.display != null && !p.display.isRemoved()) {
            p.display.discard();
        }
        p.display = null;
    }

    // —— 伤害：走施法者 SPELL 数字堆叠 + cardSpell 伤害来源 ——

    /**
     * 伤害归属施法者：在基础伤害上加上施法者的效果牌伤害加成。
     */
    private static void applySpellDamage(ServerLevel level, ServerPlayer caster, LivingEntity target, int base,
            boolean gloveSplash) {
        // The bonus is added before the clamp in applySpellDamageAmount, so a negative bonus can
        // only reduce damage down to 1.
        applySpellDamageAmount(level, caster, target, base + SpellDamageRegistry.effectCardDamageBonus(caster), gloveSplash);
    }

    /**
     * 通用 SPELL 效果牌结算入口。
     *
     * @param target 本次吃到伤害的 spell 目标
     * @param amount 最终伤害值（至少按 1 结算）
     * @param gloveSplash 为 true 时在 {@code DiceCombatEvents.runAsGloveSplashInstance} 中结算
     * @return hurtOrSimulate 是否报告造成了伤害
     */
    public static boolean applySpellDamageAmount(ServerLevel level, ServerPlayer caster, LivingEntity target, int amount,
            boolean gloveSplash) {
        // A null or dead target returns false without touching the flag or the AOE bracket.
        if (target == null || !target.isAlive()) {
            return false;
        }
        DamageSource source = ModDamageTypes.cardSpell(level, caster);
        // 用 1-length 数组把 lambda 里的结果带出来。
        final boolean[] executed = {false};
        Runnable hit = () -> {
            DamageNumberAggregator.tag(target, source, DamageNumberAggregator.Group.SPELL);
            // Damage is clamped to at least 1. Example: base 4 with a bonus of −6 gives −2, which
            // is applied as 1.
            executed[0] = target.hurtOrSimulate(source, Math.max(1, amount));
        };
        boolean wasApplyingCardFx = APPLYING_CARD_FX_DAMAGE.get();
        APPLYING_CARD_FX_DAMAGE.set(true);
        DiceCombatEvents.beginAoe();
        try {
            // With gloveSplash set, the same hit runs inside runAsGloveSplashInstance. Otherwise
            // it runs directly, in both cases inside the flag and the AOE bracket.
            if (gloveSplash) {
                DiceCombatEvents.runAsGloveSplashInstance(hit);
            } else {
                hit.run();
            }
        } finally {
            DiceCombatEvents.endAoe();
            APPLYING_CARD_FX_DAMAGE.set(wasApplyingCardFx);
        }
        return executed[0];
    }

    /**
     * Every coloured dust particle in this scheduler comes from here as a GlowingDustOptions with
     * the given RGB and scale.
     */
    private static ParticleOptions dust(int rgb, float scale) {
        return new GlowingDustOptions(rgb, scale);
    }
}
