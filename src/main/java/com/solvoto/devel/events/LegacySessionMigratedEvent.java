/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.solvoto.devel.events;

public class LegacySessionMigratedEvent {
}
