package com.brinoren.astral_dice.trade;

import net.minecraft.world.item.Item;

// 结构化的村民交易条目:解锁等级、卖出物品、绿宝石价、最大次数、经验与价格倍率。
public record VillagerTradeEntry(int level, Item item, int emeraldPrice, int maxUses, int xp, float reputationDiscount) {}
