package com.alrotra.latest_games;

/**
 * Inner class to provide C2DM permission
 */
public final class Manifest {

    /**
     * Holds the app-specific C2D_MESSAGE permission name as a constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alrotra.latest_games.permission.C2D_MESSAGE";
    }
}
