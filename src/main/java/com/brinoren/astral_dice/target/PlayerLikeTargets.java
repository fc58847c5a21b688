/*
 * Decides which living entities count as player-level targets and routes card and item hand-offs
 * to them. Real players are accepted and served directly. Any other entity is checked against the
 * registered handlers in registration order, and the first handler whose matches returns true
 * speaks for that entity in every method here. isPlayerLike and matchesSelection answer whether an
 * entity is included, and supports answers per-capability flags. giveCard and giveItem perform the
 * actual transfer, either through the player path or through that first matching handler.
 */
package com.brinoren.astral_dice.target;

import com.brinoren.astral_dice.item.chip.VitaminPillChipItem;
import com.brinoren.astral_dice.item.sign.AlSignItem;
import com.brinoren.astral_dice.resource.ResourceConversion;
import com.brinoren.starengine.api.target.TargetType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 「玩家级」目标体的注册表:真玩家之外,注册的 {@link Handler} 可把自定义活物认作玩家级目标。
 * 选人、递牌、递东西与能力判定统一经本类。
 */
public final class PlayerLikeTargets {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerLikeTargets.class);

    /** 本注册表一个"玩家级目标体"系实现。 */
    public interface Handler {
        /** 该 handler 是否把此活物当成自己管辖的"玩家级目标体"。 */
        boolean matches(LivingEntity entity);

        /** 真给一张牌到实体;成功返回 true。 */
        boolean giveCard(ServerPlayer giver, LivingEntity receiver, ItemStack card);

        /** "递东西"通道:把一件道具给到实体。默认不支持(false)。 */
        default boolean giveItem(LivingEntity receiver, ItemStack stack) { return false; }

        /** 该目标体是否参与符号系判定。默认 false。 */
        default boolean supportsSigns() { return false; }

        /** 该目标体是否能受筹码。默认 false。 */
        default boolean supportsChips() { return false; }

        /** 该目标体是否能使用商店。默认 false。 */
        default boolean supportsShop() { return false; }
    }

    /** {@link #supports} 查询的能力位。 */
    public enum Capability { SIGNS, CHIPS, SHOP }

    /**
     * Insertion-ordered, so handler lookup follows registration order. Registering an id that
     * already exists replaces its handler but keeps the id's original position in the lookup
     * order.
     */
    private static final Map<Identifier, Handler> HANDLERS = new LinkedHashMap<>();

    private PlayerLikeTargets() {}

    /** 注册一个 handler;id 或 handler 为 null 时忽略。 */
    public static void register(Identifier id, Handler handler) {
        if (id == null || handler == null) {
            return;
        }
        HANDLERS.put(id, handler);
        LOGGER.info("AP_PLAYER_LIKE: registered id={}", id);
    }

    /**
     * 该活物是否为"玩家级目标体":真玩家,或命中任一注册 handler 的活物。
     * 这是包含判定,不是能力判定——能力位见 {@link #supports(LivingEntity, Capability)}。
     */
    public static boolean isPlayerLike(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity instanceof Player) {
            return true;
        }
        // Handlers are consulted only after the Player check, so no handler can exclude a real
        // player.
        for (Handler h : HANDLERS.values()) {
            if (h.matches(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 某目标体在给定选取模式下是否合格:仅 {@code TargetType.PLAYER} 模式下、非选取者自身的
     * 玩家级目标体才合格。
     */
    public static boolean matchesSelection(TargetType mode, Player selector, LivingEntity target) {
        // The selector is compared by identity, so it is rejected even when it is itself
        // player-like. A null selector rejects no extra targets.
        if (mode != TargetType.PLAYER || target == null || target == selector) {
            return false;
        }
        return isPlayerLike(target);
    }

    /**
     * 递牌总入口:receiver 为 null 或 card 为空 → false。真玩家委托
     * {@link VitaminPillChipItem#giveCard};其余交给首个命中的 handler,给牌成功时再触发
     * {@link AlSignItem#onCardGivenToOther}。
     */
    public static boolean giveCard(ServerPlayer giver,
                                   LivingEntity receiver, ItemStack card) {
        if (receiver == null || card == null || card.isEmpty()) {
            return false;
        }
        // Real players skip the handler map entirely, and AlSignItem.onCardGivenToOther is not
        // called on this path.
        if (receiver instanceof Player target) {
            VitaminPillChipItem.giveCard(giver, target, card);
            return true;  // 真玩家一律视为给牌成功
        }
        // Only the first matching handler is tried. If its giveCard returns false, later handlers
        // that would also match are not consulted, and the result is false.
        for (Handler h : HANDLERS.values()) {
            if (h.matches(receiver)) {
                boolean given = h.giveCard(giver, receiver, card);
                if (given) {
                    // 给牌成功才通知符号系。
                    AlSignItem.onCardGivenToOther(giver, receiver);
                }
                return given;
            }
        }
        return false;
    }

    /**
     * 反查:该活物命中哪个 {@link Handler}(找不到返回 null)。null 与真玩家直接返回 null——
     * 真玩家不注册 handler,由各调用点自行处理。
     */
    public static Handler find(LivingEntity entity) {
        if (entity == null || entity instanceof Player) {
            return null;
        }
        for (Handler h : HANDLERS.values()) {
            if (h.matches(entity)) {
                return h;
            }
        }
        return null;
    }

    /**
     * 该目标体是否支持给定 {@link Capability}:真玩家 true;自定义活物须命中注册 handler
     * 且该能力位为 true。
     */
    public static boolean supports(LivingEntity entity, Capability capability) {
        if (entity == null) return false;
        if (entity instanceof Player) {
            return true;
        }
        // Only non-players reach this point. A null result therefore means no handler claims the
        // entity, and every capability is denied.
        Handler h = find(entity);
        if (h == null) return false;
        // The switch covers all three Capability constants, so adding a constant needs a new case
        // here and a matching default method in Handler.
        return switch (capability) {
            case SIGNS -> h.supportsSigns();
            case CHIPS -> h.supportsChips();
            case SHOP -> h.supportsShop();
        };
    }

    /**
     * "递东西"总入口:真玩家在服务端经 {@link ResourceConversion#giveItem} 收下道具(客户端侧
     * 返回 false);其余交给命中的 handler 的 {@link Handler#giveItem}。
     */
    public static boolean giveItem(LivingEntity target, ItemStack stack) {
        if (target == null || stack == null || stack.isEmpty()) {
            return false;
        }
        if (target instanceof Player p) {
            // On a client-side level the stack is not passed on, and false is returned.
            if (p.level().isClientSide()) {
                return false;
            }
            ResourceConversion.giveItem(p, stack);
            return true;
        }
        Handler h = find(target);
        // A handler that keeps the default giveItem refuses the item, so an entity matched only by
        // such a handler gets false.
        return h != null && h.giveItem(target, stack);
    }
}
