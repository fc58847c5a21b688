// Stand-in for Mojang's ColorTargetState (not served here): a plain value.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
