// Stand-in for Minecraft's Player (not served here): inventory, open menu, profile, drops, messages, attack and pick.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    /** Stand-in record of overlay (action bar) and chat messages sent to this player. */
    private final List<Component> overlayMessages = new ArrayList<>();
    private final List<Component> systemMessages = new ArrayList<>();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.ATTACK_KNOCKBACK)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5).add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    public Inventory getInventory() { return inventory; }
    public GameProfile getGameProfile() { return gameProfile; }
    public Abilities getAbilities() { return abilities; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public String getScoreboardName() { return gameProfile.name(); }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    /**
     * Fixed to the right arm, unlike Minecraft, which reads it from the player's data.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    // messages
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    @Override public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.PLAYERS; }
    public List<Component> getOverlayMessages() { return overlayMessages; }

    // experience
    public void giveExperienceLevels(int levels) {
        // Zeroes progress and total whenever the level ends at zero, while Minecraft does so only
        // when it would go below zero; no level-up sound plays here.
        experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) { experienceProgress = 0; totalExperience = 0; }
    }

    // equipment through the inventory
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelectedItem();
        int index = Inventory.slotFor(slot);
        return index < 0 ? ItemStack.EMPTY : inventory.getItem(index);
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) { inventory.setSelectedItem(stack); return; }
        int index = Inventory.slotFor(slot);
        if (index >= 0) inventory.setItem(index, stack);
    }

    // menus
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { doCloseContainer(); }
    /**
     * Minecraft also calls removed on the menu being closed; here the menu is only swapped, so a
     * carried stack stays put.
     */
    public void doCloseContainer() { containerMenu = inventoryMenu; }
    @Override public void remove(RemovalReason reason) {
        super.remove(reason);
        if (containerMenu != inventoryMenu) doCloseContainer();
    }

    // drops
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return CommonHooks.onPlayerTossEvent(this, stack, includeThrowerName);
    }
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        // dropAround is ignored and the item gets no velocity, unlike Minecraft, which scatters or
        // throws it.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (captureDrops() != null) captureDrops().add(item);
        else if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }
    @Override protected void dropEquipment(ServerLevel level) {
        // Minecraft first destroys curse-of-vanishing items; this stub drops them all.
        if (!level.keepInventoryRule) inventory.dropAll();
    }
    public void take(Entity entity, int count) {}
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double r = blockInteractionRange() + buffer;
        return new net.minecraft.world.phys.AABB(pos).distanceToSqr(getEyePosition()) < r * r;
    }

    // combat
    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, no game rule excuses drowning, fall, fire or freeze damage here.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(BYPASSES_INVULNERABILITY_TAG);
    }
    private static final net.minecraft.tags.TagKey<net.minecraft.world.damagesource.DamageType> BYPASSES_INVULNERABILITY_TAG =
            net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE,
                    net.minecraft.resources.Identifier.withDefaultNamespace("bypasses_invulnerability"));

    /** Melee attack as Minecraft's Player.attack, plainly: attack damage through a player attack source. */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel serverLevel) || !target.isAlive()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage <= 0.0F) return;
        target.hurtServer(serverLevel, damageSources().playerAttack(this), damage);
    }

    /** Block ray cast from the eyes along the look vector, over the level's block map. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        // hitFluids is ignored and any non-air cell counts as a full cube, sampled every 0.05
        // blocks, whereas Minecraft's clip tests exact shapes.
        Vec3 eye = getEyePosition();
        Vec3 look = getViewVector(partialTick);
        BlockPos prev = blockAt(eye);
        for (double d = 0.0; d <= distance; d += 0.05) {
            Vec3 p = eye.add(look.scale(d));
            BlockPos pos = blockAt(p);
            BlockState state = level().getBlockState(pos);
            if (!state.isAir()) return new BlockHitResult(p, faceBetween(prev, pos, look), pos, false);
            prev = pos;
        }
        Vec3 end = eye.add(look.scale(distance));
        return BlockHitResult.miss(end, faceBetween(prev, blockAt(end), look), blockAt(end));
    }
    private static BlockPos blockAt(Vec3 v) { return new BlockPos((int) Math.floor(v.x), (int) Math.floor(v.y), (int) Math.floor(v.z)); }
    private static Direction faceBetween(BlockPos from, BlockPos to, Vec3 look) {
        if (from.getY() != to.getY()) return from.getY() > to.getY() ? Direction.UP : Direction.DOWN;
        if (from.getX() != to.getX()) return from.getX() > to.getX() ? Direction.EAST : Direction.WEST;
        if (from.getZ() != to.getZ()) return from.getZ() > to.getZ() ? Direction.SOUTH : Direction.NORTH;
        return look.y < 0 ? Direction.UP : Direction.DOWN;
    }

    /**
     * Only counts up; Minecraft removes a dead entity once deathTime reaches 20.
     */
    @Override protected void tickDeath() { deathTime++; }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (!level().isClientSide() && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        if (!level().isClientSide() && isAlive() && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!item.isRemoved()) item.playerTouch(this);
            }
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
