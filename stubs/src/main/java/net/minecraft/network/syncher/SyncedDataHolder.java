// Stand-in for Minecraft's SyncedDataHolder (not served here): marker for owners of SynchedEntityData.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
