// Stand-in for Minecraft's ClientLevel (not served here): the in-process client's view of a server level; clock and entity lookups read the server level (the local player stands for its server player).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.dimension(), true);
        this.source = source;
    }

    /** The server level this client level mirrors. */
    public Level source() {
        return source;
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    /** The local player stands for its server player; other entities are the server level's. */
    @Override
    public Entity getEntity(int id) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.getId() == id) {
            return player;
        }
        return source.getEntity(id);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.getUUID().equals(uuid)) {
            return player;
        }
        return source.getEntity(uuid);
    }

    @Override
    public List<? extends Player> players() {
        return source.players();
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return source.getEntities(except, box, predicate);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return source.getEntitiesOfClass(type, box, predicate);
    }
}
