// Stand-in for Minecraft's ResourceLocation (not served by a registry): only the members this mod calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace, path;
    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) throw new ResourceLocationException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }
    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }
    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[]{DEFAULT_NAMESPACE, id} : new String[]{i == 0 ? DEFAULT_NAMESPACE : id.substring(0, i), id.substring(i + 1)};
    }
    private static boolean valid(String s, boolean path) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (path && c == '/'))) return false;
        }
        return true;
    }
    public static ResourceLocation m_135820_(String id) { try { return new ResourceLocation(id); } catch (ResourceLocationException e) { return null; } }
    public static ResourceLocation tryParse(String id) { return m_135820_(id); }
    public static ResourceLocation m_214293_(String ns, String path) { try { return new ResourceLocation(ns, path); } catch (ResourceLocationException e) { return null; } }
    public String m_135815_() { return path; }
    public String getPath() { return path; }
    public String m_135827_() { return namespace; }
    public String getNamespace() { return namespace; }
    public ResourceLocation m_266382_(String suffix) { return new ResourceLocation(namespace, path + suffix); }
    public ResourceLocation m_246208_(String prefix) { return new ResourceLocation(namespace, prefix + path); }
    public String m_214298_() { return namespace + "." + path; }
    public String toString() { return namespace + ":" + path; }
    public boolean equals(Object o) { return this == o || o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }

    /**
     * This exception is nested here, while Minecraft declares ResourceLocationException as a
     * top-level class in package net.minecraft.
     */
    public static class ResourceLocationException extends RuntimeException {
        public ResourceLocationException(String m) { super(m); }
    }
}
