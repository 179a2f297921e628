/*
 * Builds one Brigadier tree under mgability whose leaves call the private handlers below. Each
 * handler does its work inside MGErrors.guard and replies to the command source with one chat line
 * of key=value pairs. capacity and skill need a ServerPlayer as the executing entity; otherwise
 * they send a failure and return 0. After changing player data, both call ModNetwork.sendState so
 * the client receives the new state. probe and ench only read data; probe also reports server-wide
 * values, so it gives a shorter line when run from the console. news is handed to
 * UpdateNews.replay.
 */
package com.obbelor.mgabilities.selftest;

/**
 * 自分の状態を見る・動かすための内部コマンド（{@code /mgability}）。
 *
 * <p>probe・ench・capacity・skill はゲームマスター権限が要る。news は誰でも使える。</p>
 */
@net.neoforged.fml.common.EventBusSubscriber(modid = "mgabilities")
public final class MGCommand {

    private MGCommand() {}

    @net.neoforged.bus.api.SubscribeEvent
    static void onRegister(net.neoforged.neoforge.event.RegisterCommandsEvent event) {
        // Brigadier parses amount with bounds 0 to 40, so capacity never receives a value outside
        // that range; id is a single word, so ids with spaces or colons can't be typed.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.literal("mgability")
                        .then(net.minecraft.commands.Commands.literal("probe")
                                .requires(net.minecraft.commands.Commands.hasPermission(
                                        net.minecraft.commands.Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> probe(ctx.getSource())))
                        // high タグの中身を数えて出す。
                        .then(net.minecraft.commands.Commands.literal("ench")
                                .requires(net.minecraft.commands.Commands.hasPermission(
                                        net.minecraft.commands.Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> ench(ctx.getSource())))
                        .then(net.minecraft.commands.Commands.literal("capacity")
                                .requires(net.minecraft.commands.Commands.hasPermission(
                                        net.minecraft.commands.Commands.LEVEL_GAMEMASTERS))
                                .then(net.minecraft.commands.Commands.argument("amount", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 40))
                                        .executes(ctx -> capacity(ctx.getSource(),
                                                com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(ctx, "amount")))))
                        .then(net.minecraft.commands.Commands.literal("skill")
                                .requires(net.minecraft.commands.Commands.hasPermission(
                                        net.minecraft.commands.Commands.LEVEL_GAMEMASTERS))
                                .then(net.minecraft.commands.Commands.argument("id", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .then(net.minecraft.commands.Commands.literal("on")
                                                .executes(ctx -> skill(ctx.getSource(),
                                                        com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "id"), true)))
                                        .then(net.minecraft.commands.Commands.literal("off")
                                                .executes(ctx -> skill(ctx.getSource(),
                                                        com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "id"), false)))))
                        // 更新案内をもう一度出す。
                        .then(net.minecraft.commands.Commands.literal("news")
                                .executes(ctx -> com.obbelor.mgabilities.feature.UpdateNews.replay(ctx.getSource()))));
    }

    /** 時計・天候・時間停止と、実行したプレイヤーの状態をひと目で見る。 */
    private static int probe(net.minecraft.commands.CommandSourceStack source) {
        // The reply line is built and sent inside the guarded block, while the success count of 1
        // below does not depend on what happened inside it.
        com.obbelor.mgabilities.MGErrors.guard("MGCommand.probe", () -> {
        net.minecraft.server.MinecraftServer server = source.getServer();
        // Weather is read from the overworld only, so raining and thundering describe that
        // dimension whatever dimension the source is in.
        net.minecraft.world.level.saveddata.WeatherData weather = server.overworld().getWeatherData();

        StringBuilder out = new StringBuilder();
        out.append("clock=").append(com.obbelor.mgabilities.feature.TimeStop.clockTicks(server));
        out.append(" raining=").append(weather.isRaining());
        out.append(" thundering=").append(weather.isThundering());
        out.append(" frozen=").append(com.obbelor.mgabilities.feature.TimeStop.frozen());

        // A console or command-block source has no ServerPlayer entity, so the line ends after
        // frozen=.
        net.minecraft.world.entity.Entity entity = source.getEntity();
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            out.append(" xp=").append(player.totalExperience);
            out.append(" capacity=").append(com.obbelor.mgabilities.data.PlayerAbilities.capacity(player));
            out.append(" used=").append(com.obbelor.mgabilities.data.PlayerAbilities.used(player));
            out.append(" crystals=").append(com.obbelor.mgabilities.data.PlayerAbilities.crystals(player));
            out.append(" leap=").append(com.obbelor.mgabilities.feature.TimeLeap.cooldownLeft(player));
            out.append(" skills=");
            // any decides whether a comma is needed; skills appear in MGRegistry order, e.g.
            // skills=night_vision,glide, or skills=- when none are active.
            boolean any = false;
            for (com.obbelor.mgabilities.ability.MGSkill skill : com.obbelor.mgabilities.ability.MGRegistry.skills()) {
                if (com.obbelor.mgabilities.data.PlayerAbilities.skillActive(player, skill)) {
                    out.append(any ? "," : "").append(skill.id());
                    any = true;
                }
            }
            if (!any) out.append("-");
        }

        String line = out.toString();
        // The finished text is held in a local String for the supplier; false keeps the reply from
        // being broadcast to other operators.
        source.sendSuccess(() -> net.minecraft.network.chat.Component.literal(line), false);
        });
        return 1;
    }

    /**
     * high タグの取り分を数え、エンチャントテーブル・取引・ルートの各タグに入っている数と
     * 文字ID の一覧を出す。
     */
    private static int ench(net.minecraft.commands.CommandSourceStack source) {
        com.obbelor.mgabilities.MGErrors.guard("MGCommand.ench", () -> {
            // Reads the source's registry access, so the counts reflect the data packs loaded now;
            // the tag key is built here from mgabilities:high.
            net.minecraft.core.Registry<net.minecraft.world.item.enchantment.Enchantment> registry =
                    source.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
            net.minecraft.tags.TagKey<net.minecraft.world.item.enchantment.Enchantment> high =
                    net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ENCHANTMENT,
                            net.minecraft.resources.Identifier.fromNamespaceAndPath("mgabilities", "high"));
            java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.item.enchantment.Enchantment>> set =
                    registry.get(high);
            int count = 0;
            int inTable = 0;
            StringBuilder names = new StringBuilder();
            // A missing tag is not an error here: every count stays 0 and ids shows "-".
            if (set.isPresent()) {
                for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> holder : set.get()) {
                    count++;
                    if (holder.is(net.minecraft.tags.EnchantmentTags.IN_ENCHANTING_TABLE)) inTable++;
                    names.append(names.isEmpty() ? "" : ",").append(holder.getKey().identifier().getPath());
                }
            }
            // Example output: high=3 inTable=0 tradeable=1 loot=0 ids=high_sky,high_dive,high_pin.
            String line = "high=" + count
                    + " inTable=" + inTable
                    + " tradeable=" + tagged(set, net.minecraft.tags.EnchantmentTags.TRADEABLE)
                    + " loot=" + tagged(set, net.minecraft.tags.EnchantmentTags.ON_RANDOM_LOOT)
                    + " ids=" + (names.isEmpty() ? "-" : names);
            source.sendSuccess(() -> net.minecraft.network.chat.Component.literal(line), false);
        });
        return 1;
    }

    /** 取り分の集まりのうち、あるタグの中に書かれている数。 */
    private static int tagged(java.util.Optional<? extends Iterable<net.minecraft.core.Holder<
            net.minecraft.world.item.enchantment.Enchantment>>> set,
                              net.minecraft.tags.TagKey<net.minecraft.world.item.enchantment.Enchantment> tag) {
        // Walks the set again for each tag asked about, so ench iterates the high tag three times
        // in total; an empty Optional gives 0.
        int n = 0;
        if (set.isPresent()) {
            for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> holder : set.get()) {
                if (holder.is(tag)) n++;
            }
        }
        return n;
    }

    /** 容量を指定値に合わせる。 */
    private static int capacity(net.minecraft.commands.CommandSourceStack source, int amount) {
        // Only a player can have capacity; other sources fall through to the failure below.
        if (source.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            com.obbelor.mgabilities.MGErrors.guard("MGCommand.capacity", () -> {
                // addCapacity takes a change rather than a target, so the difference is passed:
                // current 12 and amount 5 give addCapacity(-7).
                com.obbelor.mgabilities.data.PlayerAbilities.addCapacity(player,
                        amount - com.obbelor.mgabilities.data.PlayerAbilities.capacity(player));
                // Pushes the changed state to that player's client; without it the client would
                // keep showing the old capacity.
                com.obbelor.mgabilities.network.ModNetwork.sendState(player);
                // capacity is read again after the change, so the reply shows the value actually
                // stored, not just the requested amount.
                source.sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                        "capacity=" + com.obbelor.mgabilities.data.PlayerAbilities.capacity(player)), false);
            });
            return 1;
        }
        source.sendFailure(net.minecraft.network.chat.Component.literal("プレイヤーとして実行してください"));
        return 0;
    }

    /** スキルを入/切する。入れるときは解放もする。 */
    private static int skill(net.minecraft.commands.CommandSourceStack source, String id, boolean on) {
        if (source.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            // An unknown id is rejected before the guarded block, so nothing changes and the
            // command returns 0.
            com.obbelor.mgabilities.ability.MGSkill skill = com.obbelor.mgabilities.ability.MGRegistry.skill(id);
            if (skill == null) {
                source.sendFailure(net.minecraft.network.chat.Component.literal("そのスキルは無い: " + id));
                return 0;
            }
            com.obbelor.mgabilities.MGErrors.guard("MGCommand.skill", () -> {
                // Turning a skill on unlocks it first, so this can activate a skill the player
                // never unlocked; turning it off leaves the unlock as it is.
                if (on) com.obbelor.mgabilities.data.PlayerAbilities.setSkillUnlocked(player, skill, true);
                com.obbelor.mgabilities.data.PlayerAbilities.setSkillActive(player, skill, on);
                // apply runs after the active flag changes so that effects follow the new set;
                // then on calls grantAll, while off removes only this skill's effect.
                com.obbelor.mgabilities.feature.AbilityEffects.apply(player);
                if (on) com.obbelor.mgabilities.feature.AbilityEffects.grantAll(player);
                else com.obbelor.mgabilities.feature.Loadout.removeEffect(player, skill);
                com.obbelor.mgabilities.network.ModNetwork.sendState(player);
                // The reply reads skillActive back, so it shows the stored result rather than
                // echoing the requested on/off.
                source.sendSuccess(() -> net.minecraft.network.chat.Component.literal(
                        id + "=" + com.obbelor.mgabilities.data.PlayerAbilities.skillActive(player, skill)), false);
            });
            return 1;
        }
        source.sendFailure(net.minecraft.network.chat.Component.literal("プレイヤーとして実行してください"));
        return 0;
    }
}
