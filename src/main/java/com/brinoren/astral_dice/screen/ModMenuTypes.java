/*
 * Registers the mod's five menu types under the astral_dice namespace through one deferred
 * register, and opens the card inventory for a server player. Each holder resolves only after
 * registration has run, so get() cannot be used before that. Four of the types use the plain
 * MenuType constructor with the vanilla feature set. openCardInventory builds its menu through a
 * SimpleMenuProvider with a translatable title.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.shop.CardShopMenu;
import com.brinoren.astral_dice.shop.ChipShopMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types of the mod. CARD_CHOICE carries extra data (token, slots, type) to the client, so it
 * is built through IMenuTypeExtension.
 */
public final class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "astral_dice");

    public static final DeferredHolder<MenuType<?>, MenuType<AstralAnvilMenu>> ASTRAL_ANVIL =
            MENU_TYPES.register("astral_anvil", () -> new MenuType<>(AstralAnvilMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<CardChoiceMenu>> CARD_CHOICE =
            MENU_TYPES.register("card_choice", () -> IMenuTypeExtension.create(CardChoiceMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<CardShopMenu>> CARD_SHOP =
            MENU_TYPES.register("card_shop", () -> new MenuType<>(CardShopMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<ChipShopMenu>> CHIP_SHOP =
            MENU_TYPES.register("chip_shop", () -> new MenuType<>(ChipShopMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * CardInventoryMenu passes this type to its super constructor, so the holder must already be
     * resolved when that menu is built.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CardInventoryMenu>> CARD_INVENTORY =
            MENU_TYPES.register("card_inventory", () -> new MenuType<>(CardInventoryMenu::new, FeatureFlags.VANILLA_SET));

    private ModMenuTypes() {
    }

    /** Opens the card inventory for the player; true when the menu opened. */
    public static boolean openCardInventory(ServerPlayer player) {
        // A null player yields false instead of an exception.
        if (player == null) return false;
        // openMenu returns an OptionalInt holding the new container id. It is empty when no menu
        // opened, and isPresent turns that case into false.
        return player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new CardInventoryMenu(containerId, inventory),
                Component.translatable("container.astral_dice.card_inventory"))).isPresent();
    }
}
