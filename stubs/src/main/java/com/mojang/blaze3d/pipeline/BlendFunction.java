// Stand-in for Mojang's BlendFunction (not served here): named constants only.
package com.mojang.blaze3d.pipeline;

public record BlendFunction(String name) {
    public static final BlendFunction ADDITIVE = new BlendFunction("additive");
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
}
