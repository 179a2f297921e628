/*
 * A client-to-server request made of an action code, a string id and an int value. It is encoded
 * as a varint, then a UTF-8 string, then a varint. ModNetwork.onAction dispatches on the code and
 * then resyncs state, except for trident recall.
 */
package com.obbelor.mgabilities.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 操作 (サーバで検証・適用される)。 */
public record ActionPayload(int action, String id, int value) implements CustomPacketPayload {

    /**
     * Client and server must agree on these numbers; a code with no case in onAction changes
     * nothing but still triggers a state resync.
     */
    public static final int UNLOCK_ABILITY = 0; // ability, - → 次レベル解放 (ドロップ消費)
    public static final int SET_ACTIVE = 1;     // ability, level → 有効レベル設定
    public static final int UNLOCK_SKILL = 2;   // skill, - → クリスタルで解禁
    public static final int TOGGLE_SKILL = 3;   // skill, value 0/1 → 有効化／無効化
    public static final int RESET_ALL = 4;      // - → 全リセット
    public static final int HIGH_APPLY = 5;     // ench id, - → 纏いを付ける
    public static final int HIGH_REMOVE = 6;    // ench id, - → 纏いを外す
    public static final int HIGH_WAVE = 7;      // - → 纏いのウェーブ
    /**
     * Handled before the main switch in onAction, and no state resync follows it.
     */
    public static final int RECALL_TRIDENT = 8; // - → トライデントを呼び戻す
    public static final int ENCHANT_WORK = 9;   // -, value → エンチャント作業のボタン押下
    public static final CustomPacketPayload.Type<ActionPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "action"));
    /**
     * The codec fields must follow the record component order, because ActionPayload::new receives
     * them positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ActionPayload::action,
            ByteBufCodecs.STRING_UTF8, ActionPayload::id,
            ByteBufCodecs.VAR_INT, ActionPayload::value,
            ActionPayload::new);

    @Override
    public CustomPacketPayload.Type<ActionPayload> type() {
        return TYPE;
    }
}
