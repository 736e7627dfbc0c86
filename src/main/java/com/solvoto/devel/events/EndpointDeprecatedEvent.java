package com.solvoto.devel.events;

/**
 * Carries no data; the event type alone is the message.
 */
@SuppressWarnings("unused")
/**
 * The endpoint you are accessing is deprecated.
 */
public class EndpointDeprecatedEvent {
}
