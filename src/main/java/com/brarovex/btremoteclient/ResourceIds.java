/*
 * Declares an empty final class with no members.
 */
package com.brarovex.btremoteclient;

public final class ResourceIds {
}
