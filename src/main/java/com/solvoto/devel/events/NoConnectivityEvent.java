package com.solvoto.devel.events;

/**
 * Carries no data; the event type alone is the message.
 */
@SuppressWarnings("unused")
/**
 * There is no connection available.
 */
public class NoConnectivityEvent {
}
