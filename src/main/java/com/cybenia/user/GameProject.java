package com.cybenia.user;

/**
 * Games that share this SDK, by their numeric game id (config "game_id").
 */
public enum GameProject {
    ddgatxm(21);

    private final int value;

    GameProject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
