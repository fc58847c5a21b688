// Stand-in for Minecraft's DamageSource (not served here): type key, causing and direct entity, tag checks.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.key = key;
        // The type is built from the key's path with zero exhaustion, so player_attack gets msgId
        // player_attack here; in Minecraft it comes from the registry, as msgId player with
        // exhaustion 0.1.
        this.type = Holder.direct(new DamageType(key.identifier().getPath()));
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }
    public DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) { this(key, directEntity, causingEntity, null); }
    public DamageSource(ResourceKey<DamageType> key, Vec3 position) { this(key, null, null, position); }
    public DamageSource(ResourceKey<DamageType> key, Entity entity) { this(key, entity, entity); }
    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null, null); }

    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public DamageType type() { return type.value(); }
    public Holder<DamageType> typeHolder() { return type; }
    public boolean is(ResourceKey<DamageType> other) { return key.equals(other); }
    public boolean is(TagKey<DamageType> tag) { return DamageTypeTagData.contains(tag, key); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }
    @Override public String toString() { return "DamageType[" + key.identifier() + "]"; }
}
