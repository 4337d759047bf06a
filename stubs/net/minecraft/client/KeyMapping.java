// Stand-in for Minecraft's KeyMapping (not served by a registry): only the members this mod calls.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final String category;
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name; this.key = keyCode; this.category = category;
    }

    public boolean m_90857_() { return isDown; }

    public void m_7249_(boolean down) {
        // Unlike Minecraft's setDown, also counts a click.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; }
}
