/*
 * A server-to-client packet that carries elytra flags as a single varint bit field.
 * ModNetwork.onElytraSlot reads the PERCH bit and hands it to ClientHighEnchants.
 */
package com.obbelor.mgabilities.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 装着中エリトラの性質ビットを所持者本人のクライアントへ送る (S2C)。
 */
public record ElytraSlotPayload(int flags) implements CustomPacketPayload {

    /** 台 (perch) を出すビット。 */
    public static final int PERCH = 1 << 0;

    public static final CustomPacketPayload.Type<ElytraSlotPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "elytra_slot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ElytraSlotPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, ElytraSlotPayload::flags, ElytraSlotPayload::new);

    /** このビットが立っているか。 */
    public boolean has(int flag) {
        // For example, flags 3 with PERCH (1) gives 3 & 1 = 1, so true; flags 2 gives 0, so false.
        return (this.flags & flag) != 0;
    }

    @Override
    public CustomPacketPayload.Type<ElytraSlotPayload> type() {
        return TYPE;
    }
}
