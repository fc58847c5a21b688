// Stand-in for Minecraft's Item (not served here): default components from its Properties and the overridable hooks.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int MAX_BAR_WIDTH = 13;
    public static final java.util.Map<Block, Item> BY_BLOCK = new java.util.HashMap<>();

    private final Properties properties;
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private DataComponentMap components;

    public Item(Properties properties) {
        this.properties = properties;
        this.id = properties.id;
        this.descriptionId = properties.descriptionId;
    }

    @Override
    public Item asItem() { return this; }

    /** Built on first use, so vanilla items can be made while the component types still load. */
    public DataComponentMap components() {
        if (components == null) components = properties.buildComponents();
        return components;
    }

    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public int getDefaultMaxStackSize() { return components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    /** NeoForge's IItemExtension.getMaxStackSize. */
    public int getMaxStackSize(ItemStack stack) { return stack.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /**
     * With no id set, this falls back to the registry key and then to "item.unregistered".
     * Minecraft's Item constructor fails unless Properties.setId was called.
     */
    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "item.unregistered" : key.toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        Component name = stack.get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(getDescriptionId());
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void onCraftedBy(ItemStack stack, Player player) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    /**
     * Only the glint-override component counts here, so enchantment alone gives no glint.
     * Minecraft's Item.isFoil returns whether the stack is enchanted.
     */
    public boolean isFoil(ItemStack stack) { return stack.getOrDefault(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false); }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        return Mth.clamp(Math.round(MAX_BAR_WIDTH - stack.getDamageValue() * (float) MAX_BAR_WIDTH / stack.getMaxDamage()), 0, MAX_BAR_WIDTH);
    }

    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float f = Math.max(0.0F, (max - stack.getDamageValue()) / (float) max);
        return Mth.hsvToRgb(f / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : getClass().getSimpleName();
    }

    /** Item.TooltipContext: what a tooltip may look at. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        default float tickRate() { return 20.0F; }
    }

    public static class Properties {
        private final java.util.List<Consumer<DataComponentMap.Builder>> components = new java.util.ArrayList<>();
        private ResourceKey<Item> id;
        private String descriptionId;

        /**
         * Only max stack size and rarity are defaults here. Minecraft's common item components
         * also hold enchantments, lore, attribute modifiers and repair cost.
         */
        public Properties() {
            components.add(b -> b.set(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE));
            components.add(b -> b.set(DataComponents.RARITY, Rarity.COMMON));
        }

        public Properties stacksTo(int max) {
            components.add(b -> b.set(DataComponents.MAX_STACK_SIZE, max));
            return this;
        }

        public Properties durability(int max) {
            components.add(b -> b.set(DataComponents.MAX_DAMAGE, max).set(DataComponents.MAX_STACK_SIZE, 1).set(DataComponents.DAMAGE, 0));
            return this;
        }

        public Properties rarity(Rarity rarity) {
            components.add(b -> b.set(DataComponents.RARITY, rarity));
            return this;
        }

        /**
         * This adds nothing here, while Minecraft adds fire damage resistance as a component.
         */
        public Properties fireResistant() { return this; }

        public Properties unbreakable() {
            components.add(b -> b.set(DataComponents.UNBREAKABLE, Unit.INSTANCE));
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties overrideDescription(String key) {
            this.descriptionId = key;
            return this;
        }

        public Properties useItemDescriptionPrefix() { return this; }

        /**
         * This works only after setId. Minecraft derives the block key from the id when the item
         * is built, so call order doesn't matter there.
         */
        public Properties useBlockDescriptionPrefix() {
            if (id != null) descriptionId = id.identifier().toLanguageKey("block");
            return this;
        }

        public Properties craftRemainder(Item item) { return this; }

        /**
         * This ignores the value, while Minecraft's food(FoodProperties) also sets a default
         * consumable component.
         */
        public Properties food(Object food) { return this; }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.add(b -> b.set(type, value));
            return this;
        }

        DataComponentMap buildComponents() {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            for (Consumer<DataComponentMap.Builder> c : components) c.accept(builder);
            return builder.build();
        }
    }
}
