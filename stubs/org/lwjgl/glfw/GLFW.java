// Stand-in for LWJGL (GLFW)'s GLFW (not served by a registry): only the members this mod calls.
package org.lwjgl.glfw;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1;
    public static final int GLFW_KEY_A = 65, GLFW_KEY_D = 68, GLFW_KEY_K = 75, GLFW_KEY_R = 82, GLFW_KEY_W = 87;
    public static final int GLFW_KEY_ENTER = 257, GLFW_KEY_KP_ENTER = 335;
    // Keys held down in the one window; the host presses and releases keys here.
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /**
     * The window argument is ignored, unlike GLFW.
     */
    public static int glfwGetKey(long window, int key) { return HELD.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }
}
