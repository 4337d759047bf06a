// Stand-in for Create's CTType (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

public interface CTType {
    int getSheetSize();
}
