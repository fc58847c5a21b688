// Stand-in for Minecraft's ItemStack (not served here): item, count and a real data-component map.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack not allowed");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            map.put("count", ops.createInt(stack.getCount()));
            Map<String, T> patch = new LinkedHashMap<>();
            DataComponentMap defaults = stack.getItem().components();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
                if (Objects.equals(defaults.get(e.getKey()), e.getValue()) || e.getKey().codec() == null) continue;
                DataResult<T> value = encodeValue(e.getKey(), e.getValue(), ops);
                if (value.isError()) return DataResult.error(() -> value.error().get().message());
                patch.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey())), value.getOrThrow());
            }
            for (DataComponentType<?> removed : defaults.keySet()) {
                if (!stack.components.containsKey(removed)) patch.put("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(removed), ops.createMap(Map.of()));
            }
            if (!patch.isEmpty()) map.put("components", ops.createMap(patch));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Identifier id = map.containsKey("id") ? ops.getStringValue(map.get("id")).result().map(Identifier::tryParse).orElse(null) : null;
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item " + id);
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), count);
                if (map.containsKey("components")) {
                    DataResult<Map<String, T>> patch = ops.getMap(map.get("components"));
                    if (patch.isError()) return DataResult.error(() -> "components: " + patch.error().get().message());
                    for (Map.Entry<String, T> e : patch.getOrThrow().entrySet()) {
                        boolean removal = e.getKey().startsWith("!");
                        Identifier typeId = Identifier.tryParse(removal ? e.getKey().substring(1) : e.getKey());
                        DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                        if (type == null) return DataResult.error(() -> "Unknown component " + e.getKey());
                        if (removal) {
                            stack.components.remove(type);
                        } else {
                            if (type.codec() == null) continue;
                            DataResult<?> value = type.codec().parse(ops, e.getValue());
                            if (value.isError()) return DataResult.error(() -> e.getKey() + ": " + value.error().get().message());
                            stack.components.put(type, value.getOrThrow());
                        }
                    }
                }
                return DataResult.success(stack);
            });
        }
    };
    /**
     * An empty stack encodes as ops.empty(), and any non-map input reads as EMPTY, while an empty
     * map goes to CODEC and fails for want of an id. Minecraft writes an empty map for an empty
     * stack and reads an empty map back as EMPTY.
     */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.empty()) : CODEC.encode(stack, ops, prefix);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).isSuccess() ? CODEC.parse(ops, input) : DataResult.success(EMPTY);
        }
    };
    /**
     * The leading varint only marks an empty stack, and the count and item then travel inside the
     * CODEC payload. STREAM_CODEC shares this codec, so it carries empty stacks, unlike
     * Minecraft's, which throws on an empty stack and writes count, item id and component patch
     * directly.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.isEmpty() ? 0 : stack.getCount());
                if (!stack.isEmpty()) ByteBufCodecs.fromCodec(CODEC).encode(buf, stack);
            },
            buf -> buf.readVarInt() <= 0 ? EMPTY : ByteBufCodecs.fromCodec(CODEC).decode(buf));
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.asItem().components().asMap()));
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    @SuppressWarnings("unchecked")
    private static <T, O> DataResult<O> encodeValue(DataComponentType<T> type, Object value, DynamicOps<O> ops) {
        return type.codec().encodeStart(ops, (T) value);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }

    public Holder<Item> typeHolder() { return getItemHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /** Shrinks the stack unless the entity has infinite materials (creative). */
    public void consume(int n, LivingEntity entity) {
        if (!(entity instanceof Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    public ItemStack consumeAndReturn(int n, LivingEntity entity) {
        ItemStack out = copyWithCount(n);
        consume(n, entity);
        return out;
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        out.setCount(n);
        return out;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack out = copy();
        setCount(0);
        return out;
    }

    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0)); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * Enchantments such as Unbreaking and any break callback are not applied, and a break resets
     * damage. With max 10, damage 9 and amount 3, the total is 12 ≥ 10, so the count drops by one
     * and damage returns to 0, where Minecraft would leave it at 10.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || (entity instanceof Player p && p.hasInfiniteMaterials())) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            set(DataComponents.DAMAGE, 0);
        } else {
            setDamageValue(damage);
        }
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public Component getItemName() { return getItem().getName(this); }

    /**
     * This adds plain brackets only, while Minecraft also colours the name by rarity, italicises a
     * custom name and adds an item hover.
     */
    public Component getDisplayName() { return Component.empty().append("[").append(getHoverName()).append("]"); }

    /**
     * Enchantments don't raise rarity here. In Minecraft an enchanted common or uncommon stack
     * shows as rare, and a rare one as epic.
     */
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }

    public boolean hasFoil() { return getItem().isFoil(this); }

    public DataComponentMap getComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        components.forEach((type, value) -> setUnchecked(b, type, value));
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(DataComponentMap.Builder b, DataComponentType<T> type, Object value) { b.set(type, (T) value); }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return this == EMPTY ? null : (T) components.remove(type); }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    public void applyComponents(DataComponentMap map) {
        if (this != EMPTY) components.putAll(map.asMap());
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    /**
     * This passes straight to the item. Minecraft's useOn first refuses a player who may not build
     * unless the stack may be placed on that block, and awards the item-used stat on success.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public void inventoryTick(Level level, Entity entity, EquipmentSlot slot) {
        if (level instanceof ServerLevel server) getItem().inventoryTick(this, server, entity, slot);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
