// Stand-in for Minecraft's DamageType (not served by a registry): only the members this mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268672_) {
    public String msgId() { return f_268677_; }
}
