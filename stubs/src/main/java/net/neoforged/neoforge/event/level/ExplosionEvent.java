// Stand-in for NeoForge's ExplosionEvent (not served here): Start is fired before an explosion; cancel stops it.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) { this.level = level; this.explosion = explosion; }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    public static class Start extends ExplosionEvent implements ICancellableEvent {
        public Start(Level level, Explosion explosion) { super(level, explosion); }
    }
}
