/* Stand-in for the Umeng push agent: no push service here; the enabled flag, aliases and tags it is given are kept in memory only. Not the library's code. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** Keeps one alias per type; a later alias of the same type replaces the earlier one. */
    public synchronized boolean addAlias(String alias, String type) {
        if (alias == null || type == null) {
            return false;
        }
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        if (type == null || alias == null || !alias.equals(aliases.get(type))) {
            return false;
        }
        aliases.remove(type);
        return true;
    }

    /** The alias last added for this type, or null. */
    public synchronized String getAlias(String type) {
        return aliases.get(type);
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
