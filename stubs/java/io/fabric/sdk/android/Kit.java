package io.fabric.sdk.android;

/**
 * Stand-in for Fabric: the base of the kits handed to Fabric.with.
 */
public abstract class Kit {
}
