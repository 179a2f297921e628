/*
 * Checks the mod's load-time wiring and its /mgability command on the fresh host: registry
 * entries, payload directions, event subscribers, the setup and server-start checks, command
 * replies, the clamping rules in PlayerAbilities and the network codecs. Log-based tests swap
 * System.err to capture what the checks print. Tests that break resource files or the live high
 * tag restore them in finally blocks so later tests see the originals. Replies are read from the
 * player's chat list, the last entry being the newest.
 */
package com.obbelor.mgabilities;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.AbilityState;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.feature.HighTable;
import com.obbelor.mgabilities.network.*;
import com.obbelor.mgabilities.selftest.SelfCheck;
import host.Game;
import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class ModTest extends GameTest {

    /**
     * Builds an id in the mod's namespace.
     */
    private static Identifier mg(String path) {
        return Identifier.fromNamespaceAndPath("mgabilities", path);
    }

    /** What the loggers print while {@code work} runs. */
    private static String log(Runnable work) {
        // Putting the saved stream back in finally restores System.err even when work throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setErr(err);
        }
        // Decoded with the same UTF-8 charset used for writing, so the non-ASCII messages compare
        // correctly.
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Newest chat line; with an empty chat the index would be -1.
     */
    private String last(ServerPlayer who) {
        return who.chat.get(who.chat.size() - 1);
    }

    @Test
    void loadRegistersContentPayloadsAndSubscribers() throws Exception {
        // Each item must be registered under the mod's namespace.
        for (String id : List.of("ability_book", "ability_drop", "skill_crystal", "capacity_core")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(mg(id)), id);
        }
        // Each block's item form must be the very item registered under the same id, and a menu
        // must exist under that id too.
        for (String id : List.of("star_forge", "breath_grind", "high_table")) {
            assertSame(BuiltInRegistries.BLOCK.getValue(mg(id)).asItem(), BuiltInRegistries.ITEM.getValue(mg(id)), id);
            assertTrue(BuiltInRegistries.MENU.containsKey(mg(id)), id);
        }
        // Collects the direction flag of every mod payload, so the exact Map.of comparison catches
        // wrong directions as well as extra or missing payloads.
        Map<Identifier, Boolean> toClient = new HashMap<>();
        PayloadRegistrar.REGISTERED.forEach((id, entry) -> {
            if (id.getNamespace().equals("mgabilities")) toClient.put(id, entry.toClient());
        });
        assertEquals(Map.of(SyncStatePayload.TYPE.id(), true, ElytraSlotPayload.TYPE.id(), true,
                SkyAreaPayload.TYPE.id(), true, ActionPayload.TYPE.id(), false,
                PresetPayload.TYPE.id(), false, TeleportPayload.TYPE.id(), false), toClient);
        // MGCommand's @SubscribeEvent answers a RegisterCommandsEvent posted on the game bus.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // The ench command succeeds on this separate dispatcher only if the subscriber registered
        // it there; the source has no player and its replies go into out.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        List<Component> out = new ArrayList<>();
        assertEquals(1, dispatcher.execute("mgability ench", new CommandSourceStack(game.server, null, 4, out::add)));
        assertTrue(out.get(0).getString().startsWith("high=24 "), out.toString());
    }

    @Test
    void selfCheckPassesAndReportsBrokenFiles() throws Exception {
        // Posting the common setup event on the mod bus runs the self-check; the log must hold the
        // expected marker phrases and no 'failed'.
        String ok = log(() -> Game.modBus().post(new FMLCommonSetupEvent()));
        assertTrue(ok.contains("自己点検") && ok.contains("すべて通った"), ok);
        assertFalse(ok.contains("failed"), ok);

        // The insertion order lets the iterator below edit the files in this listed order, and the
        // saved bytes are written back afterwards.
        Map<Path, byte[]> saved = new LinkedHashMap<>();
        for (String name : List.of("/assets/mgabilities/lang/en_us.json", "/assets/mgabilities/lang/ja_jp.json",
                "/data/mgabilities/enchantment/high_combo.json", "/data/mgabilities/loot_table/blocks/star_forge.json")) {
            // Resolves the classpath resource to its file on disk, which the test changes in
            // place.
            Path file = Path.of(SelfCheck.class.getResource(name).toURI());
            saved.put(file, Files.readAllBytes(file));
        }
        String bad;
        try {
            Iterator<Path> files = saved.keySet().iterator();
            // Four breakages in order: remove a key from en_us, blank a key in ja_jp, delete an
            // enchantment definition and delete a block loot table.
            edit(files.next(), json -> json.remove("skill.mgabilities.blink"));
            edit(files.next(), json -> json.addProperty("ability.mgabilities.jump", " "));
            Files.delete(files.next());
            Files.delete(files.next());
            bad = log(() -> Game.modBus().post(new FMLCommonSetupEvent()));
        } finally {
            // Writes every saved file back even if an edit or the check throws.
            for (Map.Entry<Path, byte[]> e : saved.entrySet()) Files.write(e.getKey(), e.getValue());
        }
        assertFalse(bad.contains("すべて通った"), bad);
        assertTrue(bad.contains("SelfCheck failed"), bad);
        // Each breakage must show up with its own message.
        for (String problem : List.of("en_us に skill.mgabilities.blink が無い", "ja_jp の ability.mgabilities.jump が空",
                "ハイエンチャント high_combo は台帳にあるが、定義のJSONが無い",
                "落とし物の表が無い（壊すと消える）: /data/mgabilities/loot_table/blocks/star_forge.json")) {
            assertTrue(bad.contains(problem), problem + "\n" + bad);
        }
    }

    /**
     * Parses the file as one JSON object, applies the change and writes it back compactly; the
     * caller's restore brings back the exact original bytes.
     */
    private static void edit(Path file, java.util.function.Consumer<JsonObject> change) throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        change.accept(json);
        Files.writeString(file, json.toString());
    }

    @Test
    void enchantTargetsPassAtServerStartAndReportAMissingEntry() {
        // Posting ServerStartedEvent runs the enchant-target check.
        String ok = log(() -> NeoForge.EVENT_BUS.post(new ServerStartedEvent(game.server)));
        assertTrue(ok.contains("付ける先の点検") && ok.contains("すべて通った"), ok);
        // The live contents of the high tag from the host registry, so removing an entry changes
        // what the check sees.
        List<Holder<Enchantment>> high = RegistryAccess.HOST.lookupOrThrow(Registries.ENCHANTMENT)
                .get(HighTable.HIGH).orElseThrow().contents();
        Holder<Enchantment> combo = high.stream()
                .filter(h -> h.getKey().identifier().getPath().equals("high_combo")).findFirst().orElseThrow();
        // The index lets the finally block put the entry back in its original place.
        int at = high.indexOf(combo);
        String bad;
        try {
            high.remove(at);
            bad = log(() -> NeoForge.EVENT_BUS.post(new ServerStartedEvent(game.server)));
        } finally {
            high.add(at, combo);
        }
        // The check must report high_combo as watched but missing from the high tag.
        assertTrue(bad.contains("high_combo は付ける先の見張りにあるが、台帳（high タグ）に無い"), bad);
        assertTrue(bad.contains("EnchantTargets failed"), bad);
    }

    @Test
    void probeForPlayerAndConsole() throws Exception {
        // For a player the probe reports clock and weather plus that player's ability state, here
        // the fresh defaults: capacity 10, nothing used, no crystals, no leap and no skills.
        assertEquals(1, game.command("/mgability probe"));
        assertTrue(last(game.player).matches(
                "clock=\\d+ raining=false thundering=false frozen=false xp=0 capacity=10 used=0 crystals=0 leap=0 skills=-"),
                last(game.player));
        List<Component> out = new ArrayList<>();
        // From a source without a player only the world part is printed.
        game.server.getCommands().execute("mgability probe", new CommandSourceStack(game.server, null, 4, out::add));
        assertTrue(out.get(0).getString().matches("clock=\\d+ raining=false thundering=false frozen=false"), out.toString());
    }

    @Test
    void enchCountsTheHighTag() {
        assertEquals(1, game.command("/mgability ench"));
        String line = last(game.player);
        // The high tag holds 24 enchantments, none in the table, trades or loot, listed by id
        // after ids=.
        assertTrue(line.startsWith("high=24 inTable=0 tradeable=0 loot=0 ids="), line);
        // Splitting the list into a set also checks the 24 ids are distinct, include the four
        // named and leave out high_soar and high_hover.
        Set<String> ids = new HashSet<>(List.of(line.substring(line.indexOf("ids=") + 4).split(",")));
        assertEquals(24, ids.size());
        assertTrue(ids.containsAll(List.of("high_combo", "high_regrow", "high_sky", "high_rest")), line);
        assertFalse(ids.contains("high_soar") || ids.contains("high_hover"), line);
    }

    @Test
    void capacityIsClampedAndSentToTheClient() {
        // The reply echoes the stored value, and the client copy is updated too.
        assertEquals(1, game.command("/mgability capacity 25"));
        assertEquals("capacity=25", last(game.player));
        assertEquals(25, ClientAbilities.get().capacity());
        // A request of 3 is raised to the floor of 10.
        game.command("/mgability capacity 3");
        assertEquals("capacity=10", last(game.player));
        assertEquals(10, ClientAbilities.get().capacity());
        // 40 is accepted; 41 fails with 0 and leaves both server and client at 40.
        game.command("/mgability capacity 40");
        assertEquals(40, PlayerAbilities.capacity(game.player));
        assertEquals(0, game.command("/mgability capacity 41"));
        assertEquals(40, ClientAbilities.get().capacity());
    }

    @Test
    void skillSwitchesOnAndOffWithItsEffect() {
        double gravity = game.player.getAttribute(Attributes.GRAVITY).getValue();
        assertEquals(1, game.command("/mgability skill glide on"));
        assertEquals("glide=true", last(game.player));
        // Glide lowers gravity by 0.04 while on and restores it when off, and the skill stays
        // unlocked afterwards.
        assertEquals(gravity - 0.04, game.player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
        assertEquals(List.of("glide"), ClientAbilities.get().activeSkills());
        game.command("/mgability probe");
        assertTrue(last(game.player).endsWith(" skills=glide"), last(game.player));
        assertEquals(1, game.command("/mgability skill glide off"));
        assertEquals("glide=false", last(game.player));
        assertEquals(gravity, game.player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
        assertTrue(PlayerAbilities.skillUnlocked(game.player, MGRegistry.skill("glide")));
        // After night vision is switched off again, 60 ticks later its effect is gone while fire
        // resistance remains.
        for (String line : List.of("capacity 20", "skill night_vision on", "skill fire_resistance on", "skill night_vision off"))
            game.command("/mgability " + line);
        game.tick(60);
        assertFalse(game.player.hasEffect(MobEffects.NIGHT_VISION));
        assertTrue(game.player.hasEffect(MobEffects.FIRE_RESISTANCE));
        // An unknown skill fails with 0 and the reply names it.
        assertEquals(0, game.command("/mgability skill nope on"));
        assertTrue(last(game.player).contains("nope"), last(game.player));
    }

    @Test
    void newsForPlayersFailsForConsoleAndNonOpsAreRefused() throws Exception {
        // For a player, news succeeds and prints a heading and the hint to reread it; from a
        // source without a player it returns 0 with one reply.
        assertEquals(1, game.command("/mgability news"));
        assertTrue(game.chat().stream().anyMatch(l -> l.startsWith("MG Abilities ") && l.endsWith(": what's new")),
                game.chat().toString());
        assertTrue(game.chat().contains("Type /mgability news to read this again."), game.chat().toString());
        List<Component> out = new ArrayList<>();
        assertEquals(0, game.server.getCommands().execute("mgability news",
                new CommandSourceStack(game.server, null, 4, out::add)));
        assertEquals(1, out.size());

        // A player joined with false here gets 0 for every listed subcommand, exactly one new chat
        // line each and neither success format, and their state stays at defaults; news still
        // works for them.
        ServerPlayer guest = game.join("Guest", false);
        for (String line : List.of("probe", "ench", "capacity 20", "skill blink on")) {
            int before = guest.chat.size();
            assertEquals(0, game.command(guest, "/mgability " + line), line);
            assertEquals(before + 1, guest.chat.size(), line);
            assertFalse(last(guest).startsWith("clock=") || last(guest).startsWith("high="), line);
        }
        assertEquals(10, PlayerAbilities.capacity(guest));
        assertFalse(PlayerAbilities.skillActive(guest, MGRegistry.BLINK));
        assertEquals(1, game.command(guest, "/mgability news"));
    }

    @Test
    void playerAbilitiesClampAndDefault() {
        ServerPlayer p = game.player;
        var jump = MGRegistry.ability("jump");
        // A fresh player has nothing unlocked, capacity 10, no drops or crystals and five empty
        // presets.
        assertEquals(0, PlayerAbilities.unlocked(p, jump));
        assertEquals(10, PlayerAbilities.capacity(p));
        assertEquals(0, PlayerAbilities.drops(p) + PlayerAbilities.crystals(p));
        assertEquals(Collections.nCopies(5, AbilityPreset.EMPTY), PlayerAbilities.presets(p));

        // Levels clamp to 0..maxLevel, and the active level is capped by the unlocked one, so
        // lowering unlocked to 2 pulls active down from the maximum to 2.
        PlayerAbilities.setUnlocked(p, jump, 99);
        assertEquals(jump.maxLevel(), PlayerAbilities.unlocked(p, jump));
        PlayerAbilities.setActive(p, jump, 99);
        assertEquals(jump.maxLevel(), PlayerAbilities.active(p, jump));
        PlayerAbilities.setUnlocked(p, jump, 2);
        assertEquals(2, PlayerAbilities.active(p, jump));
        PlayerAbilities.setActive(p, jump, -4);
        assertEquals(0, PlayerAbilities.active(p, jump));
        PlayerAbilities.setUnlocked(p, jump, -1);
        assertEquals(0, PlayerAbilities.unlocked(p, jump));

        // Capacity stays within 10..40 whichever way it is pushed: +100 gives 40, -100 gives 10,
        // then +5 gives 15.
        PlayerAbilities.addCapacity(p, 100);
        assertEquals(40, PlayerAbilities.capacity(p));
        PlayerAbilities.addCapacity(p, -100);
        assertEquals(10, PlayerAbilities.capacity(p));
        PlayerAbilities.addCapacity(p, 5);
        assertEquals(15, PlayerAbilities.capacity(p));

        // Counts never drop below 0: 3 drops minus 5 leaves 0.
        PlayerAbilities.addDrops(p, 3);
        PlayerAbilities.addDrops(p, -5);
        PlayerAbilities.addCrystals(p, -1);
        assertEquals(0, PlayerAbilities.drops(p) + PlayerAbilities.crystals(p));

        // Blink cannot be switched on for this player, whose skills were never unlocked.
        PlayerAbilities.setSkillActive(p, MGRegistry.BLINK, true);
        assertFalse(PlayerAbilities.skillActive(p, MGRegistry.BLINK));

        AbilityPreset a = new AbilityPreset("a", List.of(new AbilityPreset.Level("jump", 3)), List.of("blink", "nope"));
        // Seven presets are cut to five, and one is padded with four EMPTY entries; index 5 lies
        // past the last slot and gives EMPTY.
        PlayerAbilities.setPresets(p, List.of(a, a, a, a, a, a, a));
        assertEquals(5, PlayerAbilities.presets(p).size());
        PlayerAbilities.setPresets(p, List.of(a));
        assertEquals(List.of(a, AbilityPreset.EMPTY, AbilityPreset.EMPTY, AbilityPreset.EMPTY, AbilityPreset.EMPTY),
                PlayerAbilities.presets(p));
        assertEquals(AbilityPreset.EMPTY, PlayerAbilities.preset(p, 5));
        // The need is the cost of jump at level 3 plus blink's capacity; the unknown skill nope
        // adds nothing.
        assertEquals(MGCost.capacity(3) + MGRegistry.BLINK.capacity(), a.capacityNeeded());
        assertEquals(3, a.count());
        assertEquals(0, AbilityPreset.EMPTY.capacityNeeded() + AbilityPreset.EMPTY.count());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void payloadCodecsRoundTrip() {
        AbilityPreset preset = new AbilityPreset("Mine", List.of(new AbilityPreset.Level("mining", 4)), List.of("magnet"));
        // The values cover non-ASCII text, a negative int, negative and large doubles and an empty
        // preset.
        List<CustomPacketPayload> payloads = List.of(
                new SyncStatePayload(new AbilityState(List.of(new AbilityState.Entry("jump", 3, 2)), List.of("blink", "glide"),
                        List.of("glide"), 27, 300, 7, List.of(preset, AbilityPreset.EMPTY))),
                new ActionPayload(ActionPayload.SET_ACTIVE, "jump", 2), new PresetPayload(PresetPayload.RENAME, 4, "Ünïcode 名前"),
                TeleportPayload.INSTANCE, new ElytraSlotPayload(ElytraSlotPayload.PERCH),
                new SkyAreaPayload(-3, 1.5, -64.25, 1e7, 12.5));
        // Each payload is encoded with the codec registered for its type and decoded back;
        // equality shows the round trip works, and zero readable bytes shows the decoder consumed
        // exactly what was written.
        for (CustomPacketPayload payload : payloads) {
            PayloadRegistrar.Registered entry = PayloadRegistrar.REGISTERED.get(payload.type().id());
            io.netty.buffer.ByteBuf raw = Unpooled.buffer();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw);
            entry.codec().encode(buf, payload);
            assertEquals(payload, entry.codec().decode(buf));
            assertEquals(0, raw.readableBytes(), payload.toString());
        }
    }
}
