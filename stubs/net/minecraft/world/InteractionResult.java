// Stand-in for Minecraft's InteractionResult (not served by a registry): only the members this mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL; }
    public boolean consumesAction() { return m_19077_(); }
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    public static InteractionResult sidedSuccess(boolean clientSide) { return m_19078_(clientSide); }
}
