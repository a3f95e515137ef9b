/*
 * Hands out handles that each own a fresh slot index. Releasing a handle marks its slot, and once
 * every slot is marked, every handle reports enabled. A forced state of 1 enables them regardless,
 * and reset unmarks all slots while keeping their count.
 */
package com.lorlevex.render;

import android.util.SparseBooleanArray;

final class SlotAllocator {
    private int forcedState;
    private int state = 0;
    private SparseBooleanArray slots = new SparseBooleanArray();

    /**
     * Existing slots stay allocated but are unmarked, so handles acquired before a reset remain
     * valid.
     */
    public final void reset(int forcedState) {
        this.forcedState = forcedState;
        this.state = 0;

        for(int i = 0; i < this.slots.size(); ++i) {
            this.slots.put(i, false);
        }

    }

    public final boolean isSet() {
        return this.forcedState == 1 || this.state == 1;
    }

    /**
     * Marking an already-marked slot is a no-op. Otherwise all slots are ANDed: with three slots,
     * two released gives state 0 and the third gives 1.
     */
    public final synchronized void markSlot(int slot) {
        if (!this.slots.get(slot)) {
            this.slots.put(slot, true);
            boolean allDisabled = true;

            for(int i = 0; i < this.slots.size(); ++i) {
                allDisabled &= this.slots.valueAt(i);
            }

            this.state = !allDisabled ? 0 : 1;
        }
    }

    /**
     * The index is the current size, so keys run 0, 1, 2 in acquisition order, matching the index
     * loops in reset and markSlot.
     */
    public final Handle acquire() {
        int index = this.slots.size();
        this.slots.put(index, false);
        return new SlotHandle(index, this);
    }

    private static final class SlotHandle extends Handle {
        private SlotAllocator owner;

        private SlotHandle(int idx, SlotAllocator controller) {
            super(idx);
            this.owner = controller;
        }

        @Override
        public final boolean isEnabled() {
            return this.owner.isSet();
        }

        @Override
        public final void release() {
            this.owner.markSlot(this.index);
        }
    }

    abstract static class Handle {
        protected int index;

        public Handle(int index) {
            this.index = index;
        }

        public abstract boolean isEnabled();

        public abstract void release();
    }
}
