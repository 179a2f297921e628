/*
 * Wraps exactly one AbilityState as a custom payload. Its codec delegates wholly to
 * AbilityState.STREAM_CODEC, so the packet bytes are that state's own encoding with nothing added
 * around it.
 */
package com.obbelor.mgabilities.network;

import com.obbelor.mgabilities.data.AbilityState;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * アビリティ装着状態をサーバ→クライアントへ送る。
 */
public record SyncStatePayload(AbilityState state) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncStatePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "sync_state"));

    /**
     * Any change to AbilityState's codec changes this packet's format too, with no separate
     * version field here.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncStatePayload> STREAM_CODEC =
            StreamCodec.composite(
                    AbilityState.STREAM_CODEC, SyncStatePayload::state,
                    SyncStatePayload::new
            );

    public Type<SyncStatePayload> type() {
        return TYPE;
    }
}
