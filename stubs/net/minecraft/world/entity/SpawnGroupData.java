// Stand-in for Minecraft's SpawnGroupData (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
