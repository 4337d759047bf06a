// Stand-in for Create's PackageStyles (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.box;

public class PackageStyles {
    // width and height in pixels (16 = one block); rare styles are not made by packagers.
    public record PackageStyle(String type, int width, int height, float riggingOffset, boolean rare) {
    }
}
