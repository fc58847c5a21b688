// Stand-in for Minecraft's VillagerTrade (not served here): one data-driven villager trade.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStackTemplate;

public record VillagerTrade(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float reputationDiscount,
                            Optional<TradeCost> additionalWants, List<?> givenItemModifiers) {
    public static final Codec<VillagerTrade> CODEC = RecordCodecBuilder.create(i -> i.group(
            TradeCost.CODEC.fieldOf("wants").forGetter(VillagerTrade::wants),
            ItemStackTemplate.CODEC.fieldOf("gives").forGetter(VillagerTrade::gives),
            Codec.INT.optionalFieldOf("max_uses", 4).forGetter(VillagerTrade::maxUses),
            Codec.INT.optionalFieldOf("xp", 1).forGetter(VillagerTrade::xp),
            Codec.FLOAT.optionalFieldOf("reputation_discount", 0.0F).forGetter(VillagerTrade::reputationDiscount),
            TradeCost.CODEC.optionalFieldOf("additional_wants").forGetter(VillagerTrade::additionalWants)
    ).apply(i, (wants, gives, maxUses, xp, discount, extra) -> new VillagerTrade(wants, gives, maxUses, xp, discount, extra, List.of())));
}
