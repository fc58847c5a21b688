// Stand-in for StarEngine's InstalledCard (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.data;

public record InstalledCard(String type, int uses, boolean temporary, String owner, boolean defense) {}
