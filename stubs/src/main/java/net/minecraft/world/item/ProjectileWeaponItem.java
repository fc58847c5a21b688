// Stand-in for Minecraft's ProjectileWeaponItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
