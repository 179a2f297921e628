/*
 * Registers six payload types under a version string and routes each incoming packet to a handler.
 * Each handler defers its work with enqueueWork and wraps it in MGErrors.guard. On the server,
 * actions and preset operations change PlayerAbilities: unlocking costs drops or crystals, and
 * activating uses free capacity. Afterwards sendState pushes a fresh snapshot so the client's
 * ClientAbilities copy follows the server.
 */
package com.obbelor.mgabilities.network;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.client.ClientHighEnchants;
import com.obbelor.mgabilities.client.ClientSkyArea;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.feature.AbilityEffects;
import com.obbelor.mgabilities.feature.Blink;
import com.obbelor.mgabilities.feature.EnchantWork;
import com.obbelor.mgabilities.feature.HighEnchants;
import com.obbelor.mgabilities.feature.HighTable;
import com.obbelor.mgabilities.feature.Loadout;
import com.obbelor.mgabilities.feature.TridentArea;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** パケット登録 + ハンドラ + state 送信。 */
public final class ModNetwork {

    private ModNetwork() {}

    /**
     * Client and server must report the same string for these payloads to be accepted; "0" is used
     * when no container is found.
     */
    private static String version() {
        // プロトコル版としてモッドのバージョンを使う
        return ModList.get().getModContainerById("mgabilities")
                .map(container -> container.getModInfo().getVersion().toString()).orElse("0");
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // playToClient handlers run on the receiving client and playToServer handlers on the
        // server.
        PayloadRegistrar registrar = event.registrar(version());
        registrar.playToClient(SyncStatePayload.TYPE, SyncStatePayload.STREAM_CODEC, ModNetwork::onSync);
        registrar.playToServer(ActionPayload.TYPE, ActionPayload.STREAM_CODEC, ModNetwork::onAction);
        registrar.playToServer(PresetPayload.TYPE, PresetPayload.STREAM_CODEC, ModNetwork::onPreset);
        registrar.playToServer(TeleportPayload.TYPE, TeleportPayload.STREAM_CODEC, ModNetwork::onTeleport);
        registrar.playToClient(ElytraSlotPayload.TYPE, ElytraSlotPayload.STREAM_CODEC, ModNetwork::onElytraSlot);
        registrar.playToClient(SkyAreaPayload.TYPE, SkyAreaPayload.STREAM_CODEC, ModNetwork::onSkyArea);
    }

