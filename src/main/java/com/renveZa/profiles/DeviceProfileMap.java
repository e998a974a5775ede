/*
 * Builds a fixed lookup table from device model strings to AudioConstants objects, filled entirely
 * inside the constructor, so the map is complete once construction returns. Because it extends a
 * raw LinkedHashMap, iteration visits entries in the order the put calls run below. A value read
 * back comes out as a plain Object that the caller must cast. Each entry repeats its key as the
 * first AudioConstants argument, pairs it with a DeviceBrand constant, and uses one of three
 * constructor argument shapes: 15, 13 or 8 arguments.
 */
package com.renveZa.profiles;

import java.util.LinkedHashMap;

/** Audio settings per device model, keyed by the model name. */
final class DeviceProfileMap extends LinkedHashMap {

    /**
     * Holds the ProfileOwner handed to the constructor. Being final, it is assigned exactly once,
     * in the constructor, and cannot be reassigned later. Being package-private, any class in
     * com.renveZa.profiles can read it directly. Nothing in this class reads it again after
     * storing it.
     */
    final ProfileOwner owner;

    /**
     * Stores owner, then runs every put in source order. The class is final, so each put is
     * LinkedHashMap's inherited method and no subclass can intercept it while the map is being
     * filled. Keys are matched with String.equals, so a lookup must use the exact spelling,
     * spacing and case shown here: "MI 2S" finds an entry, but "Mi 2s" or "MI 2S " returns null.
     * Because the map type is raw, these puts compile with unchecked warnings rather than generic
     * type checks.
     */
    DeviceProfileMap(ProfileOwner owner) {
        // The assignment comes before the puts, so the field already holds its value while the
        // table is being filled, and the final field is definitely assigned as Java requires.
        this.owner = owner;
        // Uses the 13-argument form, which has no text argument and no leading pair of booleans.
        // Its arguments are key, brand, an int, a period, a threshold, a short pair, two ints, a
        // Direction, two booleans and a closing int. The same shape reappears for a few Samsung,
        // Huawei, Lenovo, Coolpad and ZTE entries further down, and each of them closes with 2 or
        // 4.
        put("M351", new AudioConstants("M351", DeviceBrand.Meizu, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        // Uses the 15-argument form shared by most entries: key, brand, a String or null, two
        // booleans, two ints, period, threshold, a short pair, two ints, a Direction and a closing
        // boolean. Its short pair is 8000 and -8000 rather than the usual 1500 and -1500, and both
        // trailing ints are 0.
        put("M040", new AudioConstants("M040", DeviceBrand.Meizu, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 8000, (short) -8000, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The (short) casts are required. Java's method-invocation conversion never narrows an int
        // literal, so without them 1500 stays an int, and the call either fails to compile or
        // binds to a different overload. Apart from key and brand, this entry's only departures
        // from the common template are true in the first boolean slot and 9 in the first trailing
        // int.
        put("W732", new AudioConstants("W732", DeviceBrand.PHILIP, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Uses the 8-argument form, which stops after the two ints and ends with the literal 1.
        // Every entry in this shape passes 1 there. The period, threshold, short pair, Direction
        // and closing flag are left to that constructor overload, so changing the shared defaults
        // there changes these entries too.
        put("HS-T958", new AudioConstants("HS-T958", DeviceBrand.Hisense, null, true, true, 50, 50, 1));
        // One of three entries that pass an explicit Direction instead of
        // AudioConstants.DEFAULT_DIRECTION; this one uses DOWN. Its two ints are 50 and 150, where
        // the second slot is usually 50, and its two booleans are both false.
        put("K-Touch T619+", new AudioConstants("K-Touch T619+", DeviceBrand.TianYu, null, false, false, 50, 150, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, Direction.DOWN, false));
        // Another 8-argument entry, with both booleans true and the usual 50 and 50, so everything
        // after the ints comes from that overload.
        put("GN708T", new AudioConstants("GN708T", DeviceBrand.Gionee, null, true, true, 50, 50, 1));
        // Matches the common 15-argument template except for the first trailing int, which is 12
        // here; across the table that slot takes values from 0 to 13.
        put("PadFone 2", new AudioConstants("PadFone 2", DeviceBrand.Asus, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 12, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("MT887", new AudioConstants("MT887", DeviceBrand.Motorola, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Same arguments as the MT887 entry above except the first trailing int, which is 9
        // instead of 8. Entries that differ by only one argument are kept as separate full calls,
        // so each has to be edited on its own.
        put("XT928", new AudioConstants("XT928", DeviceBrand.Motorola, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The key carries the "MOT-" prefix while the neighbouring Motorola keys do not. The brand
        // comes from the DeviceBrand argument, not from the key text, so the prefix only matters
        // for exact-match lookups.
        put("MOT-XT788", new AudioConstants("MOT-XT788", DeviceBrand.Motorola, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // An HTC entry with true then false in its boolean pair, the reverse of most entries,
        // which pass false then true.
        put("HTC T328d", new AudioConstants("HTC T328d", DeviceBrand.HTC, null, true, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its first int is 150 and its second is 50, the reverse of entries such as K-Touch T619+,
        // so the order of these two int arguments matters.
        put("HTC One X", new AudioConstants("HTC One X", DeviceBrand.HTC, null, false, true, 150, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The first 15-argument entry with a non-null third argument. The text is written as
        // Unicode escapes, which the compiler turns into characters, so the source file stays
        // ASCII. The identical escaped string is repeated word for word in the next two entries,
        // so changing one copy leaves the others as they were. Its short pair of 7000 and -7000
        // and second int of 100 also differ from the usual values.
        put("HTC T528t", new AudioConstants("HTC T528t", DeviceBrand.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", false, true, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 7000, (short) -7000, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Carries the same escaped text as the entry above, but with true in the first boolean
        // slot and the common 1500 and -1500 short pair.
        put("HTC 606w", new AudioConstants("HTC 606w", DeviceBrand.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its short pair of 15000 and -15000 is the largest in the table, and it still fits in a
        // short, whose range is -32768 to 32767. A literal outside that range would still compile
        // with the cast but would wrap around: (short) 40000 becomes -25536, because 40000 - 65536
        // = -25536.
        put("HTC 802d", new AudioConstants("HTC 802d", DeviceBrand.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019\u9009\u9879\u6253\u5f00\uff01", false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 15000, (short) -15000, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The only entry that derives its period from BASE_PERIOD times 4 and its threshold from
        // DEFAULT_THRESHOLD minus 2 instead of passing the defaults. If DEFAULT_THRESHOLD were 10,
        // this entry would pass 8, and it follows any change to those constants. Its escaped text
        // differs from the three HTC strings above, and its trailing ints are 0 and 2.
        put("HTC T528d", new AudioConstants("HTC T528d", DeviceBrand.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u2019 >> \u2018\u97f3\u6548\u589e\u5f3a\u5668\u2019 \u4e2d\u5c06 \u2018\u6253\u5f00Beats Audio\u2019 \u9009\u9879\u9009\u4e2d\uff01", false, true, 50, 50, AudioConstants.BASE_PERIOD * 4, AudioConstants.DEFAULT_THRESHOLD - 2, (short) 3000, (short) -3000, 0, 2, AudioConstants.DEFAULT_DIRECTION, false));
        // The longest key in the table. A lookup has to supply the whole string with every space,
        // because a map lookup does not match prefixes or partial names.
        put("HTC Sensation XE with Beats Audio Z715e", new AudioConstants("HTC Sensation XE with Beats Audio Z715e", DeviceBrand.HTC, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The only entry that passes Direction.UP. Every other 15-argument entry either uses
        // AudioConstants.DEFAULT_DIRECTION or, in one case, Direction.DOWN.
        put("HTC One S", new AudioConstants("HTC One S", DeviceBrand.HTC, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, Direction.UP, false));
        // One of just two 8-argument entries whose third argument is non-null text; the other is
        // MI 2. Both booleans are false here.
        put("HTC Desire S", new AudioConstants("HTC Desire S", DeviceBrand.HTC, "\u4f7f\u7528\u524d\u8bf7\u5728 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u8bbe\u5907\u2019 \u4e2d\u5c06 \u2018Beats Audio\u2019 \u6253\u5f00\uff01", false, false, 50, 50, 1));
        // Shares every argument except key and brand with the HTC Sensation entry above, including
        // the false and false boolean pair.
        put("HTC T328w", new AudioConstants("HTC T328w", DeviceBrand.HTC, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the SONY group. This group differs from the common template only in its first
        // trailing int (7 or 8) and, for LT26ii, a second int of 100.
        put("LT29i", new AudioConstants("LT29i", DeviceBrand.SONY, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("C6602", new AudioConstants("C6602", DeviceBrand.SONY, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("LT26ii", new AudioConstants("LT26ii", DeviceBrand.SONY, null, false, true, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("S39h", new AudioConstants("S39h", DeviceBrand.SONY, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Uses the 8-argument form with escaped text. The next entry carries the identical text
        // but spells out the full 15 arguments, so the two share the message but may differ in
        // everything the shorter overload fills in on its own.
        put("MI 2", new AudioConstants("MI 2", DeviceBrand.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, 1));
        // Passes 0 and 0 as its trailing ints and 100 as its second int, keeping the escaped text
        // copied from the entry above.
        put("MI 2S", new AudioConstants("MI 2S", DeviceBrand.Mi, "\u4f7f\u7528\u524d\u8bf7\u5148\u5c06 \u2018\u8bbe\u7f6e\u2019 >> \u2018\u5168\u90e8\u8bbe\u7f6e\u2019 >> \u2018\u58f0\u97f3\u548c\u632f\u52a8\u2019 >> \u2018\u675c\u6bd4\u97f3\u6548\u2019 \u5173\u95ed", false, true, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("MI 2SC", new AudioConstants("MI 2SC", DeviceBrand.Mi, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its first int, 80, appears nowhere else in the table; the other entries use 50, 100,
        // 150, 200, 250 or 300 in that slot.
        put("MI 1S", new AudioConstants("MI 1S", DeviceBrand.Mi, null, false, true, 80, 50, 1));
        put("MI 3", new AudioConstants("MI 3", DeviceBrand.Mi, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the BuBuGao group. It includes keys that do not begin with "vivo", such as R813T
        // and Find 5, because the brand is whatever constant each call passes, not something read
        // from the key.
        put("vivo S7t", new AudioConstants("vivo S7t", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("vivo X510t", new AudioConstants("vivo X510t", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 12, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("R813T", new AudioConstants("R813T", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("R807", new AudioConstants("R807", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("vivo Y11", new AudioConstants("vivo Y11", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("R815T", new AudioConstants("R815T", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Differs from the neighbouring R815T entry only in true for the first boolean and 0
        // instead of 8 for the first trailing int.
        put("R821T", new AudioConstants("R821T", DeviceBrand.BuBuGao, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("vivo Y19t", new AudioConstants("vivo Y19t", DeviceBrand.BuBuGao, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("R811", new AudioConstants("R811", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its short pair of 250 and -250 is the smallest magnitude in the table. Every short pair
        // here is a value and its exact negation, so any edit should keep the two in step unless
        // an asymmetric pair is wanted.
        put("vivo Y3t", new AudioConstants("vivo Y3t", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 250, (short) -250, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Registered under DeviceBrand.BuBuGao like the rest of this run. Moving it to another
        // brand means changing only this second argument, since nothing else in the map is grouped
        // by brand.
        put("Find 5", new AudioConstants("Find 5", DeviceBrand.BuBuGao, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the Samsung run. Most of its 15-argument entries pass 0 for both trailing ints
        // instead of the 7 to 13 seen in other groups.
        put("GT-S5830i", new AudioConstants("GT-S5830i", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-S7568", new AudioConstants("GT-S7568", DeviceBrand.Samsung, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // An 8-argument Samsung entry placed among 15-argument ones. The two forms can be mixed
        // freely because each call chooses its constructor by its own argument list.
        put("GT-I9308", new AudioConstants("GT-I9308", DeviceBrand.Samsung, null, false, true, 50, 50, 1));
        put("GT-I9260", new AudioConstants("GT-I9260", DeviceBrand.Samsung, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9000", new AudioConstants("GT-I9000", DeviceBrand.Samsung, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-S5360", new AudioConstants("GT-S5360", DeviceBrand.Samsung, null, false, false, 50, 50, 1));
        // False and false in the boolean pair, with everything else at the Samsung defaults of 0
        // and 0 for the trailing ints.
        put("SCH-I699", new AudioConstants("SCH-I699", DeviceBrand.Samsung, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("SCH-I939", new AudioConstants("SCH-I939", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-S5368", new AudioConstants("GT-S5368", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-S7508", new AudioConstants("GT-S7508", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I8250", new AudioConstants("GT-I8250", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I8262D", new AudioConstants("GT-I8262D", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9268", new AudioConstants("GT-I9268", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Unlike most Samsung entries, its first trailing int is 13, the highest value that slot
        // takes in the table.
        put("SM-N9006", new AudioConstants("SM-N9006", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // One of the few 15-argument entries whose closing boolean is true instead of false.
        put("GT-N7000", new AudioConstants("GT-N7000", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, true));
        // A 13-argument entry in the Samsung run. It ends with false, true and 2, and its trailing
        // ints are 0 and 0.
        put("GT-I9082i", new AudioConstants("GT-I9082i", DeviceBrand.Samsung, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        put("SM-N9002", new AudioConstants("SM-N9002", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("SCH-I779", new AudioConstants("SCH-I779", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("SM-C101", new AudioConstants("SM-C101", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("SM-N900", new AudioConstants("SM-N900", DeviceBrand.Samsung, null, false, true, 50, 50, 1));
        put("SCH-I959", new AudioConstants("SCH-I959", DeviceBrand.Samsung, null, false, true, 50, 50, 1));
        // Combines true in both leading booleans with true in the closing boolean, the same
        // closing flag as GT-N7000.
        put("GT-N7102", new AudioConstants("GT-N7102", DeviceBrand.Samsung, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, true));
        put("SCH-N719", new AudioConstants("SCH-N719", DeviceBrand.Samsung, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-P3110", new AudioConstants("GT-P3110", DeviceBrand.Samsung, null, false, true, 50, 50, 1));
        // Its second int is 100; the rest follow the common Samsung pattern.
        put("GT-B9062", new AudioConstants("GT-B9062", DeviceBrand.Samsung, null, false, true, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9200", new AudioConstants("GT-I9200", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // A 13-argument entry whose short pair is 9000 and -9000, compared with 1500 and -1500 in
        // the other 13-argument Samsung entry, GT-I9082i.
        put("GT-I8268", new AudioConstants("GT-I8268", DeviceBrand.Samsung, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 9000, (short) -9000, 0, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        put("GT-I8552", new AudioConstants("GT-I8552", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9500", new AudioConstants("GT-I9500", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9502", new AudioConstants("GT-I9502", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Combines true in the first boolean slot with a second int of 100.
        put("GT-I9152", new AudioConstants("GT-I9152", DeviceBrand.Samsung, null, true, true, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-I9300", new AudioConstants("GT-I9300", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its boolean pair is false and false, and its short pair is 2000 and -2000, the only use
        // of that magnitude.
        put("GT-S7562", new AudioConstants("GT-S7562", DeviceBrand.Samsung, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 2000, (short) -2000, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("GT-S7572", new AudioConstants("GT-S7572", DeviceBrand.Samsung, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the Lenovo run. Its short pair is 3000 and -3000, and its first trailing int is
        // 10.
        put("Lenovo K900", new AudioConstants("Lenovo K900", DeviceBrand.Lenovo, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 3000, (short) -3000, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // A 13-argument entry that departs from the others in that shape on several points. Its
        // short pair is 10000 and -10000, its trailing ints are 8 and 1, it passes Direction.DOWN,
        // and it ends with false, false and 4 instead of true and 2.
        put("Lenovo A658t", new AudioConstants("Lenovo A658t", DeviceBrand.Lenovo, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 8, 1, Direction.DOWN, false, false, 4));
        put("Lenovo S890", new AudioConstants("Lenovo S890", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // "Lenovo S720i" and the later "Lenovo S720" are separate keys. An exact lookup for one
        // never returns the other, even though one name is a prefix of the other.
        put("Lenovo S720i", new AudioConstants("Lenovo S720i", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its first int is 100 and both booleans are true; the other arguments match the Lenovo
        // defaults.
        put("Lenovo A850", new AudioConstants("Lenovo A850", DeviceBrand.Lenovo, null, true, true, 100, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A800", new AudioConstants("Lenovo A800", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A766", new AudioConstants("Lenovo A766", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // First int 150 with false and true booleans; its first trailing int is 7 rather than the
        // 8 used by most Lenovo entries.
        put("Lenovo A765e", new AudioConstants("Lenovo A765e", DeviceBrand.Lenovo, null, false, true, 150, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A760", new AudioConstants("Lenovo A760", DeviceBrand.Lenovo, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A656", new AudioConstants("Lenovo A656", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A630", new AudioConstants("Lenovo A630", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A590", new AudioConstants("Lenovo A590", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Short pair 5000 and -5000, with trailing ints 0 and 1, so its second trailing int is
        // non-zero, unlike most entries.
        put("Lenovo S868t", new AudioConstants("Lenovo S868t", DeviceBrand.Lenovo, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 5000, (short) -5000, 0, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A670t", new AudioConstants("Lenovo A670t", DeviceBrand.Lenovo, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A630t", new AudioConstants("Lenovo A630t", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A390", new AudioConstants("Lenovo A390", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A308t", new AudioConstants("Lenovo A308t", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Begins a few 8-argument Lenovo entries interleaved with 15-argument ones. Each still
        // ends in 1 and relies on that overload's own defaults.
        put("Lenovo A390t", new AudioConstants("Lenovo A390t", DeviceBrand.Lenovo, null, false, true, 50, 50, 1));
        put("Lenovo A376", new AudioConstants("Lenovo A376", DeviceBrand.Lenovo, null, false, true, 50, 50, 1));
        put("Lenovo P780", new AudioConstants("Lenovo P780", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A830", new AudioConstants("Lenovo A830", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo S820", new AudioConstants("Lenovo S820", DeviceBrand.Lenovo, null, true, true, 50, 50, 1));
        put("Lenovo A278t", new AudioConstants("Lenovo A278t", DeviceBrand.Lenovo, null, false, true, 50, 50, 1));
        put("Lenovo S898t", new AudioConstants("Lenovo S898t", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo S920", new AudioConstants("Lenovo S920", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo P770", new AudioConstants("Lenovo P770", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A820t", new AudioConstants("Lenovo A820t", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // First int 150 and trailing ints 0 and 0, unlike the 8 or 7 of most Lenovo entries.
        put("Lenovo A298t", new AudioConstants("Lenovo A298t", DeviceBrand.Lenovo, null, false, true, 150, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The only entry with 200 in both int slots, and it pairs them with an 8000 and -8000
        // short pair.
        put("Lenovo S880i", new AudioConstants("Lenovo S880i", DeviceBrand.Lenovo, null, true, true, 200, 200, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 8000, (short) -8000, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo A706", new AudioConstants("Lenovo A706", DeviceBrand.Lenovo, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // This key is distinct from "Lenovo S720i" above. If the same key were ever put twice,
        // LinkedHashMap would keep the later value at the earlier key's position, since insertion
        // order does not change on replacement.
        put("Lenovo S720", new AudioConstants("Lenovo S720", DeviceBrand.Lenovo, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Lenovo S899t", new AudioConstants("Lenovo S899t", DeviceBrand.Lenovo, null, false, true, 50, 50, 1));
        // Starts the HuaWei run. Its keys mostly carry a "HUAWEI " prefix, but C8650 does not, so
        // lookups need the exact form used in each call.
        put("HUAWEI T8833", new AudioConstants("HUAWEI T8833", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Short pair 10000 and -10000 with 11 as the first trailing int; 11 appears in only one
        // other entry, Coolpad 5891.
        put("C8650", new AudioConstants("C8650", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 11, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI Y320-T00", new AudioConstants("HUAWEI Y320-T00", DeviceBrand.HuaWei, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // First int 100 with both booleans false and 0 for both trailing ints.
        put("HUAWEI Y310-T10", new AudioConstants("HUAWEI Y310-T10", DeviceBrand.HuaWei, null, false, false, 100, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI MT1-U06", new AudioConstants("HUAWEI MT1-U06", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI MT1-T00", new AudioConstants("HUAWEI MT1-T00", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Short pair 10000 and -10000 with trailing ints 0 and 1, the same combination used later
        // for ZTE U930HD, though that entry uses the 13-argument form.
        put("HUAWEI G606-T00", new AudioConstants("HUAWEI G606-T00", DeviceBrand.HuaWei, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 0, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI D2-2010", new AudioConstants("HUAWEI D2-2010", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI D2-0082", new AudioConstants("HUAWEI D2-0082", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Begins four consecutive 13-argument entries, each ending with false, true and 2. They
        // differ only in their first int, their short pair and their first trailing int.
        put("HUAWEI C8813D", new AudioConstants("HUAWEI C8813D", DeviceBrand.HuaWei, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        put("HUAWEI G520-0000", new AudioConstants("HUAWEI G520-0000", DeviceBrand.HuaWei, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        put("HUAWEI C8813Q", new AudioConstants("HUAWEI C8813Q", DeviceBrand.HuaWei, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 0, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        // The only 13-argument entry whose first int is 100 rather than 50. It also uses a 9000
        // and -9000 short pair and 7 as its first trailing int.
        put("HUAWEI G510-0010", new AudioConstants("HUAWEI G510-0010", DeviceBrand.HuaWei, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 9000, (short) -9000, 7, 0, AudioConstants.DEFAULT_DIRECTION, false, true, 2));
        // Its first int of 250 is the second highest in that slot, exceeded only by HUAWEI C8815
        // below.
        put("HUAWEI G525-U00", new AudioConstants("HUAWEI G525-U00", DeviceBrand.HuaWei, null, false, true, 250, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI Y500-T00", new AudioConstants("HUAWEI Y500-T00", DeviceBrand.HuaWei, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI G700-U00", new AudioConstants("HUAWEI G700-U00", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Its first int of 300 is the highest in the table, and it is one of the few entries that
        // close with true.
        put("HUAWEI C8815", new AudioConstants("HUAWEI C8815", DeviceBrand.HuaWei, null, false, true, 300, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, true));
        // Begins three 8-argument HuaWei entries in a row, which differ only in their two
        // booleans.
        put("HUAWEI HN3-U01", new AudioConstants("HUAWEI HN3-U01", DeviceBrand.HuaWei, null, false, false, 50, 50, 1));
        put("HUAWEI T8951", new AudioConstants("HUAWEI T8951", DeviceBrand.HuaWei, null, true, true, 50, 50, 1));
        put("HUAWEI U8825D", new AudioConstants("HUAWEI U8825D", DeviceBrand.HuaWei, null, false, true, 50, 50, 1));
        put("HUAWEI G610-T00", new AudioConstants("HUAWEI G610-T00", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI G520-T10", new AudioConstants("HUAWEI G520-T10", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI G700-T00", new AudioConstants("HUAWEI G700-T00", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI G610-U00", new AudioConstants("HUAWEI G610-U00", DeviceBrand.HuaWei, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI P6-U06", new AudioConstants("HUAWEI P6-U06", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Same as HUAWEI P6-U06 above except for a second int of 100.
        put("HUAWEI P6-T00", new AudioConstants("HUAWEI P6-T00", DeviceBrand.HuaWei, null, false, false, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("HUAWEI U9508", new AudioConstants("HUAWEI U9508", DeviceBrand.HuaWei, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the LG entries, whose keys include two "Nexus" names. Each is a separate exact
        // key.
        put("Nexus 4", new AudioConstants("Nexus 4", DeviceBrand.LG, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Nexus 5", new AudioConstants("Nexus 5", DeviceBrand.LG, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Short pair 500 and -500, the second smallest magnitude after vivo Y3t's 250.
        put("LG-D802", new AudioConstants("LG-D802", DeviceBrand.LG, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 500, (short) -500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the coolpad run. Several keys, such as "9120", are bare digits stored as String.
        // A lookup with Integer 9120 would return null, because an Integer never equals a String.
        // The first int here is 200.
        put("9120", new AudioConstants("9120", DeviceBrand.coolpad, null, false, true, 200, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("7260A", new AudioConstants("7260A", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("CoolPad8070", new AudioConstants("CoolPad8070", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("5860S", new AudioConstants("5860S", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("8185", new AudioConstants("8185", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 9, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("8190Q", new AudioConstants("8190Q", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("8295", new AudioConstants("8295", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5213", new AudioConstants("Coolpad 5213", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5216S", new AudioConstants("Coolpad 5216S", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5891", new AudioConstants("Coolpad 5891", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 11, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5930", new AudioConstants("Coolpad 5930", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5950", new AudioConstants("Coolpad 5950", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7235", new AudioConstants("Coolpad 7235", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7295+", new AudioConstants("Coolpad 7295+", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7295A", new AudioConstants("Coolpad 7295A", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The key begins with "YL-", and the entry combines false and false booleans with a second
        // int of 100.
        put("YL-Coolpad 5210S", new AudioConstants("YL-Coolpad 5210S", DeviceBrand.coolpad, null, false, false, 50, 100, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Trailing ints 0 and 2 with a closing boolean of true, and a 9000 and -9000 short pair.
        // Coolpad8720Q below shares the 0, 2 and true combination but keeps 1500.
        put("Coolpad 8056", new AudioConstants("Coolpad 8056", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 9000, (short) -9000, 0, 2, AudioConstants.DEFAULT_DIRECTION, true));
        put("Coolpad8720Q", new AudioConstants("Coolpad8720Q", DeviceBrand.coolpad, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 2, AudioConstants.DEFAULT_DIRECTION, true));
        // A 13-argument entry whose two closing booleans are both true, unlike every other entry
        // of that shape.
        put("Coolpad 7269", new AudioConstants("Coolpad 7269", DeviceBrand.coolpad, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 2, AudioConstants.DEFAULT_DIRECTION, true, true, 2));
        // Begins coolpad entries with trailing ints 0 and 1. "8190" here and "8190Q" above are
        // separate keys that cannot match each other.
        put("8085", new AudioConstants("8085", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("8190", new AudioConstants("8190", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7019", new AudioConstants("Coolpad 7019", DeviceBrand.coolpad, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("8195", new AudioConstants("8195", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("5876", new AudioConstants("5876", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Trailing ints 7 and 1, so both are non-zero, which happens in only a few entries.
        put("8150D", new AudioConstants("8150D", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 5890", new AudioConstants("Coolpad 5890", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7268", new AudioConstants("Coolpad 7268", DeviceBrand.coolpad, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 7296", new AudioConstants("Coolpad 7296", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Key "8720" is separate from "Coolpad8720Q". This entry uses 100 as its first int, a
        // 10000 and -10000 short pair, and trailing ints 7 and 1.
        put("8720", new AudioConstants("8720", DeviceBrand.coolpad, null, false, true, 100, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 7, 1, AudioConstants.DEFAULT_DIRECTION, false));
        put("Coolpad 9070", new AudioConstants("Coolpad 9070", DeviceBrand.coolpad, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 7, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // Starts the ZTE run. This first key uses a "ZTE-T " prefix while the rest use "ZTE ", and
        // lookups must match whichever form is stored.
        put("ZTE-T U880", new AudioConstants("ZTE-T U880", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE U807", new AudioConstants("ZTE U807", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // A 13-argument entry that ends with false, true and 4. With its 10000 and -10000 short
        // pair and trailing ints 0 and 1, it matches HUAWEI G606-T00's values in those slots.
        put("ZTE U930HD", new AudioConstants("ZTE U930HD", DeviceBrand.ZTE, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 10000, (short) -10000, 0, 1, AudioConstants.DEFAULT_DIRECTION, false, true, 4));
        // True then false in the boolean pair, with 13 as its first trailing int.
        put("ZTE U809", new AudioConstants("ZTE U809", DeviceBrand.ZTE, null, true, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE N5", new AudioConstants("ZTE N5", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE N909", new AudioConstants("ZTE N909", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE N919", new AudioConstants("ZTE N919", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE N980", new AudioConstants("ZTE N980", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V889M", new AudioConstants("ZTE V889M", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 12, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V889S", new AudioConstants("ZTE V889S", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V955", new AudioConstants("ZTE V955", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The last 8-argument entry in the table, with both booleans true.
        put("ZTE V965", new AudioConstants("ZTE V965", DeviceBrand.ZTE, null, true, true, 50, 50, 1));
        put("ZTE V987", new AudioConstants("ZTE V987", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE U817", new AudioConstants("ZTE U817", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 13, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE U819", new AudioConstants("ZTE U819", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V956", new AudioConstants("ZTE V956", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE U808", new AudioConstants("ZTE U808", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // One of the few 15-argument entries whose closing boolean is true.
        put("ZTE N986", new AudioConstants("ZTE N986", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, true));
        put("ZTE U956", new AudioConstants("ZTE U956", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 8, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V975", new AudioConstants("ZTE V975", DeviceBrand.ZTE, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
        put("ZTE V967S", new AudioConstants("ZTE V967S", DeviceBrand.ZTE, null, true, true, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 10, 0, AudioConstants.DEFAULT_DIRECTION, false));
        // The last put, so this entry is iterated last. A new put after it goes to the end of the
        // iteration order, while re-putting an existing key keeps that key's original position.
        put("ZTE U793", new AudioConstants("ZTE U793", DeviceBrand.ZTE, null, false, false, 50, 50, AudioConstants.DEFAULT_PERIOD, AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0, AudioConstants.DEFAULT_DIRECTION, false));
    }
}
