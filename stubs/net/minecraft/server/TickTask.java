// Stand-in for Minecraft's TickTask (not served by a registry): only the members this mod calls.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;
    public TickTask(int tick, Runnable runnable) { this.tick = tick; this.runnable = runnable; }
    public int m_136254_() { return tick; }
    public int getTick() { return tick; }
    public void run() { runnable.run(); }
}
