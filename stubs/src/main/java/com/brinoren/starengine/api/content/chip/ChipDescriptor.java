// Stand-in for StarEngine's ChipDescriptor (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.chip;

public record ChipDescriptor(String id, ChipSchool school, ChipCategory category, int price, int weight) {}
