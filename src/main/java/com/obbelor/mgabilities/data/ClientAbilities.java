package com.obbelor.mgabilities.data;

/**
 * The client's own copy of the player's ability state.
 */
public final class ClientAbilities {

    /**
     * Static holder only.
     */
    private ClientAbilities() {}

    /** Until anything is heard, you have chosen nothing. */
    private static AbilityState state = AbilityState.EMPTY;

    /** Bumped on every change, so readers can tell whether the state is new
     *  without comparing the whole record. */
    private static int version;

    /** Replaces the whole state. */
    public static void put(AbilityState next) {
        // Replaces the whole state; no merge with the old one.
        state = next;
        version++;
    }

    /** Changes whenever the state is replaced or cleared. */
    public static int version() { return version; }

    /**
     * Never null; EMPTY until the first put.
     */
    public static AbilityState get() {
        return state;
    }

    /**
     * Does not check that the skill is also unlocked.
     */
    public static boolean skillActive(String skillId) {
        return state.activeSkills().contains(skillId);
    }

    /** Back to nothing. */
    public static void forget() {
        // EMPTY is set and the version bumped, so readers rebuild.
        state = AbilityState.EMPTY;
        version++;
    }
}
