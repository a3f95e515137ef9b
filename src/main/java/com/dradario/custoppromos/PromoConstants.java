/*
 * Holds event name constants and enums that turn configuration strings into behavior: combining
 * handler results, comparing counters, naming promo types, picking the next promo in a rotation
 * and naming built-in events. The enums that parse use the shared private Parser. It matches
 * getName() case-insensitively and returns a default, null unless one is given, when nothing
 * matches.
 */
package com.dradario.custoppromos;

import com.dradario.custoppromos.utils.Functional.Comparator;
import com.dradario.custoppromos.utils.Functional.Named;
import com.dradario.custoppromos.utils.Functional.Predicate;

import rx.functions.Func3;

import java.util.Random;

public final class PromoConstants {

    public static final String PROMO_IMPRESSION = "promo_impression";
    public static final String PROMO_CLOSED = "promo_closed";
    public static final String PROMO_CLICKED = "promo_click";
    public static final String PROMO_REMOVE_ADS = "promo_remove_ads";


    /**
     * Or is true if any argument is true, and And is true only if all are. With no arguments Or
     * gives false and And gives true, and a null element throws on unboxing.
     */
    public enum PromoHandlersMode implements Named, Predicate<Boolean> {
        Or(new Predicate<Boolean>() {
            @Override
            public final boolean invoke(Boolean... params) {
                for (Boolean param : params) {
                    if (param) {
                        return true;
                    }
                }
                return false;
            }
        }), And(new Predicate<Boolean>() {
            @Override
            public final boolean invoke(Boolean... params) {
                for (Boolean param : params) {
                    if (!param) {
                        return false;
                    }
                }
                return true;
            }
        });

        @Override
        public final String getName() {
            return name();
        }

        /**
         * Unknown names give null here; a null name throws IllegalArgumentException from the
         * parser.
         */
        public static PromoHandlersMode fromString(String name) {
            return fromString(name, null);
        }

        public static PromoHandlersMode fromString(String name, PromoHandlersMode defaultMode) {
            return sParser.parse(PromoHandlersMode.values(), defaultMode, name);
        }

        private static Parser<PromoHandlersMode> sParser = new Parser<>();

        private Predicate<Boolean> mPredicate;

        PromoHandlersMode(Predicate<Boolean> predicate) {
            mPredicate = predicate;
        }

        @Override
        public final boolean invoke(Boolean... params) {
            return mPredicate.invoke(params);
        }
    }

    /**
     * Counter tests where left is the current count and right is the configured value, as
     * PromoEventHandler calls them.
     */
    public enum PromoComparator implements Comparator, Named {
        Mod(new Comparator() {
            @Override
            public final boolean invoke(int left, int right) {
                // True on nonzero multiples: left 6 and right 3 give true, while left 0 is always
                // false. A right of 0 with a nonzero left throws ArithmeticException.
                return left != 0 && (left % right == 0);
            }
        }), MoreThan(new Comparator() {
            @Override
            public final boolean invoke(int left, int right) {
                // Inclusive: 3 against 3 is true.
                return left >= right;
            }
        }), Equal(new Comparator() {
            @Override
            public final boolean invoke(int left, int right) {
                return left == right;
            }
        });

        private static Parser<PromoComparator> sParser = new Parser<>();

        public static PromoComparator fromString(String name) {
            // Unknown names give null.
            return sParser.parse(PromoComparator.values(), name);
        }

        PromoComparator(Comparator comparator) {
            this.mComparator = comparator;
        }

        private Comparator mComparator;

        @Override
        public final boolean invoke(int left, int right) {
            return mComparator.invoke(left, right);
        }

        @Override
        public final String getName() {
            return name();
        }
    }

    public enum PromoType implements Named {

        /**
         * Parsing compares these strings case-insensitively, so "simple_alert" yields SimpleAlert.
         */
        SimpleAlert("Simple_Alert"), Interstitial("Interstitial"), SimpleCrossPromo("Simple_Cross_Promo"),
        GraphicsPromo("graphics_promo"), WebGraphicsPromo("web_graphics_promo"), CustomAction("custom_action");

        private static Parser<PromoType> sParser = new Parser<>();

        public static PromoType fromString(String name) {
            return sParser.parse(PromoType.values(), name);
        }

        private String mName;

        PromoType(String name) {
            mName = name;
        }

        @Override
        public final String getName() {
            return mName;
        }

    }

    public enum RotatorMode implements Named {

        /**
         * Picks an index into a list of size items. Counter 0 marks the first pick and gives 0;
         * later picks step from previous and wrap, so previous 4 with size 5 gives 0. A size of 0
         * throws on the modulo once counter is nonzero.
         */
        Serial(new Func3<Integer, Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer counter, Integer previous, Integer size) {
                return counter == 0 ? 0 : (previous + 1) % size;
            }
        }), Random(new Func3<Integer, Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer counter, Integer previous, Integer size) {
                // Only the first pick is random, from 0 to size-1; later picks follow Serial, so
                // the list rotates in order from a random start. Size 1 skips the generator, while
                // size 0 makes nextInt throw.
                if (counter > 0) {
                    return Serial.next(counter, previous, size);
                } else if (size == 1) {
                    return 0;
                } else {
                    return getRandom().nextInt(size);
                }
            }
        });

        /**
         * Created on the first random pick and reused afterwards.
         */
        private static Random getRandom() {
            if (sRandom == null) {
                sRandom = new Random();
            }
            return sRandom;
        }

        private static Random sRandom;

        private static Parser<RotatorMode> sParser = new Parser<>();

        public static RotatorMode fromString(String name) {
            // Unknown names fall back to Random rather than null.
            return sParser.parse(RotatorMode.values(), Random, name);
        }

        private Func3<Integer, Integer, Integer, Integer> mFunc;

        RotatorMode(Func3<Integer, Integer, Integer, Integer> func) {
            mFunc = func;
        }

        @Override
        public final String getName() {
            return name();
        }

        public final int next(int counter, int previous, int size) {
            return mFunc.call(counter, previous, size);
        }
    }

    /**
     * Built-in event names; obtain wraps a name in a PromoEvent whose counter name gets the event
     * prefix.
     */
    public enum DefaultEvents implements Named {

        OnPushScreen("onPushScreen"),
        OnPopScreen("onPopScreen"),
        OnMainScreen("onMainScreen"),
        OnSettingsScreen("onSettingsScreen"),
        OnLaunch("onLaunch"),
        OnEnterForeground("onEnterForeground"),
        OnEnterBackground("onEnterBackground"),
        OnMoreScreen("onMoreScreen"),
        OnRecordSaved("onRecordSaved"),
        OnDay("onDay"),
        OnSession("onSession"),
        OnScreenTransition("onScreenTransition");

        private String mName;

        DefaultEvents(String name) {
            mName = name;
        }

        @Override
        public final String getName() {
            return mName;
        }

        public final PromoEvent obtain() {
            return new PromoEvent(mName);
        }

    }

    /**
     * Linear search, so when two constants share a name the earlier one wins; a null name is
     * rejected before searching.
     */
    private static final class Parser<T extends Named> {
        public final T parse(T[] array, T defaultValue, String name) {
            if (name == null) {
                throw new IllegalArgumentException("Name can\'t be null");
            }
            for (T value : array) {
                if (name.equalsIgnoreCase(value.getName())) {
                    return value;
                }
            }
            return defaultValue;
        }

        public final T parse(T[] array, String name) {
            return parse(array, null, name);
        }
    }

    public enum LaunchMode {
        VERBOSE, TEST, SILENT
    }
}
