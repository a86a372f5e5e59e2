package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message bridge. UnitySendMessage records each message, in order,
 * where the example host and the tests read it, instead of handing it to a game object.
 */
public final class UnityPlayer {
  /** Each message as "object|method|message", oldest first. */
  public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

  private UnityPlayer() {}

  public static void UnitySendMessage(String gameObject, String method, String message) {
    messages.add(gameObject + "|" + method + "|" + message);
  }
}
