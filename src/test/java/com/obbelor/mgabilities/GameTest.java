package com.obbelor.mgabilities;

import host.Game;

import org.junit.jupiter.api.BeforeEach;

/** The shared fixture: every test starts on a fresh singleplayer host with the operator `Dev` logged in. */
public abstract class GameTest {

    protected Game game;

    @BeforeEach
    void start() {
        // A new host per test, so no state from one test reaches the next.
        game = Game.start();
    }
}
