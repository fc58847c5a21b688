// Stand-in for StarEngine's CardChoiceType (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.choice;

import com.brinoren.starengine.api.astral.AstralDiceApi;
import java.util.Locale;
import net.minecraft.world.item.ItemStack;

/** Which cards a card-choice menu accepts; sent over the wire by ordinal. */
public enum CardChoiceType {
    ANY, COMBAT, EFFECT;

    public static CardChoiceType byId(int id) {
        CardChoiceType[] all = values();
        return id >= 0 && id < all.length ? all[id] : ANY;
    }

    /** Asks the installed service, which knows the card items. */
    public boolean matches(ItemStack stack) {
        return stack != null && !stack.isEmpty() && AstralDiceApi.isInstalled()
                && AstralDiceApi.get().matchesCardChoice(this, stack);
    }

    public String titleKey(int slotCount) {
        return "container.starengine.card_choice." + name().toLowerCase(Locale.ROOT);
    }

    public String titleKey(int slotCount, int minSlots) {
        return minSlots < slotCount ? titleKey(slotCount) + ".at_least" : titleKey(slotCount);
    }
}
