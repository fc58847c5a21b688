// Stand-in for Minecraft's EntityType (not served here): factory, size and id; Builder as the mod calls it.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new HashMap<>();

    /**
     * None of these calls sets a tracking range, so each type reports the builder default of 5,
     * and only the player gets an explicit eye height. Minecraft sets both for most vanilla types,
     * such as a range of 8 for most monsters.
     */
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = vanilla("item_display", Builder.<Display.ItemDisplay>of(Display.ItemDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Skeleton> SKELETON = vanilla("skeleton", Builder.<Skeleton>of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Spider> SPIDER = vanilla("spider", Builder.<Spider>of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Witch> WITCH = vanilla("witch", Builder.<Witch>of(Witch::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Builder.<Creeper>of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Guardian> GUARDIAN = vanilla("guardian", Builder.<Guardian>of(Guardian::new, MobCategory.MONSTER).sized(0.85F, 0.85F));
    public static final EntityType<ElderGuardian> ELDER_GUARDIAN = vanilla("elder_guardian", Builder.<ElderGuardian>of(ElderGuardian::new, MobCategory.MONSTER).sized(1.9975F, 1.9975F));
    public static final EntityType<Vex> VEX = vanilla("vex", Builder.<Vex>of(Vex::new, MobCategory.MONSTER).sized(0.4F, 0.8F));
    public static final EntityType<EnderMan> ENDERMAN = vanilla("enderman", Builder.<EnderMan>of(EnderMan::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<Warden> WARDEN = vanilla("warden", Builder.<Warden>of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final boolean fireImmune;
    private final ResourceKey<EntityType<?>> key;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange,
            boolean fireImmune, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.fireImmune = fireImmune;
        this.key = key;
        if (key != null) BY_ID.put(key.identifier().toString(), this);
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(name);
        EntityType<T> type = builder.build(ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, id));
        Registry.registerForHolder(BuiltInRegistries.ENTITY_TYPE, id, type);
        return type;
    }

    /** Stand-in lookup by id (vanilla types and every type built with a key). */
    public static EntityType<?> byId(String id) { return BY_ID.get(id.contains(":") ? id : "minecraft:" + id); }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
    public T create(ServerLevel level, EntitySpawnReason reason) { return create((Level) level, reason); }

    /** Creates, places and adds a mob as Minecraft's spawn does, firing FinalizeSpawnEvent for mobs. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Faces yaw 0, whereas Minecraft gives a newly spawned entity a random yaw and turns a
        // mob's head and body to match.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, mob.getX(), mob.getY(), mob.getZ(),
                    level.getCurrentDifficultyAt(pos), reason, null));
            if (event.isSpawnCancelled()) return null;
            if (!event.isCanceled()) mob.finalizeSpawn(level, event.getDifficulty(), reason, event.getSpawnData());
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnReason reason, Function<Entity, Entity> fn) {
        EntityType<?> type = byId(tag.getStringOr("id", ""));
        if (type == null) return null;
        // The entity is created fresh: none of the tag's saved fields are loaded into it, and no
        // Passengers list is read. Minecraft loads the saved data before calling fn and then loads
        // and mounts the passengers.
        Entity entity = type.create(level, reason);
        return entity == null ? null : fn.apply(entity);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public MobCategory getCategory() { return category; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public boolean fireImmune() { return fireImmune; }
    public ResourceKey<EntityType<?>> key() { return key; }
    public String getDescriptionId() {
        return key == null ? "entity.unknown" : "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return key == null ? "EntityType[?]" : key.identifier().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }

        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public Builder<T> eyeHeight(float eyeHeight) { dimensions = dimensions.withEyeHeight(eyeHeight); return this; }
        public Builder<T> clientTrackingRange(int range) { clientTrackingRange = range; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, fireImmune, key);
        }
    }
}
