// Stand-in for StarEngine's AstralDiceApi (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral;

import com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet;
import com.brinoren.starengine.api.content.chip.ChipCategory;
import com.brinoren.starengine.api.content.chip.ChipDescriptor;
import com.brinoren.starengine.api.content.chip.ChipSchool;
import com.brinoren.starengine.api.content.sign.SignDescriptor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Static entry to the installed {@link AstralDiceService}. */
public final class AstralDiceApi {
    private static volatile AstralDiceService service;

    private AstralDiceApi() {}

    public static void install(AstralDiceService impl) {
        service = impl;
    }

    public static boolean isInstalled() {
        return service != null;
    }

    public static AstralDiceService get() {
        AstralDiceService s = service;
        if (s == null) throw new IllegalStateException("AstralDiceService is not installed");
        return s;
    }

    public static boolean giveItemTo(LivingEntity receiver, ItemStack stack) {
        return get().giveItemTo(receiver, stack);
    }

    public static PlayerLikeWallet playerLikeWallet(LivingEntity holder) {
        return get().playerLikeWallet(holder);
    }

    public static ChipDescriptor registerChip(String id, ChipSchool school, ChipCategory category, int price, int weight) {
        return get().registerChip(id, school, category, price, weight);
    }

    public static SignDescriptor registerSign(String id, String school, int activeCooldownTicks) {
        return get().registerSign(id, school, activeCooldownTicks);
    }
}
