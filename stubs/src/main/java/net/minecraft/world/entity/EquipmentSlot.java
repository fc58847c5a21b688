// Stand-in for Minecraft's EquipmentSlot (not served here): plain enum with the inventory indexes.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, 40, "offhand"),
    FEET(Type.HUMANOID_ARMOR, 0, 36, "feet"),
    LEGS(Type.HUMANOID_ARMOR, 1, 37, "legs"),
    CHEST(Type.HUMANOID_ARMOR, 2, 38, "chest"),
    HEAD(Type.HUMANOID_ARMOR, 3, 39, "head"),
    BODY(Type.ANIMAL_ARMOR, 0, -1, "body"),
    SADDLE(Type.SADDLE, 0, -1, "saddle");

    private final Type type;
    private final int index;
    private final int inventorySlot;
    private final String name;

    EquipmentSlot(Type type, int index, int inventorySlot, String name) {
        this.type = type;
        this.index = index;
        this.inventorySlot = inventorySlot;
        this.name = name;
    }

    public Type getType() { return type; }
    public String getName() { return name; }
    /** Inventory index for players (36..39 armour, 40 offhand); -1 for none. */
    public int getInventorySlot() { return inventorySlot; }

    public enum Type { HAND, HUMANOID_ARMOR, ANIMAL_ARMOR, SADDLE }
}
