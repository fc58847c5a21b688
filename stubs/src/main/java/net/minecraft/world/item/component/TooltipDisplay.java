// Stand-in for Minecraft's TooltipDisplay (not served here): nothing is hidden here.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
