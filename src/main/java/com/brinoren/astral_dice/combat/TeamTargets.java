/*
 * Classifies entities as friendly or hostile relative to a player, and gathers the friendly living
 * entities around a player and their team. isFriendly is the core test, and isHostileTo and
 * collectFriendlyLiving both build on it. Team membership and final hostility come from
 * PartyRelations.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.starengine.combat.PartyRelations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

public final class TeamTargets {
    private TeamTargets() {
    }

    /**
     * True for the viewer itself and for anything on the viewer's team. Otherwise only a living
     * combat participant that is an OwnableEntity, owned by the viewer or by a teammate, counts.
     * Null inputs and non-living non-teammates are never friendly.
     */
    public static boolean isFriendly(Player viewer, Entity other) {
        if (viewer == null || other == null) {
            return false;
        }
        if (viewer == other) {
            return true;
        }
        if (PartyRelations.isSameTeam(viewer, other)) {
            return true;
        }
        if (other instanceof LivingEntity living) {
            if (!DiceCombatParticipants.isParticipant(living)) {
                return false;
            }
            if (living instanceof OwnableEntity ownable) {
                LivingEntity owner = ownable.getOwner();
                if (owner instanceof Player ownerPlayer) {
                    return ownerPlayer == viewer || PartyRelations.isSameTeam(viewer, ownerPlayer);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns an empty list for a null player or a client level. Otherwise the player comes first,
     * then alive teammates, then friendly entities within radius of any of those players; keying
     * by UUID drops duplicates while keeping that order.
     */
    public static List<LivingEntity> collectFriendlyLiving(Player player, double radius) {
        LinkedHashMap<UUID, LivingEntity> result = new LinkedHashMap<>();
        if (player == null || player.level().isClientSide()) {
            return List.of();
        }
        result.put(player.getUUID(), player);
        if (PartyRelations.hasTeam(player)) {
            for (Player teammate : PartyRelations.collectTeamPlayers(player)) {
                if (teammate != null && teammate.isAlive()) {
                    result.putIfAbsent(teammate.getUUID(), teammate);
                }
            }
        }
        // Anchors are copied out first so the scan below can add to result without iterating it
        // while it changes.
        List<Player> anchors = new ArrayList<>();
        for (LivingEntity entity : result.values()) {
            if (entity instanceof Player anchor) {
                anchors.add(anchor);
            }
        }
        for (Player anchor : anchors) {
            // Friendliness is judged against each anchor, so a pet owned by a teammate is picked
            // up near that teammate.
            List<LivingEntity> nearby = anchor.level().getEntitiesOfClass(
                    LivingEntity.class,
                    anchor.getBoundingBox().inflate(radius),
                    entity -> entity != anchor && entity.isAlive() && isFriendly(anchor, entity)
            );
            for (LivingEntity ally : nearby) {
                result.putIfAbsent(ally.getUUID(), ally);
            }
        }
        return new ArrayList<>(result.values());
    }

    /**
     * Friendly entities are never hostile, whatever PartyRelations would say; only the rest are
     * passed on to it.
     */
    public static boolean isHostileTo(Player viewer, Entity target) {
        if (target == null) {
            return false;
        }
        if (isFriendly(viewer, target)) {
            return false;
        }
        return PartyRelations.isHostileTo(viewer, target);
    }
}
