// Stand-in for Minecraft's BaseCommandBlock (not served by a registry): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;

public class BaseCommandBlock {
    private String command = "";
    public String m_45438_() { return command; }
    /**
     * Only Command is kept; Minecraft also saves success count, custom name and output.
     */
    public CompoundTag m_45421_(CompoundTag tag) { tag.m_128359_("Command", command); return tag; }
    public void m_45431_(CompoundTag tag) { command = tag.m_128461_("Command"); }
}