    private static void onTeleport(TeleportPayload payload, IPayloadContext context) {
        // enqueueWork moves the handler off the network thread onto the main game thread before
        // any world or player state is touched.
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onTeleport", () -> {
            if (context.player() instanceof ServerPlayer player) Blink.blink(player);
        }));
    }

    /** 装着エリトラの perch ビットをクライアント側へ写す。 */
    private static void onElytraSlot(ElytraSlotPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onElytraSlot",
                () -> ClientHighEnchants.setSlotPerch(payload.has(ElytraSlotPayload.PERCH))));
    }

    /** 空域情報をクライアント側へ設定する。 */
    private static void onSkyArea(SkyAreaPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onSkyArea",
                () -> ClientSkyArea.set(payload.id(), new Vec3(payload.x(), payload.y(), payload.z()), payload.radius())));
    }

    private static void onSync(SyncStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onSync", () -> ClientAbilities.put(payload.state())));
    }

    private static void onAction(ActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onAction", () -> {
            // Recall is checked before the shared player check and returns early, so no state
            // resync follows it.
            if (payload.action() == ActionPayload.RECALL_TRIDENT) {
                if (context.player() instanceof ServerPlayer player) TridentArea.recall(player);
                return;
            }
            if (!(context.player() instanceof ServerPlayer player)) return;
            switch (payload.action()) {
                case ActionPayload.UNLOCK_ABILITY -> unlockAbility(player, payload.id());
                case ActionPayload.SET_ACTIVE -> setActive(player, payload.id(), payload.value());
                case ActionPayload.UNLOCK_SKILL -> unlockSkill(player, payload.id());
                // Any nonzero value enables the skill; 0 disables it.
                case ActionPayload.TOGGLE_SKILL -> toggleSkill(player, payload.id(), payload.value() != 0);
                case ActionPayload.RESET_ALL -> Loadout.clear(player);
                case ActionPayload.HIGH_APPLY -> HighTable.apply(player, payload.id());
                case ActionPayload.HIGH_REMOVE -> HighTable.remove(player, payload.id());
                case ActionPayload.HIGH_WAVE -> HighEnchants.wave(player);
                case ActionPayload.ENCHANT_WORK -> EnchantWork.press(player, payload.value());
                // Unknown codes change nothing, but the resync below still runs.
                default -> {}
            }
            sendState(player);
        }));
    }

    /** プリセット操作を適用する。 */
    private static void onPreset(PresetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> MGErrors.guard("ModNetwork.onPreset", () -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            switch (payload.op()) {
                case PresetPayload.LOAD -> load(player, payload.slot(), false);
                case PresetPayload.LOAD_FORCE -> load(player, payload.slot(), true);
                case PresetPayload.SAVE -> Loadout.save(player, payload.slot(), payload.name());
                case PresetPayload.RENAME -> Loadout.rename(player, payload.slot(), payload.name());
                case PresetPayload.DELETE -> Loadout.delete(player, payload.slot());
                case PresetPayload.MOVE_UP, PresetPayload.MOVE_DOWN ->
                        Loadout.move(player, payload.slot(), payload.op() == PresetPayload.MOVE_UP ? -1 : 1);
                default -> {}
            }
            sendState(player);
        }));
    }

    private static void load(ServerPlayer player, int slotIndex, boolean force) {
        int shortfall = Loadout.apply(player, slotIndex, force);
        // A shortfall of zero or less sends no message; otherwise the message key depends on
        // force, with the shortfall as its argument.
        if (shortfall <= 0) return;
        player.sendSystemMessage(Component.translatable(
                force ? "message.mgabilities.preset_partial" : "message.mgabilities.preset_too_big", shortfall));
    }

    private static void unlockAbility(ServerPlayer player, String id) {
        MGAbility ability = MGRegistry.ability(id);
        if (ability == null) return;
        // For example, unlocked 2 with maxLevel 3 gives next 3, which is allowed; at 3, next is 4
        // and the request is ignored.
        int next = PlayerAbilities.unlocked(player, ability) + 1;
        if (next > ability.maxLevel()) return;
        int price = MGCost.unlockDrops(next);
        // Checked before deducting, so this path never drives drops below zero.
        if (PlayerAbilities.drops(player) < price) return;
        PlayerAbilities.addDrops(player, -price);
        PlayerAbilities.setUnlocked(player, ability, next);
    }

    private static void setActive(ServerPlayer player, String id, int wanted) {
        MGAbility ability = MGRegistry.ability(id);
        if (ability == null) return;
        // Clamps the request into [0, unlocked]; with 3 unlocked, wanted 5 becomes 3 and -1
        // becomes 0.
        int level = Math.max(0, Math.min(PlayerAbilities.unlocked(player, ability), wanted));
        int old = PlayerAbilities.active(player, ability);
        // 今の有効レベルぶんの枠は使い回せる; 収まるまでレベルを下げる
        int budget = PlayerAbilities.free(player) + MGCost.capacity(old);
        while (level > 0 && MGCost.capacity(level) > budget) level--;
        PlayerAbilities.setActive(player, ability, level);
        // Reapplies effects so the new active level takes hold at once.
        AbilityEffects.apply(player);
    }

    private static void unlockSkill(ServerPlayer player, String id) {
        MGSkill skill = MGRegistry.skill(id);
        // An already unlocked skill is not charged again.
        if (skill == null || PlayerAbilities.skillUnlocked(player, skill)) return;
        if (PlayerAbilities.crystals(player) < skill.crystals()) return;
        PlayerAbilities.addCrystals(player, -skill.crystals());
        PlayerAbilities.setSkillUnlocked(player, skill, true);
    }

    private static void toggleSkill(ServerPlayer player, String id, boolean enabled) {
        MGSkill skill = MGRegistry.skill(id);
        if (skill == null || !PlayerAbilities.skillUnlocked(player, skill)) return;
        // Only enabling needs free capacity; disabling is always allowed once unlocked.
        if (enabled && PlayerAbilities.free(player) < skill.capacity()) return;
        PlayerAbilities.setSkillActive(player, skill, enabled);
        AbilityEffects.apply(player);
        // Enabling grants effects, while disabling strips only this skill's effect through
        // Loadout.removeEffect.
        if (enabled) AbilityEffects.grantAll(player);
        else Loadout.removeEffect(player, skill);
    }

    public static void sendState(ServerPlayer player) {
        // Sends the PlayerAbilities snapshot to this one player; it is called after every handled
        // action except recall, and by BottleItem after use.
        PacketDistributor.sendToPlayer(player, new SyncStatePayload(PlayerAbilities.snapshot(player)));
    }
}
