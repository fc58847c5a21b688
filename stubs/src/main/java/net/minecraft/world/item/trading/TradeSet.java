// Stand-in for Minecraft's TradeSet (not served here): how many trades of a tag a villager level offers.
package net.minecraft.world.item.trading;

public class TradeSet {
}
