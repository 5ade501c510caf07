/*
 * Holds no members; its private constructor stops any instance being created.
 */
package com.quameren.client;

public final class QuameRenScreen {
    private QuameRenScreen() {}
}
