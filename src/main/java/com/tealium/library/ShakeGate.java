package com.tealium.library;

/**
 * Marks a class that opens the companion on shakes.
 */
interface ShakeGate {
}
