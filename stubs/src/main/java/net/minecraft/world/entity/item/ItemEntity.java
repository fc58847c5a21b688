// Stand-in for Minecraft's ItemEntity (not served here): a dropped stack with pickup delay and the
// NeoForge pickup events when a player touches it.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setThrower(Entity entity) { this.thrower = entity == null ? null : entity.getUUID(); }
    public Entity getOwner() { return thrower == null ? null : level().getEntity(thrower); }
    public void setTarget(UUID target) { this.target = target; }

    /**
     * Only ages the item, counts down the pickup delay and despawns after a fixed 6000 ticks;
     * unlike Minecraft it applies no motion or merging, and ignores the per-stack lifespan
     * NeoForge uses.
     */
    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= LIFETIME) discard();
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        ItemStack stack = getItem();
        int count = stack.getCount();
        TriState canPickup = CommonHooks.fireItemPickupPre(this, player);
        if (canPickup == TriState.FALSE) return;
        ItemStack copy = stack.copy();
        if ((pickupDelay == 0 || canPickup == TriState.TRUE) && (target == null || target.equals(player.getUUID()))
                && player.getInventory().add(stack)) {
            CommonHooks.fireItemPickupPost(this, player, copy);
            player.take(this, count);
            if (stack.isEmpty()) {
                discard();
                stack.setCount(count);
            }
        }
    }
}
