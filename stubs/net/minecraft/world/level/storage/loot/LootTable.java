// Stand-in for Minecraft's LootTable (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

// Loot tables read from their JSON: pools with rolls, random_chance conditions, item/empty entries with weights, set_count.
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(null, List.of());
    private final ResourceLocation id;
    private final List<Pool> pools;
    private LootTable(ResourceLocation id, List<Pool> pools) { this.id = id; this.pools = pools; }

    /**
     * Stacks are returned as rolled, never split to the item's maximum stack size as Minecraft's
     * getRandomItems does, and luck and bonus_rolls play no part.
     */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        LootContext ctx = new LootContext(params, params.m_287258_().m_213780_(), id);
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (Pool p : pools) p.roll(ctx, out);
        LootDataManager mgr = params.m_287258_().m_7654_() == null ? null : params.m_287258_().m_7654_().m_278653_();
        if (mgr != null && id != null) for (IGlobalLootModifier m : mgr.globalModifiers) out = m.apply(out, ctx);
        return out;
    }

    public static LootTable fromJson(ResourceLocation id, JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement pe : json.getAsJsonArray("pools")) {
            JsonObject p = pe.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement ee : p.getAsJsonArray("entries")) {
                JsonObject e = ee.getAsJsonObject();
                String type = e.get("type").getAsString().replace("minecraft:", "");
                if (!type.equals("item") && !type.equals("empty")) throw new IllegalArgumentException("Unsupported loot entry type " + type + " in " + id);
                JsonElement count = null;
                if (e.has("functions")) for (JsonElement fe : e.getAsJsonArray("functions")) {
                    JsonObject f = fe.getAsJsonObject();
                    if (!f.get("function").getAsString().replace("minecraft:", "").equals("set_count")) throw new IllegalArgumentException("Unsupported loot function " + f.get("function") + " in " + id);
                    count = f.get("count");
                }
                entries.add(new Entry(type.equals("item") ? new ResourceLocation(e.get("name").getAsString()) : null, e.has("weight") ? e.get("weight").getAsInt() : 1, count, conditions(e, id)));
            }
            pools.add(new Pool(p.get("rolls"), conditions(p, id), entries));
        }
        return new LootTable(id, pools);
    }
    private static List<LootItemCondition> conditions(JsonObject o, ResourceLocation id) {
        List<LootItemCondition> l = new ArrayList<>();
        if (o.has("conditions")) for (JsonElement ce : o.getAsJsonArray("conditions")) {
            JsonObject c = ce.getAsJsonObject();
            if (!c.get("condition").getAsString().replace("minecraft:", "").equals("random_chance")) throw new IllegalArgumentException("Unsupported loot condition " + c.get("condition") + " in " + id);
            float chance = c.get("chance").getAsFloat();
            l.add(ctx -> ctx.m_230907_().m_188501_() < chance);
        }
        return l;
    }
    private static int number(JsonElement n, RandomSource r) {
        if (n == null) return 1;
        // Fractional numbers are floored here (2.5 gives 2), while Minecraft's number providers
        // round them (2.5 gives 3).
        if (n.isJsonPrimitive()) return (int) Math.floor(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        String t = o.has("type") ? o.get("type").getAsString().replace("minecraft:", "") : "uniform";
        if (t.equals("constant")) return (int) Math.floor(o.get("value").getAsFloat());
        if (!t.equals("uniform")) throw new IllegalArgumentException("Unsupported number provider " + t);
        int a = (int) Math.floor(o.get("min").getAsFloat()), b = (int) Math.floor(o.get("max").getAsFloat());
        return a >= b ? a : a + r.m_188503_(b - a + 1);
    }
    private record Entry(ResourceLocation item, int weight, JsonElement count, List<LootItemCondition> conditions) {}
    private record Pool(JsonElement rolls, List<LootItemCondition> conditions, List<Entry> entries) {
        void roll(LootContext ctx, List<ItemStack> out) {
            for (LootItemCondition c : conditions) if (!c.test(ctx)) return;
            RandomSource r = ctx.m_230907_();
            for (int i = number(rolls, r); i > 0; i--) {
                List<Entry> ok = entries.stream().filter(e -> e.conditions.stream().allMatch(c -> c.test(ctx))).toList();
                int total = ok.stream().mapToInt(Entry::weight).sum();
                if (total <= 0) continue;
                // A random number is drawn even when only one entry passes its conditions;
                // Minecraft's pool takes a lone choice without drawing, so the random sequence
                // differs.
                int pick = r.m_188503_(total);
                for (Entry e : ok) {
                    if ((pick -= e.weight) >= 0) continue;
                    if (e.item != null) {
                        Item item = ForgeRegistries.ITEMS.getValue(e.item);
                        ItemStack s = new ItemStack(item, number(e.count, r));
                        if (!s.m_41619_()) out.add(s);
                    }
                    break;
                }
            }
        }
    }
}
