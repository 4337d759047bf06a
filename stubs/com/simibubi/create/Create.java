// Stand-in for Create's Create (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.trains.GlobalRailwayManager;

public class Create {
    public static final String ID = "create";
    public static GlobalRailwayManager RAILWAYS = new GlobalRailwayManager();
}
