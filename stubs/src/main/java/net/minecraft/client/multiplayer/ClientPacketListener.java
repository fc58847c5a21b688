// Stand-in for Minecraft's ClientPacketListener (not served here): only the player list is kept.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public void addPlayer(UUID id, GameProfile profile) {
        players.put(id, new PlayerInfo(profile));
    }
}
