// Stand-in for the host's data-pack loading: enchantments, tags and recipes from the JSON on the class path.
package host;

import com.google.common.base.Suppliers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;

public final class DataPack {
    private static final ResourceKey<Registry<Recipe<?>>> RECIPE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));
    /** Vanilla tag contents the mod's jobs need: "tag: entries", '#' naming a nested tag. */
    private static final String[] ITEM_TAGS = {
        "swords: diamond_sword iron_sword golden_sword", "axes: diamond_axe", "pickaxes: diamond_pickaxe iron_pickaxe",
        "shovels: diamond_shovel", "head_armor: diamond_helmet turtle_helmet", "chest_armor: diamond_chestplate iron_chestplate",
        "leg_armor: diamond_leggings", "foot_armor: diamond_boots leather_boots",
        "enchantable/sword: #swords", "enchantable/weapon: #swords #axes", "enchantable/sharp_weapon: #swords #axes",
        "enchantable/mining: #pickaxes #axes #shovels shears", "enchantable/mining_loot: #pickaxes #axes #shovels",
        "enchantable/bow: bow", "enchantable/crossbow: crossbow", "enchantable/trident: trident",
        "enchantable/head_armor: #head_armor", "enchantable/chest_armor: #chest_armor",
        "enchantable/leg_armor: #leg_armor", "enchantable/foot_armor: #foot_armor",
        "enchantable/armor: #head_armor #chest_armor #leg_armor #foot_armor",
        "enchantable/durability: #enchantable/armor #enchantable/mining #swords bow crossbow trident shield elytra"};
    private static final String[] BLOCK_TAGS = {
        "c:ores: iron_ore diamond_ore", "mineable/pickaxe: stone iron_ore diamond_ore obsidian crying_obsidian dispenser"};
    /** Vanilla enchantments the mod's jobs need: "id supported_items". */
    private static final String[] ENCHANTMENTS = {"sharpness #minecraft:enchantable/sharp_weapon"};
    private static final String[] SMELTING = {"raw_iron iron_ingot", "iron_ore iron_ingot", "diamond_ore diamond",
        "cobblestone stone", "stone smooth_stone"};
    private static boolean loaded;

    private DataPack() {}

    /**
     * Unlike the game, which loads data packs per world, this loads once per process and ignores
     * the RegistryAccess passed to any later call, because the loaded flag is never cleared.
     */
    public static synchronized void load(RegistryAccess access) {
        if (loaded) return;
        loaded = true;
        Blocks.AIR.asItem(); // loads the vanilla blocks and items into their registries
        Map<String, JsonObject> files = read();
        bindTags(BuiltInRegistries.ITEM, Registries.ITEM, tags(ITEM_TAGS, files, "tags/item"));
        bindTags(BuiltInRegistries.BLOCK, Registries.BLOCK, tags(BLOCK_TAGS, files, "tags/block"));
        Registry<Enchantment> enchantments = access.lookupOrThrow(Registries.ENCHANTMENT);
        // Only description, max_level, supported_items and exclusive_set are read from enchantment
        // files, while weight, costs, slots and effects in the real format are ignored.
        for (Map.Entry<Identifier, JsonObject> e : in(files, "enchantment").entrySet()) {
            enchantments.register(e.getKey(), enchantment(e.getKey(), e.getValue(), enchantments));
        }
        for (String line : ENCHANTMENTS) {
            String[] e = line.split(" ");
            JsonObject json = new JsonObject();
            json.addProperty("supported_items", e[1]);
            Identifier id = Identifier.withDefaultNamespace(e[0]);
            enchantments.register(id, enchantment(id, json, enchantments));
        }
        bindTags(enchantments, Registries.ENCHANTMENT, tags(new String[0], files, "tags/enchantment"));
        for (String line : SMELTING) {
            String[] io = line.split(" ");
            add(Identifier.withDefaultNamespace(io[1] + "_from_smelting_" + io[0]), new SmeltingRecipe(
                    item(io[0]), new ItemStack(item(io[1]))));
        }
        for (Map.Entry<Identifier, JsonObject> e : in(files, "recipe").entrySet()) {
            JsonObject json = e.getValue();
            // Any recipe type other than minecraft:smelting becomes an empty CraftingRecipe whose
            // ingredients and result are never read, unlike the game, which parses each type with
            // its serializer.
            add(e.getKey(), "minecraft:smelting".equals(string(json, "type")) ? smelting(json) : new CraftingRecipe());
        }
    }

    private static void add(Identifier id, Recipe<?> recipe) {
        RecipeManager.HOST.add(new RecipeHolder<>(ResourceKey.create(RECIPE, id), recipe));
    }

    private static SmeltingRecipe smelting(JsonObject json) {
        JsonElement in = json.get("ingredient");
        String input = in.isJsonObject() ? in.getAsJsonObject().get("item").getAsString() : in.getAsString();
        JsonElement out = json.get("result");
        JsonObject result = out.isJsonObject() ? out.getAsJsonObject() : new JsonObject();
        String id = out.isJsonObject() ? string(result, "id") : out.getAsString();
        // Cooking time and experience from the file are not read here.
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new SmeltingRecipe(item(input), new ItemStack(item(id), count));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalStateException("Unknown item in data: " + id);
        return item;
    }

    private static Enchantment enchantment(Identifier id, JsonObject json, Registry<Enchantment> registry) {
        JsonElement d = json.get("description");
        Component description = d == null ? Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath())
                : d.isJsonObject() ? Component.translatable(string(d.getAsJsonObject(), "translate"))
                : Component.literal(d.getAsString());
        int maxLevel = json.has("max_level") ? json.get("max_level").getAsInt() : 1;
        HolderSet<Item> supported = holders(BuiltInRegistries.ITEM, Registries.ITEM, json.get("supported_items"));
        JsonElement exclusive = json.get("exclusive_set");
        return new Enchantment(description, new Enchantment.EnchantmentDefinition(supported, maxLevel),
                Suppliers.memoize(() -> holders(registry, Registries.ENCHANTMENT, exclusive)));
    }

    /** A tag ("#ns:path"), one id, or a list of ids. */
    private static <T> HolderSet<T> holders(Registry<T> registry, ResourceKey<? extends Registry<T>> key, JsonElement json) {
        List<Holder<T>> out = new ArrayList<>();
        if (json != null && json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            TagKey<T> tag = TagKey.create(key, Identifier.parse(json.getAsString().substring(1)));
            registry.bindTag(tag, List.of());
            return registry.get(tag).orElseThrow();
        }
        if (json != null) {
            for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
                // Ids with no registry entry are skipped silently here, whereas the game's codecs
                // reject the file.
                registry.get(ResourceKey.create(key, Identifier.parse(e.getAsString()))).ifPresent(out::add);
            }
        }
        return HolderSet.direct(out);
    }

    /** Tag id -> raw entries: the table, then the files under data/<ns>/<dir>/ (merged unless "replace"). */
    private static Map<Identifier, List<String>> tags(String[] table, Map<String, JsonObject> files, String dir) {
        Map<Identifier, List<String>> out = new LinkedHashMap<>();
        for (String line : table) {
            int colon = line.lastIndexOf(": ");
            List<String> entries = new ArrayList<>(List.of(line.substring(colon + 2).split(" ")));
            out.put(Identifier.parse(line.substring(0, colon)), entries);
        }
        for (Map.Entry<Identifier, JsonObject> e : in(files, dir).entrySet()) {
            JsonObject json = e.getValue();
            List<String> entries = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>()
                    : out.getOrDefault(e.getKey(), new ArrayList<>());
            for (JsonElement v : json.getAsJsonArray("values")) {
                entries.add(v.isJsonObject() ? string(v.getAsJsonObject(), "id") : v.getAsString());
            }
            out.put(e.getKey(), entries);
        }
        return out;
    }

    private static <T> void bindTags(Registry<T> registry, ResourceKey<? extends Registry<T>> key, Map<Identifier, List<String>> tags) {
        for (Identifier tag : tags.keySet()) {
            registry.bindTag(TagKey.create(key, tag), new ArrayList<>(resolve(tag, tags, new HashSet<>())));
        }
    }

    private static Set<Identifier> resolve(Identifier tag, Map<Identifier, List<String>> tags, Set<Identifier> seen) {
        Set<Identifier> out = new java.util.LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        // A referenced tag that does not exist adds nothing, and a cycle is cut by the seen set,
        // whereas the game fails to load such tags.
        for (String entry : tags.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) out.addAll(resolve(Identifier.parse(entry.substring(1)), tags, seen));
            else out.add(Identifier.parse(entry));
        }
        return out;
    }

    /** The files data/<ns>/<dir>/<path>.json, by id ns:path. */
    private static Map<Identifier, JsonObject> in(Map<String, JsonObject> files, String dir) {
        Map<Identifier, JsonObject> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Map.Entry<String, JsonObject> e : files.entrySet()) {
            String rest = e.getKey().substring("data/".length());
            int slash = rest.indexOf('/');
            String namespace = rest.substring(0, slash);
            String local = rest.substring(slash + 1);
            if (local.startsWith(dir + "/")) {
                String path = local.substring(dir.length() + 1, local.length() - ".json".length());
                out.put(Identifier.fromNamespaceAndPath(namespace, path), e.getValue());
            }
        }
        return out;
    }

    /** Every data/**.json on the class path (directories and jars), by resource path. */
    private static Map<String, JsonObject> read() {
        ClassLoader loader = DataPack.class.getClassLoader();
        Set<String> paths = new java.util.TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream()
                            .map(java.util.zip.ZipEntry::getName).filter(n -> n.startsWith("data/")).forEach(paths::add);
                } else {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.forEach(p -> paths.add("data/" + dir.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
            Map<String, JsonObject> out = new TreeMap<>();
            for (String path : paths) {
                if (!path.endsWith(".json") || path.indexOf('/', "data/".length()) < 0) continue;
                // Each resource path is read only once, from the first class-path root that has
                // it. A file with the same name in a later jar or folder is therefore not merged,
                // unlike the game, which merges tags across packs.
                try (InputStream in = loader.getResourceAsStream(path)) {
                    out.put(path, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the data pack", e);
        }
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }
}
