package com.obbelor.mgabilities.client.widget;

/**
 * Colours shared by the ability screen's tiles.
 */
public final class Palette {

    /* =====================  surfaces  ===================== */

    /** A row that has not been hovered. */
    public static final int ROW = 0x40000000;
    /** A row under the cursor. */
    public static final int ROW_HOVER = 0x60FFFFFF;

    /* =====================  status  ===================== */

    /** Active. */
    public static final int ON = 0xFF4FD2FF;
    /**
     * Dim variants fill the seat behind the icon; the bright ones outline it.
     */
    public static final int ON_DIM = 0xFF2E7E99;
    /** Owned, not active — the colour of "this click will work". */
    public static final int READY = 0xFF9AA5AD;
    /**
     * Seat fill for an owned but inactive skill comes from BAR_EMPTY in SkillTile, not from this.
     */
    public static final int READY_DIM = 0xFF5A6167;
    /** Not yet unlocked. */
    public static final int LOCKED = 0xFFE0912F;
    /**
     * Fill of a locked skill's seat.
     */
    public static final int LOCKED_DIM = 0xFF6B4A17;
    /** Does not fit in what is left. */
    public static final int SHORT = 0xFFE2564B;

    /* =====================  currency  ===================== */

    public static final int COIN = 0xFFE8BE4A;

    /* =====================  text  ===================== */

    public static final int TEXT = 0xFFF0F0F0;
    /** Secondary text. */
    public static final int TEXT_DIM = 0xFF9AA5AD;
    /** Darker than {@link #TEXT_DIM}. */
    public static final int TEXT_OFF = 0xFF6A7076;
    /** The empty part of a bar. */
    public static final int BAR_EMPTY = 0xFF23262A;
    /** Structural borders and rules. */
    public static final int BORDER = 0xFF14161A;

    /**
     * Holds constants only; never instantiated.
     */
    private Palette() {}
}
