// Stand-in for Minecraft's ProfilerFiller (not served here): nothing is profiled here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) {}

    default void pop() {}

    default void popPush(String name) {
        pop();
        push(name);
    }
}
