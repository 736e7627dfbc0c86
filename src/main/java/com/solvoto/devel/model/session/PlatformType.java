/*
 * A single platform constant, ANDROID, is the only value.
 */
package com.solvoto.devel.model.session;

/**
 * Client platforms.
 */
public enum PlatformType {
    ANDROID;
}
