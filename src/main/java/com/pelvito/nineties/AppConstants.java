package com.pelvito.nineties;

/**
 * Implemented by the app's screens. It holds no members.
 */
public interface AppConstants {
}
