// Stand-in for Create's AllMenuTypes (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import net.minecraft.world.inventory.MenuType;

public class AllMenuTypes {
    // Set by whoever registers Create's menus; null leaves the port menu untyped.
    public static MenuType<?> PACKAGE_PORT;
}
