// Stand-in for Create's FrogportSounds (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort.frogport;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

// Client-side cues of one frog; nothing is audible here, the last cue and a count are kept.
public class FrogportSounds {
    public String lastCue;
    public BlockPos lastPos;
    public int cues;

    private void cue(String name, BlockPos pos) {
        lastCue = name;
        lastPos = pos;
        cues++;
    }

    public void open(Level level, BlockPos pos) { cue("open", pos); }

    public void close(Level level, BlockPos pos) { cue("close", pos); }

    public void catchPackage(Level level, BlockPos pos) { cue("catch", pos); }

    public void depositPackage(Level level, BlockPos pos) { cue("deposit", pos); }
}
