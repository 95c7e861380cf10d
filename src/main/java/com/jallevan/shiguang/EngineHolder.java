/*
 * Holds the engine that MainActivity configured, so code outside the activity (onNewIntent's
 * forwarding) can reach its messenger.
 */
package com.jallevan.shiguang;

import io.flutter.embedding.engine.FlutterEngine;

public final class EngineHolder {
    public static FlutterEngine host;
}
