/*
 * Getter and setter pair letting a render state carry a translucency flag.
 */
package com.brinoren.astral_dice.client.render;

/**
 * 渲染状态透明标记。
 */
public interface TranslucentRenderState {
    boolean astral$isTranslucent();
    void astral$setTranslucent(boolean value);
}
