// Stand-in for Minecraft's ShaderInstance (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
