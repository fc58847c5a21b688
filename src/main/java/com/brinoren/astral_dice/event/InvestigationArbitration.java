package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Same-team selection of a single investigation target.
 *
 * <p>The candidates are the trigger and every same-team player wearing the Bonnie sign in a Curios
 * slot. The one with the <strong>highest</strong> investigation stage is chosen; ties at the top
 * stage are broken uniformly at random. When nobody on the team wears the sign, no one is picked.
 */
public final class InvestigationArbitration {

    private static final Logger LOGGER = LoggerFactory.getLogger(InvestigationArbitration.class);

    private InvestigationArbitration() {}

    /** Same‑team players (including the trigger) wearing the Bonnie sign in a Curios slot. */
    public static List<Player> teamDetectives(Player triggerer) {
        List<Player> out = new ArrayList<>();
        // The trigger is checked only for the sign, with no team test, and is always listed first.
        if (holdsDetectiveSign(triggerer)) {
            out.add(triggerer);
        }
        // Without a server, at most the trigger can be returned.
        if (triggerer.level().getServer() == null) return out;
        for (ServerPlayer other : triggerer.level().getServer().getPlayerList().getPlayers()) {
            // Identity skip so the trigger is never listed twice.
            if (other == triggerer) continue;
            if (holdsDetectiveSign(other) && PartyRelations.isSameTeam(triggerer, other)) {
                out.add(other);
            }
        }
        return out;
    }

    /**
     * True iff at least one player on the trigger's team currently wears the Bonnie sign (Curios).
     */
    public static boolean teamHasSecretDetective(Player triggerer) {
        return !teamDetectives(triggerer).isEmpty();
    }

    /**
     * True iff an investigation may be dispatched for this trigger. Alias of
     * {@link #teamHasSecretDetective}.
     */
    public static boolean canDispatchSecretOnly(Player triggerer) {
        return teamHasSecretDetective(triggerer);
    }

    /**
     * Picks the detective with the highest investigation stage; returns {@link Optional#empty()} when no
     * detective is on the trigger's team.
     */
    public static Optional<Player> pickHighestTier(Player triggerer) {
        if (!canDispatchSecretOnly(triggerer)) {
            return Optional.empty();
        }
        List<Player> detectives = teamDetectives(triggerer);
        if (detectives.isEmpty()) return Optional.empty();
        // Highest investigation stage; ties broken uniformly at random.
        int max = Integer.MIN_VALUE;
        for (Player p : detectives) {
            max = Math.max(max, ModAttachments.getInvestigationStage(p));
        }
        List<Player> top = new ArrayList<>();
        for (Player p : detectives) {
            // Collects every player at the top stage: stages 2, 3, 3 give two candidates.
            if (ModAttachments.getInvestigationStage(p) == max) {
                top.add(p);
            }
        }
        // A single leader is chosen without drawing from the random source. Ties draw from the
        // trigger's random.
        Player chosen = top.size() == 1
            ? top.get(0)
            : top.get(triggerer.getRandom().nextInt(top.size()));
        LOGGER.info("AP_EVENT_TIER_PICK: chosen={}:tier={}:tied={}:candidates={}",
            chosen.getName().getString(), max, top.size(), detectives.size());
        return Optional.of(chosen);
    }

    private static boolean holdsDetectiveSign(Player player) {
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        // A player with no Curios inventory counts as not wearing the sign.
        return curios.isPresent()
            && curios.get().findFirstCurio(s -> s.is(ModItems.BONNIE_SIGN.get())).isPresent();
    }

    /**
     * True if the target currently has the undercover investigation effect.
     */
    public static boolean alreadyUnderInvestigation(LivingEntity target) {
        return target.hasEffect(ModEffects.UNDERCOVER_INVESTIGATION);
    }

}
