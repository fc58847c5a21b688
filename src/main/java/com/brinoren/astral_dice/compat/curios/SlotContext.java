package com.brinoren.astral_dice.compat.curios;

import net.minecraft.class_1309;

/**
 * 传入 {@link ICurioItem} 回调与属性解析的饰品槽上下文。
 *
 * @param entity     持有饰品的 {@link class_1309}
 * @param identifier 不透明的槽 id（字符串）
 * @param index      该槽位所在 kind 内的索引
 */
public record SlotContext(class_1309 entity, String identifier, int index) {

    /**
     * Alias for identifier, matching the slotId name used by SlotResult.
     */
    public String slotId() {
        return identifier;
    }
}
