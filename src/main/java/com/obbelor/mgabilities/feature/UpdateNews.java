/*
 * Holds a fixed list of releases, each with a serial and "added" or "gone" lines, and uses it to
 * tell players what changed. On login, the handler reads the player's stored seen serial. If any
 * release has a higher serial, it schedules a task DELAY ticks later. That task sends only the
 * newer lines, grouped under added and gone headings, and then stores latest() as seen. replay
 * resends every line without touching the stored serial, and keys and goneKey expose the key
 * strings to callers.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.data.PlayerAbilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * アップデート告示 (news) システム。
 *
 * <ul>
 *   <li>{@link #NEWS} にリリースごとの追加／消滅を登録する (見出しは型ごとに共通の
 *       {@code news.mgabilities.{added,gone}}、固有文が {@code ...a.<名前>}
 *       ／{@code ...g.<名前>})。</li>
 *   <li>既読シリアルは {@link PlayerAbilities} に保存される。未読があるプレイヤーのログイン時、
 *       少し待ってからチャットへ未読ぶんだけを流し、送信後に既読へ移す ({@link #replay} で再表示可)。</li>
 * </ul>
 */
@EventBusSubscriber(modid = "mgabilities")
public final class UpdateNews {

    /** ログインから告示までの待ち tick (≒2秒)。 */
    private static final int DELAY = 40;

    private UpdateNews() {}

    /**
     * Decides which heading a line is grouped under in send, and which key prefix ("a." or "g.")
     * it was built with.
     */
    private enum Kind { ADDED, GONE }

    private record Line(Kind kind, String key) {}

    /**
     * serial is compared with the player's seen serial; lines keep registration order.
     */
    private record Release(int serial, List<Line> lines) {}

    private static Line added(String name) {
        // For example, added("cargo") yields the key "news.mgabilities.a.cargo".
        return new Line(Kind.ADDED, "news.mgabilities.a." + name);
    }

    private static Line gone(String name) {
        return new Line(Kind.GONE, "news.mgabilities.g." + name);
    }

    /** 告示本文。リリースごとに serial と追加／消滅の行を持つ。 */
    private static final List<Release> NEWS = List.of(
            new Release(1, List.of(
                    added("cargo"),
                    added("perch"),
                    added("koromogae"),
                    added("star_forge"),
                    added("breath_grind"),
                    gone("soar"),
                    gone("hover"))));

    /** 退役したエンチャントの id。 */
    public static final List<String> RETIRED_ENCHANTMENTS = List.of("high_soar", "high_hover");

    /** 公表済み最新シリアル。 */
    public static int latest() {
        // Scans every release instead of taking the last one, so NEWS need not be sorted; with an
        // empty list the result is 0.
        int newest = 0;
        for (Release release : NEWS) newest = Math.max(newest, release.serial());
        return newest;
    }

    /** {@code seen} より後のリリースにある本文行 (登録順)。 */
    static List<Line> since(int seen) {
        // Strictly greater: with only release 1 registered, since(0) returns all seven lines and
        // since(1) returns an empty list.
        List<Line> lines = new ArrayList<>();
        for (Release release : NEWS) {
            if (release.serial() > seen) lines.addAll(release.lines());
        }
        return lines;
    }

    /** 全本文キー (added/gone 両方)。 */
    public static List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Release release : NEWS) {
            for (Line line : release.lines()) keys.add(line.key());
        }
        return keys;
    }

    /** 退役 id から、対応する消滅告示のキー。 */
    public static String goneKey(String enchantmentId) {
        // substring(5) drops exactly "high_", so "high_soar" becomes "news.mgabilities.g.soar",
        // the same key gone("soar") builds; ids without that prefix are used as they are.
        String name = enchantmentId.startsWith("high_") ? enchantmentId.substring(5) : enchantmentId;
        return "news.mgabilities.g." + name;
    }

    // --- ログイン時の告示 ---

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("UpdateNews.onLoggedIn", () -> {
            // Only a ServerPlayer standing in a ServerLevel continues, so client-side firings of
            // the event stop here.
            if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
            // Captured at login, so the delayed task sends lines relative to this value even if
            // the stored serial changes during the wait.
            int seen = PlayerAbilities.newsSeen(player);
            if (since(seen).isEmpty()) return;
            var server = level.getServer();
            // Runs at the current tick count plus 40, about two seconds at 20 ticks per second.
            server.schedule(new TickTask(server.getTickCount() + DELAY, () -> MGErrors.guard("UpdateNews.send", () -> {
                // A player who left during the wait is skipped, so their seen serial stays
                // unchanged and the news comes again at the next login.
                if (player.hasDisconnected()) return;
                send(player, seen);
                PlayerAbilities.setNewsSeen(player, latest()); // 未読ぶんを流し終えたら全文既読に
            })));
        });
    }

    /** 全告示を再表示する。 */
    public static int replay(CommandSourceStack source) {
        // getPlayer returns null when the command comes from a non-player source such as the
        // console; the 0 or 1 return is the command result.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("プレイヤーとして実行してください"));
            return 0;
        }
        // Passing 0 selects every release with a positive serial, and the stored seen serial is
        // not updated.
        send(player, 0);
        return 1;
    }

    /**
     * Sends, in order: a blank line, the gold title with the mod version, the added block, the
     * gone block, a yellow warning only when something is gone, and a dark gray closing line.
     */
    private static void send(ServerPlayer player, int seen) {
        List<Line> lines = since(seen);
        // With nothing to show, not even the title is sent.
        if (lines.isEmpty()) return;
        player.sendSystemMessage(Component.empty());
        player.sendSystemMessage(Component.translatable("news.mgabilities.title", version())
                .withStyle(ChatFormatting.GOLD));
        heading(player, lines, Kind.ADDED, "news.mgabilities.added", ChatFormatting.GREEN);
        heading(player, lines, Kind.GONE, "news.mgabilities.gone", ChatFormatting.RED);
        if (has(lines, Kind.GONE)) player.sendSystemMessage(Component.translatable("news.mgabilities.gone.warn")
                .withStyle(ChatFormatting.YELLOW));
        player.sendSystemMessage(Component.translatable("news.mgabilities.again").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Prints the heading only if some line has this kind, then each matching line indented by two
     * spaces, in list order.
     */
    private static void heading(ServerPlayer player, List<Line> lines, Kind kind, String key, ChatFormatting color) {
        if (!has(lines, kind)) return;
        player.sendSystemMessage(Component.translatable(key).withStyle(color));
        for (Line line : lines) {
            if (line.kind() == kind) player.sendSystemMessage(
                    Component.literal("  ").append(Component.translatable(line.key())).withStyle(ChatFormatting.WHITE));
        }
    }

    private static boolean has(List<Line> lines, Kind kind) {
        for (Line line : lines) if (line.kind() == kind) return true;
        return false;
    }

    /**
     * Falls back to an empty string when no container with this id is found, so the title still
     * renders.
     */
    private static String version() {
        return ModList.get().getModContainerById("mgabilities")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("");
    }
}
