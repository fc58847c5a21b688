// Stand-in for StarEngine's SignDescriptor (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.sign;

public record SignDescriptor(String id, String school, int activeCooldownTicks) {}
