package com.obbelor.mgabilities.ability;

/** Prices shared by every ability. */
public final class MGCost {

    private MGCost() {}

    /** Capacity held at an active level: 0, 1, 3, 6, 10, 15 — each level costs one more than the last. */
    public static int capacity(int level) {
        // Triangular numbers: level 5 costs 5 × 6 / 2 = 15.
        return level <= 0 ? 0 : level * (level + 1) / 2;
    }

    /** Drops to unlock a level: 1, 4, 9, 16, 25. */
    public static int unlockDrops(int level) {
        // Zero and negative levels cost nothing; level 3 costs 9.
        return level <= 0 ? 0 : level * level;
    }
}
