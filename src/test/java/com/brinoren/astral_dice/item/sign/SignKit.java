package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.ActionBarPayload;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.TranslatableContents;
import com.brinoren.astral_dice.network.CardChoiceConfirmPayload;
import com.brinoren.astral_dice.network.TargetSelectConfirmPayload;
import com.brinoren.astral_dice.screen.CardChoiceMenu;
import com.brinoren.astral_dice.target.TargetSelectionManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import com.brinoren.astral_dice.combat.DiceCombatAbilities;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import top.theillusivec4.curios.api.CuriosApi;

/** Test support: players placed apart, wearing the dice and a sign; action-bar keys sent to them. */
public final class SignKit {
    private static final AtomicInteger NEXT_X = new AtomicInteger(1);

    private SignKit() {}

    /** A joined player alone at its own spot (2000 blocks from any other). */
    public static ServerPlayer player(String name) {
        ServerPlayer p = TestHost.join(name);
        p.snapTo(NEXT_X.getAndIncrement() * 2000 + 0.5, p.level().getSharedSpawnPos().getY(), 0.5);
        return p;
    }

    public static ServerPlayer wearer(String name, Item sign) {
        ServerPlayer p = player(name);
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(sign));
        return p;
    }

    /** Right-click with a copy of the sign in the main hand. */
    public static InteractionResult use(ServerPlayer p, Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Answers the open target selection with {@code target}, as the client's confirm payload. */
    public static void select(ServerPlayer p, LivingEntity target) {
        int token = TargetSelectionManager.sessionToken(p);
        NetworkRegistry.deliverToServer(p, new TargetSelectConfirmPayload(token, target.getId()));
    }

    /** Shift-clicks the first {@code n} backpack slots into the open card choice and confirms it. */
    public static void chooseCards(ServerPlayer p, int n) {
        CardChoiceMenu menu = (CardChoiceMenu) p.containerMenu;
        for (int i = 0; i < n; i++) menu.quickMoveStack(p, menu.slotCount() + i);
        NetworkRegistry.deliverToServer(p, new CardChoiceConfirmPayload(menu.token()));
    }

    /** Amount of the modifier {@code astral_dice:key} on the attribute, 0 when absent. */
    public static double modifier(LivingEntity e, Holder<Attribute> attribute, String key) {
        AttributeModifier m = e.getAttribute(attribute).getModifier(Identifier.fromNamespaceAndPath("astral_dice", key));
        return m == null ? 0 : m.amount();
    }

    /** A mob of {@code type} added {@code dx} blocks east of the player. */
    public static <T extends Mob> T spawn(EntityType<T> type, ServerPlayer p, double dx) {
        T mob = type.create(p.level(), EntitySpawnReason.COMMAND);
        mob.snapTo(p.getX() + dx, p.getY(), p.getZ());
        p.level().addFreshEntity(mob);
        return mob;
    }

    /** Entities of {@code type} within 16 blocks of the player. */
    public static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        return p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(16));
    }

    /** Fixes the rolls of the player's worn dice stack: 6 on attack is a blessing, 6 on defence a dodge. */
    public static void riggedDice(ServerPlayer p, int attackRoll, int defenceRoll) {
        ItemStack dice = CuriosApi.getCuriosInventory(p).orElseThrow()
                .findFirstCurio(s -> s.getItem() instanceof DiceCurioItem).orElseThrow().stack();
        DiceCombatAbilities.register(s -> s == dice, ctx -> ctx.attackerSide ? attackRoll : defenceRoll);
    }

    /** Attack rolls of the worn dice are 6 (a blessing each hit), defence rolls 1 (no dodge). */
    public static void blessedDice(ServerPlayer p) {
        riggedDice(p, 6, 1);
    }

    /** A dice melee hit: the player holds a plain item and hits the target. */
    public static void hit(ServerPlayer p, LivingEntity target, float amount) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        target.hurtServer(p.level(), p.damageSources().playerAttack(p), amount);
    }

    /** Looks straight down at the ground under the player. */
    public static void lookDown(ServerPlayer p) {
        p.setXRot(90f);
    }

    /** Translation keys of the overlay messages the player got. */
    public static List<String> overlays(ServerPlayer p) {
        return p.getOverlayMessages().stream()
                .map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).toList();
    }

    public static int mark() {
        return NetworkRegistry.sent().size();
    }

    /** Translation keys of the action-bar payloads sent since {@code mark}. */
    public static List<String> bars(int mark) {
        return NetworkRegistry.sent().stream().skip(mark)
                .filter(ActionBarPayload.class::isInstance).map(ActionBarPayload.class::cast)
                .map(b -> b.message().getContents() instanceof TranslatableContents t ? t.getKey() : b.message().getString())
                .toList();
    }

}
