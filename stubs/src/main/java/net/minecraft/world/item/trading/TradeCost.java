// Stand-in for Minecraft's TradeCost (not served here): the item and count a data-driven trade wants.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

public record TradeCost(Item item, int count) {
    public static final Codec<TradeCost> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStackTemplate.ITEM_CODEC.fieldOf("id").forGetter(TradeCost::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(TradeCost::count)
    ).apply(i, TradeCost::new));
}
