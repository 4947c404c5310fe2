package com.zendeno.integrations.idea;

/** Hands out request ids 1, 2, ..., each above every registered one. */
public class IdGenerator {
    private int last;

    public int next() {
        return ++last;
    }

    public void register(int id) {
        last = Math.max(last, id);
    }
}
