// Stand-in for catnip's FontHelper (not served by a registry): only the members this mod calls.
package net.createmod.catnip.lang;

public class FontHelper {
    // Colours as RGB: primary for plain text, highlight for emphasised words.
    public record Palette(int primary, int highlight) {
        public static final Palette STANDARD_CREATE = new Palette(0xA8A8A8, 0xFFFFFF);
        public static final Palette BLUE = new Palette(0x5391E1, 0x85B9FF);
        public static final Palette GREEN = new Palette(0x5BA259, 0x8ED98C);
    }
}
