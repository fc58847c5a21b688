// Stand-in for Minecraft's AttributeModifier (not served here): plain working replacement, members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public boolean is(Identifier other) { return id.equals(other); }

    public enum Operation {
        ADD_VALUE(0), ADD_MULTIPLIED_BASE(1), ADD_MULTIPLIED_TOTAL(2);

        private final int id;

        Operation(int id) { this.id = id; }

        public int id() { return id; }
    }
}
