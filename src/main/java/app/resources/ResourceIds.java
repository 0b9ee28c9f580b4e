/*
 * Holds fixed tables of int ids as static final arrays named ATTRS_n, plus static final int
 * constants named ATTRS_n_INDEX_i that give a position inside the array with the same n. The class
 * is abstract and has only static members, so callers read the fields through the class and never
 * need an instance. The two groups are tied only by naming: nothing checks that a constant fits
 * its array. When an array is edited, the matching index constants must be edited with it so that
 * each constant still points at the intended entry. All values are set during class
 * initialization, and nothing in the class changes them afterwards.
 */
package app.resources;

// Attribute id arrays; each ATTRS_n_INDEX_i constant is the position of an entry within ATTRS_n.
public abstract class ResourceIds {
   /**
    * These index constants are static final ints with constant initializers, so the Java compiler
    * copies their values into any class that reads them; after changing a value here, callers must
    * be recompiled or they keep the old number. ATTRS_11 has 8 entries, so positions 0 to 7 cover
    * all of it. Example: ATTRS_11[ATTRS_11_INDEX_3] is ATTRS_11[3], which is 2130968880.
    */
   public static final int ATTRS_11_INDEX_0 = 0;
   public static final int ATTRS_11_INDEX_1 = 1;
   public static final int ATTRS_11_INDEX_2 = 2;
   public static final int ATTRS_11_INDEX_3 = 3;
   public static final int ATTRS_11_INDEX_4 = 4;
   public static final int ATTRS_11_INDEX_5 = 5;
   public static final int ATTRS_11_INDEX_6 = 6;
   public static final int ATTRS_11_INDEX_7 = 7;
   /**
    * ATTRS_13 has 2 entries, and these two constants name both of them: index 0 reads 2130969103
    * and index 1 reads 2130969104.
    */
   public static final int ATTRS_13_INDEX_0 = 0;
   public static final int ATTRS_13_INDEX_1 = 1;
   /**
    * ATTRS_19 has 7 entries, and constants 0 to 6 cover every position. ATTRS_19_INDEX_6 reads the
    * last entry, 2130969476.
    */
   public static final int ATTRS_19_INDEX_0 = 0;
   public static final int ATTRS_19_INDEX_1 = 1;
   public static final int ATTRS_19_INDEX_2 = 2;
   public static final int ATTRS_19_INDEX_3 = 3;
   public static final int ATTRS_19_INDEX_4 = 4;
   public static final int ATTRS_19_INDEX_5 = 5;
   public static final int ATTRS_19_INDEX_6 = 6;
   /**
    * ATTRS_20 has 11 entries, covered by constants 0 to 10. ATTRS_20[ATTRS_20_INDEX_1] is
    * 2130968880, the same id that sits at position 3 of ATTRS_11. Because of this, an index
    * constant is only meaningful with its own array. The compiler cannot catch a constant paired
    * with the wrong array, since all of them are plain ints.
    */
   public static final int ATTRS_20_INDEX_0 = 0;
   public static final int ATTRS_20_INDEX_1 = 1;
   public static final int ATTRS_20_INDEX_2 = 2;
   public static final int ATTRS_20_INDEX_3 = 3;
   public static final int ATTRS_20_INDEX_4 = 4;
   public static final int ATTRS_20_INDEX_5 = 5;
   public static final int ATTRS_20_INDEX_6 = 6;
   public static final int ATTRS_20_INDEX_7 = 7;
   public static final int ATTRS_20_INDEX_8 = 8;
   public static final int ATTRS_20_INDEX_9 = 9;
   public static final int ATTRS_20_INDEX_10 = 10;
   /**
    * ATTRS_22 has 13 entries (positions 0 to 12), and the constants here run from 0 to 11.
    * ATTRS_22_INDEX_11 reads 2130969270.
    */
   public static final int ATTRS_22_INDEX_0 = 0;
   public static final int ATTRS_22_INDEX_1 = 1;
   public static final int ATTRS_22_INDEX_2 = 2;
   public static final int ATTRS_22_INDEX_3 = 3;
   public static final int ATTRS_22_INDEX_4 = 4;
   public static final int ATTRS_22_INDEX_5 = 5;
   public static final int ATTRS_22_INDEX_6 = 6;
   public static final int ATTRS_22_INDEX_7 = 7;
   public static final int ATTRS_22_INDEX_8 = 8;
   public static final int ATTRS_22_INDEX_9 = 9;
   public static final int ATTRS_22_INDEX_10 = 10;
   public static final int ATTRS_22_INDEX_11 = 11;
   /**
    * ATTRS_24 has 13 entries, but this is its only named position. ATTRS_24[3] is 2130968714.
    */
   public static final int ATTRS_24_INDEX_3 = 3;
   /**
    * ATTRS_25 has 41 entries, at positions 0 to 40. The constants below name positions 0 to 36 and
    * 38 to 40. Position 37 has no constant; it holds 2130969273.
    */
   public static final int ATTRS_25_INDEX_0 = 0;
   public static final int ATTRS_25_INDEX_1 = 1;
   public static final int ATTRS_25_INDEX_2 = 2;
   public static final int ATTRS_25_INDEX_3 = 3;
   public static final int ATTRS_25_INDEX_4 = 4;
   public static final int ATTRS_25_INDEX_5 = 5;
   public static final int ATTRS_25_INDEX_6 = 6;
   public static final int ATTRS_25_INDEX_7 = 7;
   public static final int ATTRS_25_INDEX_8 = 8;
   public static final int ATTRS_25_INDEX_9 = 9;
   public static final int ATTRS_25_INDEX_10 = 10;
   public static final int ATTRS_25_INDEX_11 = 11;
   public static final int ATTRS_25_INDEX_12 = 12;
   public static final int ATTRS_25_INDEX_13 = 13;
   public static final int ATTRS_25_INDEX_14 = 14;
   public static final int ATTRS_25_INDEX_15 = 15;
   public static final int ATTRS_25_INDEX_16 = 16;
   public static final int ATTRS_25_INDEX_17 = 17;
   public static final int ATTRS_25_INDEX_18 = 18;
   public static final int ATTRS_25_INDEX_19 = 19;
   public static final int ATTRS_25_INDEX_20 = 20;
   public static final int ATTRS_25_INDEX_21 = 21;
   public static final int ATTRS_25_INDEX_22 = 22;
   public static final int ATTRS_25_INDEX_23 = 23;
   public static final int ATTRS_25_INDEX_24 = 24;
   public static final int ATTRS_25_INDEX_25 = 25;
   public static final int ATTRS_25_INDEX_26 = 26;
   public static final int ATTRS_25_INDEX_27 = 27;
   public static final int ATTRS_25_INDEX_28 = 28;
   public static final int ATTRS_25_INDEX_29 = 29;
   public static final int ATTRS_25_INDEX_30 = 30;
   public static final int ATTRS_25_INDEX_31 = 31;
   public static final int ATTRS_25_INDEX_32 = 32;
   public static final int ATTRS_25_INDEX_33 = 33;
   public static final int ATTRS_25_INDEX_34 = 34;
   public static final int ATTRS_25_INDEX_35 = 35;
   public static final int ATTRS_25_INDEX_36 = 36;
   public static final int ATTRS_25_INDEX_38 = 38;
   public static final int ATTRS_25_INDEX_39 = 39;
   public static final int ATTRS_25_INDEX_40 = 40;
   /**
    * ATTRS_26 has 7 entries, and constants 0 to 6 cover all of them. ATTRS_26_INDEX_4 reads
    * 2130969269.
    */
   public static final int ATTRS_26_INDEX_0 = 0;
   public static final int ATTRS_26_INDEX_1 = 1;
   public static final int ATTRS_26_INDEX_2 = 2;
   public static final int ATTRS_26_INDEX_3 = 3;
   public static final int ATTRS_26_INDEX_4 = 4;
   public static final int ATTRS_26_INDEX_5 = 5;
   public static final int ATTRS_26_INDEX_6 = 6;
   /**
    * ATTRS_34 has 5 entries, and its constants start at 1. Position 0 holds 2130968880.
    * ATTRS_34_INDEX_4 reads the last entry, 2130969286.
    */
   public static final int ATTRS_34_INDEX_1 = 1;
   public static final int ATTRS_34_INDEX_2 = 2;
   public static final int ATTRS_34_INDEX_3 = 3;
   public static final int ATTRS_34_INDEX_4 = 4;
   /**
    * ATTRS_35 has 2 entries, and both are named. Its first entry, 2130968654, is also the single
    * entry of ATTRS_37.
    */
   public static final int ATTRS_35_INDEX_0 = 0;
   public static final int ATTRS_35_INDEX_1 = 1;
   /**
    * ATTRS_36 has 17 entries. The constants name positions 0 to 12, 15 and 16. ATTRS_36_INDEX_16
    * reads the last entry, 2130969472.
    */
   public static final int ATTRS_36_INDEX_0 = 0;
   public static final int ATTRS_36_INDEX_1 = 1;
   public static final int ATTRS_36_INDEX_2 = 2;
   public static final int ATTRS_36_INDEX_3 = 3;
   public static final int ATTRS_36_INDEX_4 = 4;
   public static final int ATTRS_36_INDEX_5 = 5;
   public static final int ATTRS_36_INDEX_6 = 6;
   public static final int ATTRS_36_INDEX_7 = 7;
   public static final int ATTRS_36_INDEX_8 = 8;
   public static final int ATTRS_36_INDEX_9 = 9;
   public static final int ATTRS_36_INDEX_10 = 10;
   public static final int ATTRS_36_INDEX_11 = 11;
   public static final int ATTRS_36_INDEX_12 = 12;
   public static final int ATTRS_36_INDEX_15 = 15;
   public static final int ATTRS_36_INDEX_16 = 16;
   /**
    * ATTRS_37 holds one entry, so 0 is the only valid position. Any larger index makes the array
    * read throw ArrayIndexOutOfBoundsException.
    */
   public static final int ATTRS_37_INDEX_0 = 0;
   /**
    * ATTRS_38 has 2 entries: 2130969002 at 0 and 2130969110 at 1.
    */
   public static final int ATTRS_38_INDEX_0 = 0;
   public static final int ATTRS_38_INDEX_1 = 1;
   /**
    * ATTRS_41 has 3 entries, and all of them are named. Index 2 reads 2130968942.
    */
   public static final int ATTRS_41_INDEX_0 = 0;
   public static final int ATTRS_41_INDEX_1 = 1;
   public static final int ATTRS_41_INDEX_2 = 2;
   /**
    * ATTRS_44 has 3 entries, and all of them are named. Its values 2130969194, 2130969196 and
    * 2130969197 also fill positions 8 to 10 of ATTRS_20, but in that array they are reached
    * through ATTRS_20's own constants.
    */
   public static final int ATTRS_44_INDEX_0 = 0;
   public static final int ATTRS_44_INDEX_1 = 1;
   public static final int ATTRS_44_INDEX_2 = 2;
   /**
    * ATTRS_50 holds a single entry, 16843296. The same value appears at position 2 of ATTRS_72.
    */
   public static final int ATTRS_50_INDEX_0 = 0;
   /**
    * ATTRS_51 has 21 entries. The constants name positions 0 to 16, 19 and 20. ATTRS_51_INDEX_20
    * reads 2130969321.
    */
   public static final int ATTRS_51_INDEX_0 = 0;
   public static final int ATTRS_51_INDEX_1 = 1;
   public static final int ATTRS_51_INDEX_2 = 2;
   public static final int ATTRS_51_INDEX_3 = 3;
   public static final int ATTRS_51_INDEX_4 = 4;
   public static final int ATTRS_51_INDEX_5 = 5;
   public static final int ATTRS_51_INDEX_6 = 6;
   public static final int ATTRS_51_INDEX_7 = 7;
   public static final int ATTRS_51_INDEX_8 = 8;
   public static final int ATTRS_51_INDEX_9 = 9;
   public static final int ATTRS_51_INDEX_10 = 10;
   public static final int ATTRS_51_INDEX_11 = 11;
   public static final int ATTRS_51_INDEX_12 = 12;
   public static final int ATTRS_51_INDEX_13 = 13;
   public static final int ATTRS_51_INDEX_14 = 14;
   public static final int ATTRS_51_INDEX_15 = 15;
   public static final int ATTRS_51_INDEX_16 = 16;
   public static final int ATTRS_51_INDEX_19 = 19;
   public static final int ATTRS_51_INDEX_20 = 20;
   /**
    * ATTRS_55 has 10 entries. The constants name positions 0 to 4, 8 and 9. ATTRS_55_INDEX_8 reads
    * 2130969320.
    */
   public static final int ATTRS_55_INDEX_0 = 0;
   public static final int ATTRS_55_INDEX_1 = 1;
   public static final int ATTRS_55_INDEX_2 = 2;
   public static final int ATTRS_55_INDEX_3 = 3;
   public static final int ATTRS_55_INDEX_4 = 4;
   public static final int ATTRS_55_INDEX_8 = 8;
   public static final int ATTRS_55_INDEX_9 = 9;
   /**
    * ATTRS_56 and ATTRS_57 have the same two values in the same order, so their index constants
    * pick matching ids. Example: index 1 gives 2130969473 in either array.
    */
   public static final int ATTRS_56_INDEX_0 = 0;
   public static final int ATTRS_56_INDEX_1 = 1;
   public static final int ATTRS_57_INDEX_0 = 0;
   public static final int ATTRS_57_INDEX_1 = 1;
   /**
    * The two values in ATTRS_58 also appear together, in the same order, at positions 0 and 1 of
    * ATTRS_74 and positions 36 and 37 of ATTRS_25. Each of those arrays still needs its own index.
    */
   public static final int ATTRS_58_INDEX_0 = 0;
   public static final int ATTRS_58_INDEX_1 = 1;
   /**
    * ATTRS_59 has 2 entries. ATTRS_60 has the same two values with 16842804 in front of them, so
    * the same id sits one place later there: 2130969109 is at index 1 in ATTRS_59 and at index 2
    * in ATTRS_60.
    */
   public static final int ATTRS_59_INDEX_0 = 0;
   public static final int ATTRS_59_INDEX_1 = 1;
   public static final int ATTRS_60_INDEX_0 = 0;
   public static final int ATTRS_60_INDEX_1 = 1;
   public static final int ATTRS_60_INDEX_2 = 2;
   /**
    * ATTRS_71 has a single entry, 2130968661, so 0 is its only position.
    */
   public static final int ATTRS_71_INDEX_0 = 0;
   /**
    * ATTRS_73 has 10 entries, and constants 0 to 9 cover every position. ATTRS_73_INDEX_5 reads
    * 2130968817.
    */
   public static final int ATTRS_73_INDEX_0 = 0;
   public static final int ATTRS_73_INDEX_1 = 1;
   public static final int ATTRS_73_INDEX_2 = 2;
   public static final int ATTRS_73_INDEX_3 = 3;
   public static final int ATTRS_73_INDEX_4 = 4;
   public static final int ATTRS_73_INDEX_5 = 5;
   public static final int ATTRS_73_INDEX_6 = 6;
   public static final int ATTRS_73_INDEX_7 = 7;
   public static final int ATTRS_73_INDEX_8 = 8;
   public static final int ATTRS_73_INDEX_9 = 9;
   /**
    * ATTRS_77 has 8 entries, covered by constants 0 to 7. ATTRS_77_INDEX_6 reads 2130968880, the
    * same id found at other positions in ATTRS_11, ATTRS_20 and ATTRS_34.
    */
   public static final int ATTRS_77_INDEX_0 = 0;
   public static final int ATTRS_77_INDEX_1 = 1;
   public static final int ATTRS_77_INDEX_2 = 2;
   public static final int ATTRS_77_INDEX_3 = 3;
   public static final int ATTRS_77_INDEX_4 = 4;
   public static final int ATTRS_77_INDEX_5 = 5;
   public static final int ATTRS_77_INDEX_6 = 6;
   public static final int ATTRS_77_INDEX_7 = 7;
   /**
    * ATTRS_83 has 3 entries, and all of them are named. Index 2 reads 16843087.
    */
   public static final int ATTRS_83_INDEX_0 = 0;
   public static final int ATTRS_83_INDEX_1 = 1;
   public static final int ATTRS_83_INDEX_2 = 2;
   /**
    * ATTRS_84 has 25 entries, and constants 0 to 24 cover them all. The values run upward by one
    * almost all the way, then skip a single value between positions 21 and 22, so position and
    * value do not differ by a fixed amount throughout.
    */
   public static final int ATTRS_84_INDEX_0 = 0;
   public static final int ATTRS_84_INDEX_1 = 1;
   public static final int ATTRS_84_INDEX_2 = 2;
   public static final int ATTRS_84_INDEX_3 = 3;
   public static final int ATTRS_84_INDEX_4 = 4;
   public static final int ATTRS_84_INDEX_5 = 5;
   public static final int ATTRS_84_INDEX_6 = 6;
   public static final int ATTRS_84_INDEX_7 = 7;
   public static final int ATTRS_84_INDEX_8 = 8;
   public static final int ATTRS_84_INDEX_9 = 9;
   public static final int ATTRS_84_INDEX_10 = 10;
   public static final int ATTRS_84_INDEX_11 = 11;
   public static final int ATTRS_84_INDEX_12 = 12;
   public static final int ATTRS_84_INDEX_13 = 13;
   public static final int ATTRS_84_INDEX_14 = 14;
   public static final int ATTRS_84_INDEX_15 = 15;
   public static final int ATTRS_84_INDEX_16 = 16;
   public static final int ATTRS_84_INDEX_17 = 17;
   public static final int ATTRS_84_INDEX_18 = 18;
   public static final int ATTRS_84_INDEX_19 = 19;
   public static final int ATTRS_84_INDEX_20 = 20;
   public static final int ATTRS_84_INDEX_21 = 21;
   public static final int ATTRS_84_INDEX_22 = 22;
   public static final int ATTRS_84_INDEX_23 = 23;
   public static final int ATTRS_84_INDEX_24 = 24;
   /**
    * ATTRS_85 has 16 entries. The constants name positions 0 to 10, 12 and 14. ATTRS_85_INDEX_14
    * reads 2130969365.
    */
   public static final int ATTRS_85_INDEX_0 = 0;
   public static final int ATTRS_85_INDEX_1 = 1;
   public static final int ATTRS_85_INDEX_2 = 2;
   public static final int ATTRS_85_INDEX_3 = 3;
   public static final int ATTRS_85_INDEX_4 = 4;
   public static final int ATTRS_85_INDEX_5 = 5;
   public static final int ATTRS_85_INDEX_6 = 6;
   public static final int ATTRS_85_INDEX_7 = 7;
   public static final int ATTRS_85_INDEX_8 = 8;
   public static final int ATTRS_85_INDEX_9 = 9;
   public static final int ATTRS_85_INDEX_10 = 10;
   public static final int ATTRS_85_INDEX_12 = 12;
   public static final int ATTRS_85_INDEX_14 = 14;
   /**
    * ATTRS_86 has a single entry, 2130969391, so 0 is its only position.
    */
   public static final int ATTRS_86_INDEX_0 = 0;
   /**
    * ATTRS_87 has 62 entries, at positions 0 to 61. The constants below name positions 0 to 51 and
    * 54 to 61. ATTRS_87_INDEX_61 reads the last entry, 2130969330.
    */
   public static final int ATTRS_87_INDEX_0 = 0;
   public static final int ATTRS_87_INDEX_1 = 1;
   public static final int ATTRS_87_INDEX_2 = 2;
   public static final int ATTRS_87_INDEX_3 = 3;
   public static final int ATTRS_87_INDEX_4 = 4;
   public static final int ATTRS_87_INDEX_5 = 5;
   public static final int ATTRS_87_INDEX_6 = 6;
   public static final int ATTRS_87_INDEX_7 = 7;
   public static final int ATTRS_87_INDEX_8 = 8;
   public static final int ATTRS_87_INDEX_9 = 9;
   public static final int ATTRS_87_INDEX_10 = 10;
   public static final int ATTRS_87_INDEX_11 = 11;
   public static final int ATTRS_87_INDEX_12 = 12;
   public static final int ATTRS_87_INDEX_13 = 13;
   public static final int ATTRS_87_INDEX_14 = 14;
   public static final int ATTRS_87_INDEX_15 = 15;
   public static final int ATTRS_87_INDEX_16 = 16;
   public static final int ATTRS_87_INDEX_17 = 17;
   public static final int ATTRS_87_INDEX_18 = 18;
   public static final int ATTRS_87_INDEX_19 = 19;
   public static final int ATTRS_87_INDEX_20 = 20;
   public static final int ATTRS_87_INDEX_21 = 21;
   public static final int ATTRS_87_INDEX_22 = 22;
   public static final int ATTRS_87_INDEX_23 = 23;
   public static final int ATTRS_87_INDEX_24 = 24;
   public static final int ATTRS_87_INDEX_25 = 25;
   public static final int ATTRS_87_INDEX_26 = 26;
   public static final int ATTRS_87_INDEX_27 = 27;
   public static final int ATTRS_87_INDEX_28 = 28;
   public static final int ATTRS_87_INDEX_29 = 29;
   public static final int ATTRS_87_INDEX_30 = 30;
   public static final int ATTRS_87_INDEX_31 = 31;
   public static final int ATTRS_87_INDEX_32 = 32;
   public static final int ATTRS_87_INDEX_33 = 33;
   public static final int ATTRS_87_INDEX_34 = 34;
   public static final int ATTRS_87_INDEX_35 = 35;
   public static final int ATTRS_87_INDEX_36 = 36;
   public static final int ATTRS_87_INDEX_37 = 37;
   public static final int ATTRS_87_INDEX_38 = 38;
   public static final int ATTRS_87_INDEX_39 = 39;
   public static final int ATTRS_87_INDEX_40 = 40;
   public static final int ATTRS_87_INDEX_41 = 41;
   public static final int ATTRS_87_INDEX_42 = 42;
   public static final int ATTRS_87_INDEX_43 = 43;
   public static final int ATTRS_87_INDEX_44 = 44;
   public static final int ATTRS_87_INDEX_45 = 45;
   public static final int ATTRS_87_INDEX_46 = 46;
   public static final int ATTRS_87_INDEX_47 = 47;
   public static final int ATTRS_87_INDEX_48 = 48;
   public static final int ATTRS_87_INDEX_49 = 49;
   public static final int ATTRS_87_INDEX_50 = 50;
   public static final int ATTRS_87_INDEX_51 = 51;
   public static final int ATTRS_87_INDEX_54 = 54;
   public static final int ATTRS_87_INDEX_55 = 55;
   public static final int ATTRS_87_INDEX_56 = 56;
   public static final int ATTRS_87_INDEX_57 = 57;
   public static final int ATTRS_87_INDEX_58 = 58;
   public static final int ATTRS_87_INDEX_59 = 59;
   public static final int ATTRS_87_INDEX_60 = 60;
   public static final int ATTRS_87_INDEX_61 = 61;
   /**
    * ATTRS_88 has 3 entries, and all of them are named. Index 0 reads 16842804.
    */
   public static final int ATTRS_88_INDEX_0 = 0;
   public static final int ATTRS_88_INDEX_1 = 1;
   public static final int ATTRS_88_INDEX_2 = 2;
   /**
    * ATTRS_90 has 7 entries, and constants 0 to 6 cover them. ATTRS_90_INDEX_6 reads 2130968646.
    */
   public static final int ATTRS_90_INDEX_0 = 0;
   public static final int ATTRS_90_INDEX_1 = 1;
   public static final int ATTRS_90_INDEX_2 = 2;
   public static final int ATTRS_90_INDEX_3 = 3;
   public static final int ATTRS_90_INDEX_4 = 4;
   public static final int ATTRS_90_INDEX_5 = 5;
   public static final int ATTRS_90_INDEX_6 = 6;
   /**
    * The final keyword fixes only which array each field refers to. The array elements can still
    * be written, and every reader sees the same single array object, so a write through one
    * reference shows up everywhere. Each array lists its ids in strictly ascending order.
    * Inserting or removing an id shifts every later position, so the INDEX constants for those
    * positions must move with it. ATTRS_1 has 29 entries and no index constants.
    */
   public static final int[] ATTRS_1 = {2130968637, 2130968644, 2130968645, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968837, 2130968851, 2130968852, 2130968880, 2130968950, 2130968956, 2130968962, 2130968963, 2130968966, 2130968979, 2130968993, 2130969127, 2130969180, 2130969223, 2130969231, 2130969232, 2130969324, 2130969327, 2130969413, 2130969423};
   /**
    * Single-entry arrays such as this one are valid at position 0 only. The value 16842931 also
    * begins ATTRS_32 and ATTRS_46.
    */
   public static final int[] ATTRS_2 = {16842931};
   public static final int[] ATTRS_3 = {16843071};
   /**
    * ATTRS_4 has length 0. A loop over it runs zero times, and any index read throws
    * ArrayIndexOutOfBoundsException, which is why no index constants exist for it.
    */
   public static final int[] ATTRS_4 = new int[0];
   public static final int[] ATTRS_5 = {2130968637, 2130968644, 2130968759, 2130968950, 2130969327, 2130969423};
   public static final int[] ATTRS_6 = {2130968901, 2130968980};
   public static final int[] ATTRS_7 = {16842994, 2130968698, 2130968699, 2130969115, 2130969116, 2130969177, 2130969285, 2130969288};
   /**
    * ATTRS_8 and ATTRS_79 hold the same six values in the same order. Each initializer creates its
    * own array, though, so the two fields compare unequal with == but equal with
    * java.util.Arrays.equals. Writing to an element of one array does not change the other.
    */
   public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int[] ATTRS_9 = {16842960, 16843161};
   public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};
   /**
    * The ATTRS_11_INDEX constants at the top of the class refer to this array. Its 8 values run
    * from 16842964 up to 2130969318.
    */
   public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130968880, 2130968902, 2130969107, 2130969108, 2130969318};
   public static final int[] ATTRS_12 = {2130969312, 2130969313, 2130969315, 2130969316};
   /**
    * ATTRS_13, the two-entry array covered by ATTRS_13_INDEX_0 and ATTRS_13_INDEX_1.
    */
   public static final int[] ATTRS_13 = {2130969103, 2130969104};
   public static final int[] ATTRS_14 = {16843033, 2130969302, 2130969411, 2130969412};
   public static final int[] ATTRS_15 = {16843074, 2130969408, 2130969409, 2130969410};
   public static final int[] ATTRS_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static final int[] ATTRS_17 = {16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968862, 2130968863, 2130968864, 2130968865, 2130968867, 2130968868, 2130968869, 2130968870, 2130968925, 2130968930, 2130968939, 2130969021, 2130969109, 2130969365, 2130969393};
   /**
    * ATTRS_18 is the longest array here and has no index constants. Its order still matters to any
    * reader that relates positions to ids.
    */
   public static final int[] ATTRS_18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968612, 2130968613, 2130968614, 2130968615, 2130968631, 2130968673, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968701, 2130968702, 2130968721, 2130968728, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968779, 2130968780, 2130968787, 2130968809, 2130968848, 2130968849, 2130968850, 2130968856, 2130968858, 2130968873, 2130968874, 2130968877, 2130968878, 2130968879, 2130968962, 2130968977, 2130969111, 2130969112, 2130969113, 2130969114, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969200, 2130969201, 2130969202, 2130969222, 2130969224, 2130969236, 2130969238, 2130969239, 2130969240, 2130969265, 2130969266, 2130969267, 2130969268, 2130969298, 2130969299, 2130969336, 2130969376, 2130969378, 2130969379, 2130969380, 2130969382, 2130969383, 2130969384, 2130969385, 2130969388, 2130969389, 2130969425, 2130969426, 2130969427, 2130969428, 2130969477, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494};
   /**
    * ATTRS_19, covered by ATTRS_19_INDEX_0 through ATTRS_19_INDEX_6.
    */
   public static final int[] ATTRS_19 = {2130968638, 2130968648, 2130968650, 2130968964, 2130969155, 2130969183, 2130969476};
   public static final int[] ATTRS_20 = {2130968646, 2130968880, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968957, 2130969194, 2130969196, 2130969197};
   public static final int[] ATTRS_21 = {2130968646, 2130968880, 2130968985, 2130968988, 2130968990, 2130968991, 2130968994, 2130969006, 2130969007, 2130969008, 2130969018, 2130969165};
   public static final int[] ATTRS_22 = {16843840, 2130968646, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130968945, 2130969270, 2130969273};
   public static final int[] ATTRS_23 = {2130968618};
   /**
    * Position 3 of this array, 2130968714, is the one named by ATTRS_24_INDEX_3.
    */
   public static final int[] ATTRS_24 = {16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806};
   /**
    * Example trace: ATTRS_25[ATTRS_25_INDEX_36] is ATTRS_25[36], which is 2130969270.
    * ATTRS_25_INDEX_38 skips over 2130969273 and reads 2130969282.
    */
   public static final int[] ATTRS_25 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968744, 2130968745, 2130968746, 2130968748, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968893, 2130968955, 2130968967, 2130968971, 2130969248, 2130969270, 2130969273, 2130969282, 2130969390, 2130969395};
   public static final int[] ATTRS_26 = {2130968723, 2130968740, 2130968741, 2130968742, 2130969269, 2130969289, 2130969290};
   public static final int[] ATTRS_27 = {2130968762, 2130968763, 2130968807, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130969160, 2130969260, 2130969262, 2130969319, 2130969413, 2130969414, 2130969424};
   public static final int[] ATTRS_28 = {2130969033, 2130969034};
   public static final int[] ATTRS_29 = {16843173, 16843551, 16844359, 2130968619, 2130969014};
   public static final int[] ATTRS_30 = {16843015, 2130968695, 2130968703, 2130968704};
   public static final int[] ATTRS_31 = {2130969013, 2130969317};
   public static final int[] ATTRS_32 = {16842931, 2130969030, 2130969031, 2130969032, 2130969076, 2130969089, 2130969090};
   public static final int[] ATTRS_33 = {2130968628, 2130968629, 2130968651, 2130968764, 2130968866, 2130968944, 2130969297, 2130969398};
   /**
    * ATTRS_34, whose named positions start at 1.
    */
   public static final int[] ATTRS_34 = {2130968880, 2130968910, 2130968955, 2130969282, 2130969286};
   public static final int[] ATTRS_35 = {2130968654, 2130968655};
   /**
    * ATTRS_36. Its constants skip positions 13 and 14, which hold 2130969270 and 2130969273.
    */
   public static final int[] ATTRS_36 = {16842766, 2130968646, 2130968647, 2130968672, 2130968880, 2130968893, 2130968917, 2130968918, 2130968955, 2130968965, 2130969158, 2130969229, 2130969248, 2130969270, 2130969273, 2130969282, 2130969472};
   public static final int[] ATTRS_37 = {2130968654};
   public static final int[] ATTRS_38 = {2130969002, 2130969110};
   public static final int[] ATTRS_39 = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937};
   public static final int[] ATTRS_40 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968929, 2130968938, 2130968939, 2130968940, 2130969450};
   public static final int[] ATTRS_41 = {16843017, 16843264, 2130968942};
   public static final int[] ATTRS_42 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] ATTRS_43 = {16843173, 16844052};
   public static final int[] ATTRS_44 = {2130969194, 2130969196, 2130969197};
   public static final int[] ATTRS_45 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968852, 2130968857, 2130969164, 2130969281};
   public static final int[] ATTRS_46 = {16842931, 16842996, 16842997, 16843137};
   public static final int[] ATTRS_47 = {16843436, 16843437};
   public static final int[] ATTRS_48 = {2130968639, 2130968640, 2130968641, 2130968642};
   public static final int[] ATTRS_49 = {2130969132, 2130969133, 2130969134, 2130969135, 2130969136};
   public static final int[] ATTRS_50 = {16843296};
   /**
    * ATTRS_51. Its constants skip positions 17 and 18, which hold 2130969270 and 2130969273.
    */
   public static final int[] ATTRS_51 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968646, 2130968647, 2130968816, 2130968880, 2130968966, 2130968968, 2130968969, 2130968970, 2130968972, 2130968973, 2130969248, 2130969270, 2130969273, 2130969320, 2130969321};
   public static final int[] ATTRS_52 = {2130968722, 2130969269, 2130969290};
   public static final int[] ATTRS_53 = {16843277, 2130968839, 2130968840, 2130968841, 2130968842, 2130969237, 2130969495, 2130969496, 2130969497};
   public static final int[] ATTRS_54 = {16843191, 16843192, 16843193, 16843194, 2130968986, 2130968995, 2130968996, 2130969003, 2130969004, 2130969008};
   /**
    * ATTRS_55. Its constants skip positions 5 to 7, which hold 2130969270, 2130969273 and
    * 2130969314.
    */
   public static final int[] ATTRS_55 = {16843237, 2130968715, 2130968724, 2130968726, 2130969248, 2130969270, 2130969273, 2130969314, 2130969320, 2130969321};
   /**
    * ATTRS_56 and ATTRS_57 on the next line are separate arrays with equal contents. The same id,
    * 2130969473, is the single entry of ATTRS_82.
    */
   public static final int[] ATTRS_56 = {2130968703, 2130969473};
   public static final int[] ATTRS_57 = {2130968703, 2130969473};
   public static final int[] ATTRS_58 = {2130969270, 2130969273};
   public static final int[] ATTRS_59 = {16844159, 2130969109};
   public static final int[] ATTRS_60 = {16842804, 16844159, 2130969109};
   public static final int[] ATTRS_61 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] ATTRS_62 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968620, 2130968795, 2130968972, 2130968973, 2130969184, 2130969277, 2130969430};
   public static final int[] ATTRS_63 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969228, 2130969322};
   public static final int[] ATTRS_64 = {16842964, 16842973, 16843039, 2130968880, 2130968949, 2130968985, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969005, 2130969008, 2130969165};
   public static final int[] ATTRS_65 = {16843126, 16843465, 2130969192};
   public static final int[] ATTRS_66 = {2130969311};
   public static final int[] ATTRS_67 = {2130969475};
   public static final int[] ATTRS_68 = {2130969193, 2130969199};
   public static final int[] ATTRS_69 = {16842948, 16842987, 16842993, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130969028, 2130969247, 2130969296, 2130969303};
   public static final int[] ATTRS_70 = {2130968981};
   public static final int[] ATTRS_71 = {2130968661};
   public static final int[] ATTRS_72 = {16842970, 16843039, 16843296, 16843364, 2130968752, 2130968788, 2130968843, 2130968946, 2130968974, 2130969026, 2130969233, 2130969234, 2130969263, 2130969264, 2130969323, 2130969331, 2130969479};
   public static final int[] ATTRS_73 = {2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821};
   public static final int[] ATTRS_74 = {2130969270, 2130969273, 2130969320, 2130969321};
   public static final int[] ATTRS_75 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130968947, 2130968948, 2130969015, 2130969016, 2130969399, 2130969400, 2130969401, 2130969405, 2130969406, 2130969407, 2130969434, 2130969435, 2130969436, 2130969437};
   public static final int[] ATTRS_76 = {2130969293, 2130969294, 2130969295};
   public static final int[] ATTRS_77 = {16843039, 2130968608, 2130968624, 2130968643, 2130968646, 2130968647, 2130968880, 2130969153};
   public static final int[] ATTRS_78 = {16842930, 16843126, 16843131, 16843362, 2130969223};
   public static final int[] ATTRS_79 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int[] ATTRS_80 = {16843161};
   public static final int[] ATTRS_81 = {16843044, 16843045, 16843074, 2130969284, 2130969300, 2130969334, 2130969335, 2130969337, 2130969402, 2130969403, 2130969404, 2130969433, 2130969438, 2130969439};
   public static final int[] ATTRS_82 = {2130969473};
   public static final int[] ATTRS_83 = {16842754, 16842994, 16843087};
   /**
    * ATTRS_84, the 25-entry array whose positions are all named.
    */
   public static final int[] ATTRS_84 = {2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969361, 2130969362, 2130969363};
   /**
    * ATTRS_85. Its constants skip position 11, which holds 16844165, and position 13, which holds
    * 2130968939; position 15 also has no constant.
    */
   public static final int[] ATTRS_85 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968930, 2130968939, 2130969365, 2130969393};
   public static final int[] ATTRS_86 = {2130969391};
   /**
    * ATTRS_87, whose constants skip positions 52 and 53. Those positions hold 2130969270 and
    * 2130969273.
    */
   public static final int[] ATTRS_87 = {16842766, 16842906, 16843088, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968951, 2130968952, 2130968953, 2130968954, 2130968958, 2130968959, 2130968960, 2130968961, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969270, 2130969273, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969328, 2130969329, 2130969330};
   public static final int[] ATTRS_88 = {16842804, 2130968891, 2130968892};
   public static final int[] ATTRS_89 = {16842927, 16843072, 2130968697, 2130968760, 2130968761, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130969127, 2130969128, 2130969154, 2130969165, 2130969178, 2130969179, 2130969223, 2130969324, 2130969325, 2130969326, 2130969413, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422};
   /**
    * ATTRS_90 ends with 2130968646, the same id that appears near the start of ATTRS_20, ATTRS_21
    * and ATTRS_22.
    */
   public static final int[] ATTRS_90 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968646};
   public static final int[] ATTRS_91 = {16842752, 16842970, 2130969195, 2130969198, 2130969396};
   public static final int[] ATTRS_92 = {16842964, 2130968646, 2130968647};
   public static final int[] ATTRS_93 = {16842948};
   /**
    * ATTRS_94 has 3 entries and no index constants. It is the last table, and like the others it
    * is filled during class initialization.
    */
   public static final int[] ATTRS_94 = {16842960, 16842994, 16842995};
}
