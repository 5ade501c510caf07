/*
 * The three ways a managed item can be shared, stored and parsed by constant name.
 */
package com.quameren.data;

public enum ShareMode { SHARED, SHOWCASE, RECALLABLE }
