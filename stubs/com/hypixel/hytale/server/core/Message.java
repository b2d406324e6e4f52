// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core;

/**
 * A chat message; the stand-in server prints its text.
 */
public class Message {
    private final String text;

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
