package com.brinoren.astral_dice.event;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Thread-local stack that tags the heal source (instant or regeneration) and
 * its level while that heal is being processed.
 */
public final class DorothyWarmthHealContext {

    public enum Kind { INSTANT, REGENERATION }

    public static final class Source {
        private final Kind kind;
        private final int level;

        public Source(Kind kind, int level) {
            this.kind = kind;
            this.level = level;
        }

        public Kind kind() {
            return kind;
        }

        public int level() {
            return level;
        }
    }

    /**
     * Each thread has its own stack, so a heal tagged on one thread is never seen by another.
     */
    private static final ThreadLocal<Deque<Source>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    /** Runaway guard: the stack is cleared once it reaches this depth. */
    private static final int MAX_NESTING = 64;

    private DorothyWarmthHealContext() {}

    /**
     * Each push must be matched by a pop; the top entry is the heal being processed.
     */
    public static void push(Kind kind, int level) {
        Deque<Source> stack = STACK.get();
        if (stack.size() >= MAX_NESTING) {
            stack.clear();
        }
        stack.push(new Source(kind, level));
    }

    /**
     * Returns null when no heal is being processed.
     */
    public static Source current() {
        return STACK.get().peek();
    }

    public static void pop() {
        Deque<Source> stack = STACK.get();
        if (stack.isEmpty()) {
            return;
        }
        stack.pop();
        if (stack.isEmpty()) {
            // Drops the thread's deque once it is empty; the next get makes a fresh one.
            STACK.remove();
        }
    }
}
