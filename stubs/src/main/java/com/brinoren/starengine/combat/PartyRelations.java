// Stand-in for StarEngine's PartyRelations (not served here): written from this mod's calls only.
package com.brinoren.starengine.combat;

import com.brinoren.starengine.api.combat.HostileTargets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Parties by player UUID; players of different parties are rivals. */
public final class PartyRelations {
    private static final Map<UUID, String> PARTY = new ConcurrentHashMap<>();

    private PartyRelations() {}

    /** Host/test helper: puts the player in a party (null leaves). */
    public static void setParty(Player player, String party) {
        if (party == null) PARTY.remove(player.getUUID());
        else PARTY.put(player.getUUID(), party);
    }

    public static boolean hasTeam(Player player) {
        return player != null && PARTY.containsKey(player.getUUID());
    }

    public static boolean isSameTeam(Player player, Entity other) {
        if (player == null || !(other instanceof Player p)) return false;
        String a = PARTY.get(player.getUUID());
        return a != null && a.equals(PARTY.get(p.getUUID()));
    }

    public static boolean isHostileTo(Player viewer, Entity target) {
        if (viewer == null || target == null || target == viewer) return false;
        if (target instanceof Player p) return hasTeam(viewer) && hasTeam(p) && !isSameTeam(viewer, p);
        return HostileTargets.isHostile(viewer, target);
    }

    /** Online party members, the player included. */
    public static List<Player> collectTeamPlayers(Player player) {
        List<Player> out = new ArrayList<>();
        if (!hasTeam(player)) return out;
        for (Player p : onlinePlayers(player)) {
            if (p == player || isSameTeam(player, p)) out.add(p);
        }
        return out;
    }

    /** Players within radius of the triggerer in its level, the triggerer first. */
    public static List<Player> collectEventTargets(Player triggerer, double radius) {
        List<Player> out = new ArrayList<>();
        out.add(triggerer);
        double r2 = radius * radius;
        for (Player p : triggerer.level().players()) {
            if (p != triggerer && p.isAlive() && p.distanceToSqr(triggerer) <= r2) out.add(p);
        }
        return out;
    }

    private static List<? extends Player> onlinePlayers(Player player) {
        var server = player.level().getServer();
        return server != null ? server.getPlayerList().getPlayers() : player.level().players();
    }
}
