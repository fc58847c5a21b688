// Stand-in for Minecraft's ComponentContents (not served here).
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
