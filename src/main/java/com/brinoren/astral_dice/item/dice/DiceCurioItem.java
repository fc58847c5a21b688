package com.brinoren.astral_dice.item.dice;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A dice worn in a Curios slot. Card slots and chip slots come from the dice's registered
 * {@link DiceTier}, or from the defaults below for the built-in dice; chip slots grow with the
 * dice's star level. Wearing a dice sets the size of the "chip" curio slot.
 */
public class DiceCurioItem extends Item implements ICurioItem {

    public static final String CHIP_SLOT_ID = "chip";
    /** Card slots of a dice without a registered tier (half attack, half defense). */
    public static final int DEFAULT_CARD_SLOTS = 4;
    /** Chip slots of a dice without a registered tier at star 0; +1 per star. */
    public static final int DEFAULT_BASE_CHIP_SLOTS = 1;

    private static final Identifier CHIP_SLOT_MODIFIER = Identifier.fromNamespaceAndPath("astral_dice", "dice_chip_slots");
    /** curioTick re-checks the chip slot size once a second. */
    private static final int REFRESH_INTERVAL_TICKS = 20;

    public DiceCurioItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isDiceItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return stack.getItem() instanceof DiceCurioItem || DiceTierRegistry.isDice(stack);
    }

    /** Star level stored on the dice (0 for none or a non-dice). */
    public static int configStarLevel(ItemStack stack) {
        if (!isDiceItem(stack)) return 0;
        return Math.max(0, DiceLoadoutAccess.enhancement(stack).starLevel());
    }

    public static int getCardSlots(ItemStack stack) {
        if (!isDiceItem(stack)) return 0;
        DiceTier tier = DiceTierRegistry.tierOf(stack);
        return tier != null ? Math.max(0, tier.cardSlots()) : DEFAULT_CARD_SLOTS;
    }

    public static int chipSlots(ItemStack stack) {
        if (!isDiceItem(stack)) return 0;
        int star = configStarLevel(stack);
        DiceTier tier = DiceTierRegistry.tierOf(stack);
        if (tier != null && tier.chipSlots() != null) {
            return Math.max(0, tier.chipSlots().applyAsInt(star));
        }
        return DEFAULT_BASE_CHIP_SLOTS + star;
    }

    /**
     * Sets the entity's "chip" slot count to the chip slots of its worn dice (0 without a dice),
     * through one slot modifier.
     */
    public static void refreshChipSlotCountForEntity(LivingEntity entity) {
        if (entity == null || entity.level().isClientSide()) return;
        CuriosApi.getCuriosInventory(entity).ifPresent(handler -> {
            Optional<SlotResult> dice = handler.findFirstCurio(DiceCurioItem::isDiceItem);
            int wanted = dice.map(r -> chipSlots(r.stack())).orElse(0);
            handler.getStacksHandler(CHIP_SLOT_ID).ifPresent(chips -> {
                AttributeModifier current = chips.getModifiers().get(CHIP_SLOT_MODIFIER);
                double have = current == null ? 0 : current.amount();
                if (have == wanted) return;
                chips.removeModifier(CHIP_SLOT_MODIFIER);
                if (wanted > 0) {
                    chips.addPermanentModifier(new AttributeModifier(CHIP_SLOT_MODIFIER, wanted,
                            AttributeModifier.Operation.ADD_VALUE));
                }
                chips.update();
            });
        });
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        refreshChipSlotCountForEntity(slotContext.entity());
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        refreshChipSlotCountForEntity(slotContext.entity());
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity entity = slotContext.entity();
        if (entity.tickCount % REFRESH_INTERVAL_TICKS == 0) {
            refreshChipSlotCountForEntity(entity);
        }
    }
}
