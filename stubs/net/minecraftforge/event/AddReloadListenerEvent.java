// Stand-in for Forge's AddReloadListenerEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();
    /**
     * Only JSON listeners are taken here; Forge accepts any PreparableReloadListener.
     */
    public void addListener(SimpleJsonResourceReloadListener listener) { listeners.add(listener); }
    public List<SimpleJsonResourceReloadListener> getListeners() { return Collections.unmodifiableList(listeners); }
}
