// Stand-in for Forge's EventPriority (not served by a registry): only the members this mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
