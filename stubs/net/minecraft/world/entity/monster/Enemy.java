// Stand-in for Minecraft's Enemy (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {}
