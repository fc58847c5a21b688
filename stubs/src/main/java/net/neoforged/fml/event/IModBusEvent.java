// Stand-in for NeoForge's IModBusEvent (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.event;

/** Marks events that are posted on a mod's own bus. */
public interface IModBusEvent {}
