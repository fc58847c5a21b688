package com.brinoren.astral_dice.client.render;

import java.util.ArrayDeque;

/**
 * 渲染阶段的"当前生效 alpha"上下文。
 *
 * <p>push/pop 栈：进入渲染点时 push 该次的 {@code alpha}，结束时 pop。调用方通过
 * {@link #current()} 查询当前值。</p>
 *
 * <p>使用栈而非单值：渲染嵌套时栈深度 &gt; 1，pop 时按层还原。</p>
 */
public final class AlphaContext {
    private AlphaContext() {}

    private static final ArrayDeque<Float> STACK = new ArrayDeque<>();

    /**
     * Shared static stack. Each push needs a matching pop, or current() keeps returning the stale
     * value for later callers.
     */
    public static void push(float alpha) { STACK.push(alpha); }

    /** 栈空时无操作，避免抛异常。 */
    public static void pop() { if (!STACK.isEmpty()) STACK.pop(); }

    /**
     * 当前生效 alpha。栈空时返回 1.0。
     */
    public static float current() { return STACK.isEmpty() ? 1.0F : STACK.peek(); }
}
