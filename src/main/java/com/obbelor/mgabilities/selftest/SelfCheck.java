/*
 * Checks at startup that the bundled resources match what the mod registers, and collects every
 * mismatch into one shared list that each check appends to. For each language file it builds the
 * set of translation keys implied by registered abilities and skills, the enchantments in the high
 * tag, the fixed screen keys and the update-news keys, requires each key to exist and be
 * non-blank, and then flags prefixed keys outside that set. It also runs the retired-ID,
 * retired-enchantment and block loot-table checks. run then either logs a pass with a computed
 * check count, or logs each problem and records a single exception.
 */
package com.obbelor.mgabilities.selftest;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.feature.UpdateNews;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 起動時の自己点検。追加した中身が揃っているかを見て回る。
 *
 * <p>日本語と英語の言語ファイルが、能力・技・エンチャント・画面の全ての鍵を備えているか、
 * どの鍵にも中身があるか、もう登録されていない鍵が残っていないかを照らし合わせる。
 * あわせて退役したIDやエンチャントの始末、ブロックのドロップ表も確かめる。
 *
 * <p>鍵は、能力・技の登録と、リソースの内容から組み立てたものを使う。
 *
 * <p>この点検は {@link FMLCommonSetupEvent} の入口で {@link MGErrors#guard} に包んで走る。
 * 問題が見つかったときはログに並べ、{@link MGErrors#record} に記録する。
 */
public final class SelfCheck {

    private SelfCheck() {}

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * The length of this array multiplies the per-language part of checkCount, so adding a
     * language here raises the reported count automatically.
     */
    private static final String[] LANGUAGES = {"ja_jp", "en_us"};

    /** セットアップの入口で走らせる。中身は例外から守られる。 */
    public static void onSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the check instead of running it inside the event handler, and guard
        // hands any exception thrown by run to MGErrors.
        event.enqueueWork(() -> MGErrors.guard("SelfCheck.onSetup", SelfCheck::run));
    }

    private static void run() {
        // The checks below run in a fixed order, so problems[0], which goes into the recorded
        // message, comes from the earliest check that failed.
        List<String> problems = new ArrayList<>();
        for (String lang : LANGUAGES) checkLanguage(lang, problems);
        RetiredIds.check(problems);
        checkRetiredEnchantments(problems);
        checkBlockDrops(problems);
        // On success the number printed comes from checkCount, which is computed separately from
        // the same sources rather than by counting the checks that actually ran.
        if (problems.isEmpty()) {
            LOG.info("[MG-Abilities] 自己点検 {} 件すべて通った", checkCount());
            return;
        }
        for (String p : problems) LOG.error("[MG-Abilities] 自己点検: {}", p);
        // A single exception stands for the whole batch; with 3 problems its message carries the
        // count 3 and the text of the first one only.
        MGErrors.record("SelfCheck",
            new IllegalStateException("自己点検で " + problems.size() + " 件。1件目: " + problems.get(0)));
    }

    /**
     * このMODのブロックのドロップ定義（loot table）が、それぞれ置かれているかを調べる。
     *
     * <p>ブロックを追加して表を置き忘れると「壊しても何も出ない」が起きる。無いものを一つずつ
     * 場所で指して出す。
     */
    private static void checkBlockDrops(List<String> problems) {
        // Every block in the registry is visited, and only the mod's own namespace is kept.
        for (var e : BuiltInRegistries.BLOCK.entrySet()) {
            Identifier id = e.getKey().identifier();
            if (!id.getNamespace().equals("mgabilities")) continue;
            // blockDropCount applies this same filter, so the success count matches the number of
            // loot tables looked up here.
            if (e.getValue().asItem() == Items.AIR) continue; // 落とし物を持たないブロックは要らない
            // For a block with path star_forge, this builds
            // /data/mgabilities/loot_table/blocks/star_forge.json. The leading slash makes the
            // lookup absolute on the classpath.
            String path = "/data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
            if (SelfCheck.class.getResource(path) == null) {
                problems.add("落とし物の表が無い（壊すと消える）: " + path);
            }
        }
    }

    private static int blockDropCount() {
        int n = 0;
        for (var e : BuiltInRegistries.BLOCK.entrySet()) {
            if (e.getKey().identifier().getNamespace().equals("mgabilities")
                && e.getValue().asItem() != Items.AIR) n++;
        }
        return n;
    }

    private static int checkCount() {
        // Each ability and skill needs a name key and a .desc key, so with 5 abilities and 3
        // skills this gives 16 keys per language.
        int abilitiesAndSkills = (MGRegistry.abilities().size() + MGRegistry.skills().size()) * 2;
        // A throwaway list keeps tag problems found while counting out of the report. The target
        // keys from targetKey are not part of this count.
        int enchantments = highEnchantments(new ArrayList<>()).size() * 2; // 名前と説明
        // Key checks are counted once per language, while the retired-ID, retired-enchantment and
        // loot-table checks are counted once in total.
        return (abilitiesAndSkills + enchantments
            + SCREEN_KEYS.length + UpdateNews.keys().size()) * LANGUAGES.length
            + RetiredIds.count()
            + UpdateNews.RETIRED_ENCHANTMENTS.size() * 2 // 消えたエンチャントのタグ残りとお知らせ
            + blockDropCount();                          // ドロップ表の件数
    }

    private static void checkLanguage(String lang, List<String> problems) {
        // If the file is missing or cannot be parsed, one problem is recorded and every key check
        // for that language is skipped, including leftovers.
        JsonObject json = load(lang);
        if (json == null) {
            problems.add(lang + ".json が読めない");
            return;
        }
        // 今載っている鍵の一覧。存在と中身の両方をここで照らす。
        Set<String> expected = new HashSet<>();
        for (MGAbility a : MGRegistry.abilities()) {
            expected.add(require(json, lang, "ability.mgabilities." + a.id(), problems));
            expected.add(require(json, lang, "ability.mgabilities." + a.id() + ".desc", problems));
        }
        for (MGSkill s : MGRegistry.skills()) {
            expected.add(require(json, lang, "skill.mgabilities." + s.id(), problems));
            expected.add(require(json, lang, "skill.mgabilities." + s.id() + ".desc", problems));
        }
        // ハイエンチャントは名前と説明のほかに、どの装備に付くかの訳も言語で持つ。
        for (String id : highEnchantments(problems)) {
            expected.add(require(json, lang, "enchantment.mgabilities." + id, problems));
            expected.add(require(json, lang, "enchantment.mgabilities." + id + ".desc", problems));
            // The target key starts with screen., so it is required here but is never examined by
            // leftovers.
            String on = targetKey(id);
            if (on != null) expected.add(require(json, lang, on, problems));
        }
        // 画面に出る固定文。鍵を変えたのに訳を直し忘れるとそのまま生の鍵が浮くので同じ形で守る。
        for (String key : SCREEN_KEYS) expected.add(require(json, lang, key, problems));
        // 消えたエンチャントのお知らせも鍵で引いて出すので、文言ごとそろっていなければならない
        for (String key : UpdateNews.keys()) expected.add(require(json, lang, key, problems));
        // This must run after every require call, because expected is complete only at this point.
        leftovers(json, lang, expected, problems);
    }

    /**
     * 画面・ブロック・メッセージに出る固定文を訳に持っているかを調べる鍵の一覧（能力・技・
     * エンチャントの名前で組み立てるぶんは {@link #checkLanguage} の中で別に引いているので
     * ここには無い）。
     *
     * <p>持っていないと画面に生の鍵がそのまま浮く。
     */
    private static final String[] SCREEN_KEYS = {
        "screen.mgabilities.star_forge",
        "screen.mgabilities.star_forge.from",
        "screen.mgabilities.star_forge.to",
        "screen.mgabilities.star_forge.hint",
        "screen.mgabilities.star_forge.tip",
        "screen.mgabilities.star_forge.need",
        "screen.mgabilities.breath_grind",
        "screen.mgabilities.breath_grind.item",
        "screen.mgabilities.breath_grind.fuel",
        "screen.mgabilities.breath_grind.hint",
        "screen.mgabilities.breath_grind.tip",
        "screen.mgabilities.breath_grind.need",
        // ブロックの名前
        "block.mgabilities.star_forge",
        "block.mgabilities.breath_grind",
        // メッセージの文言も両言語そろっている確かめ対象に入れておく
        "message.mgabilities.forge.refuse",
        "message.mgabilities.forge.level",
        "message.mgabilities.grind.fuel",
        // ハイエンチャントの台の画面
        "screen.mgabilities.high_table.hint",
        "screen.mgabilities.high_table.put",
        "screen.mgabilities.high_table.slot",
        "screen.mgabilities.high_table.have_diamond",
        "screen.mgabilities.high_table.have_level",
        "screen.mgabilities.high_table.head_current",
        "screen.mgabilities.high_table.head_available",
    };

    /**
     * 退役したエンチャントの始末を調べる。high タグに残っていないか、{@link UpdateNews} に
     * お知らせの鍵があるかを照らし合わせる。
     */
    private static void checkRetiredEnchantments(List<String> problems) {
        // A throwaway list is used because checkLanguage already reported any problem with the
        // high tag.
        List<String> live = highEnchantments(new ArrayList<>());
        List<String> news = UpdateNews.keys();
        for (String id : UpdateNews.RETIRED_ENCHANTMENTS) {
            if (live.contains(id)) {
                problems.add("廃止したはずの付与 " + id + " が high タグに残っている");
            }
            // The news key is compared against the same list that checkLanguage requires in each
            // language file.
            String key = UpdateNews.goneKey(id);
            if (!news.contains(key)) {
                problems.add("廃止した付与 " + id + " のお知らせが無い（" + key + "）");
            }
        }
    }

    /** 鍵が無いか、無くはなくても中身が空ならそう書き添える。 */
    private static String require(JsonObject json, String lang, String key, List<String> problems) {
        // Gson's get returns null when the key is absent. isBlank also treats a value made only of
        // whitespace as empty.
        JsonElement value = json.get(key);
        if (value == null) {
            problems.add(lang + " に " + key + " が無い");
        } else if (value.getAsString().isBlank()) {
            problems.add(lang + " の " + key + " が空");
        }
        // The key is returned unchanged whatever the outcome, so callers can add it to expected in
        // the same expression.
        return key;
    }

    /** 能力・技・エンチャントの接頭辞を持っているのに一覧に無い鍵 = もう登録されていない。 */
    private static void leftovers(JsonObject json, String lang, Set<String> expected, List<String> problems) {
        // Only keys under the ability, skill and enchantment prefixes are checked for leftovers;
        // stale screen, block or message keys pass unnoticed.
        for (String key : json.keySet()) {
            if (!(key.startsWith("ability.mgabilities.")
                || key.startsWith("skill.mgabilities.")
                || key.startsWith("enchantment.mgabilities."))) continue;
            // Keys ending in .now are never treated as leftovers, even when nothing registered
            // expects them.
            if (key.endsWith(".now")) continue; // ".now" で終わる鍵は照合しない
            if (!expected.contains(key)) {
                problems.add(lang + " の " + key + " は、もう登録されていない");
            }
        }
    }

    /**
     * エンチャントの supported_items がタグのとき、その付く先を示す訳の鍵を返す。
     * 名前空間が無いタグは minecraft として組み立てる。
     * supported_items が無いか、タグでないときは null で、そのときは照合しない。
     */
    private static @Nullable String targetKey(String id) {
        JsonObject def = loadJson("/data/mgabilities/enchantment/" + id + ".json");
        if (def == null || !def.has("supported_items")) return null;
        JsonElement supported = def.get("supported_items");
        // An array or object under supported_items returns null, so no target key is required for
        // that enchantment.
        if (!supported.isJsonPrimitive()) return null;
        String value = supported.getAsString();
        if (!value.startsWith("#")) return null; // 個別指定の道具ならタグに入っていない
        String tag = value.substring(1);
        // For #minecraft:enchantable/sword, src is minecraft and path is enchantable/sword, giving
        // screen.mgabilities.high_table.on.minecraft.enchantable.sword. The value #foo/bar yields
        // ...on.minecraft.foo.bar.
        String src = tag.contains(":") ? tag.substring(0, tag.indexOf(':')) : "minecraft";
        String path = tag.contains(":") ? tag.substring(tag.indexOf(':') + 1) : tag;
        return "screen.mgabilities.high_table.on." + src + "." + path.replace('/', '.');
    }

    /** high タグに並ぶエンチャントの識別子を返し、定義のJSONが無いものを書き添える。 */
    private static List<String> highEnchantments(List<String> problems) {
        List<String> ids = new ArrayList<>();
        JsonObject tag = loadJson("/data/mgabilities/tags/enchantment/high.json");
        // A missing tag file or a missing values array yields an empty list, so the enchantment
        // checks then have nothing to examine.
        if (tag == null || !tag.has("values")) {
            problems.add("high タグ（ハイエンチャントの台帳）が読めない");
            return ids;
        }
        for (JsonElement v : tag.getAsJsonArray("values")) {
            String full = v.getAsString();
            // The namespace is dropped: mgabilities:frost becomes frost, and the definition is
            // always looked up under mgabilities whatever namespace the entry had.
            String id = full.contains(":") ? full.substring(full.indexOf(':') + 1) : full;
            ids.add(id);
            if (loadJson("/data/mgabilities/enchantment/" + id + ".json") == null) {
                problems.add("ハイエンチャント " + id + " は台帳にあるが、定義のJSONが無い");
            }
        }
        return ids;
    }

    private static JsonObject load(String lang) {
        return loadJson("/assets/mgabilities/lang/" + lang + ".json");
    }

    /** 同梱リソースのJSONを読む。無いか読めなければ null。 */
    private static JsonObject loadJson(String resource) {
        // getResourceAsStream returns null for an absent resource, and try-with-resources closes
        // the stream on every path.
        try (InputStream in = SelfCheck.class.getResourceAsStream(resource)) {
            if (in == null) return null;
            return JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
