/*
 * A client-to-server preset request made of an op code, a slot index and a name. It is encoded as
 * varint, varint and then a UTF-8 string. ModNetwork.onPreset dispatches on op and then resyncs
 * state.
 */
package com.obbelor.mgabilities.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** プリセット操作 (C2S)。 */
public record PresetPayload(int op, int slot, String name) implements CustomPacketPayload {

    /**
     * LOAD and LOAD_FORCE differ only in the force flag passed to Loadout.apply; onPreset reads
     * name only for SAVE and RENAME.
     */
    public static final int LOAD = 0;
    public static final int LOAD_FORCE = 1;
    public static final int SAVE = 2;
    public static final int RENAME = 3;
    public static final int DELETE = 4;
    /**
     * onPreset turns MOVE_UP into a -1 shift and MOVE_DOWN into a +1 shift of the slot.
     */
    public static final int MOVE_UP = 5;
    public static final int MOVE_DOWN = 6;

    public static final CustomPacketPayload.Type<PresetPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "preset"));
    /**
     * Field order must match the record components, because PresetPayload::new receives them
     * positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PresetPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PresetPayload::op,
            ByteBufCodecs.VAR_INT, PresetPayload::slot,
            ByteBufCodecs.STRING_UTF8, PresetPayload::name,
            PresetPayload::new);

    @Override
    public CustomPacketPayload.Type<PresetPayload> type() {
        return TYPE;
    }
}
