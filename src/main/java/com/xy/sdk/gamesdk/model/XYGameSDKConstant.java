/*
 * An empty public class with no fields, methods or constructors of its own.
 */
package com.xy.sdk.gamesdk.model;

public class XYGameSDKConstant {
}
