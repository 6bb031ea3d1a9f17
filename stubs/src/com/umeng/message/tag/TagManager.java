/* Stand-in for the Umeng push tag manager: keeps the tags in memory only. Not the library's code. */
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<String>();

    public synchronized Result add(String... newTags) {
        if (newTags != null) {
            for (String tag : newTags) {
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return new Result("ok", tags.size());
    }

    public synchronized Result delete(String... oldTags) {
        if (oldTags != null) {
            for (String tag : oldTags) {
                tags.remove(tag);
            }
        }
        return new Result("ok", tags.size());
    }

    public synchronized Result reset() {
        tags.clear();
        return new Result("ok", 0);
    }

    public synchronized List<String> list() {
        return new ArrayList<String>(tags);
    }

    /** Outcome of a tag change: status "ok" and the number of tags now held. */
    public static class Result {
        public final String status;
        public final int remain;

        Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }
    }
}
