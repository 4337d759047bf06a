// Stand-in for Minecraft's Blocks (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block f_50016_ = new Block(Properties.m_284310_().m_60910_().m_222994_().air());
    public static final Block f_49990_ = new Block(Properties.m_284310_().m_60910_().m_60913_(100f, 100f).m_222994_().m_278788_()), f_49991_ = new Block(Properties.m_284310_().m_60910_().m_60913_(100f, 100f).m_222994_().m_278788_().m_60953_(s -> 15));
    /**
     * Every block from here on is a plain Block with destroy time 1.5, resistance 6, no states and
     * no block entity, whatever class, shape or strength its Minecraft counterpart has.
     */
    public static final Block f_152467_ = b(), f_152468_ = b(), f_152469_ = b(), f_152472_ = b(), f_152473_ = b(), f_152474_ = b(), f_152479_ = b(), f_152505_ = b(), f_152506_ =
        b(), f_152542_ = b(), f_152544_ = b(), f_152589_ = b(), f_152592_ = b(), f_220865_ = b(), f_271115_ = b(), f_271304_ = b(), f_49995_ = b(), f_49996_
        = b(), f_49997_ = b(), f_50005_ = b(), f_50006_ = b(), f_50010_ = b(), f_50058_ = b(), f_50059_ = b(), f_50069_ = b(), f_50074_ = b(), f_50076_ =
        b(), f_50078_ = b(), f_50079_ = b(), f_50081_ = b(), f_50082_ = b(), f_50086_ = b(), f_50087_ = b(), f_50089_ = b(), f_50090_ = b(), f_50091_ = b(),
        f_50094_ = b(), f_50132_ = b(), f_50154_ = b(), f_50157_ = b(), f_50173_ = b(), f_50185_ = b(), f_50194_ = b(), f_50201_ = b(), f_50222_ = b(),
        f_50264_ = b(), f_50268_ = b(), f_50273_ = b(), f_50322_ = b(), f_50398_ = b(), f_50399_ = b(), f_50409_ = b(), f_50479_ = b(), f_50484_ = b(),
        f_50485_ = b(), f_50488_ = b(), f_50618_ = b(), f_50619_ = b(), f_50620_ = b(), f_50652_ = b(), f_50679_ = b(), f_50681_ = b(), f_50683_ = b(),
        f_50684_ = b(), f_50705_ = b(), f_50715_ = b(), f_50741_ = b(), f_50742_ = b(), f_50743_ = b(), f_50744_ = b(), f_50745_ = b();
    private static Block b() { return new Block(Properties.m_284310_().m_60913_(1.5f, 6f)); }
}
