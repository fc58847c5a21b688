// Stand-in for NeoForge's IConfigSpec (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.config;

public interface IConfigSpec {}
