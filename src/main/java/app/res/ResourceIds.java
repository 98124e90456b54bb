/*
 * Holds two kinds of fixed lookup data: int arrays STYLEABLE_n, each an ordered list of values,
 * and int constants STYLEABLE_n_i whose value always equals the trailing number i of their name. A
 * caller chooses an array and reads or matches its entries at the positions the constants give.
 * Nothing but the name ties a constant to its array, so the caller must pair each constant with
 * the array its name points to. Every index constant declared here falls inside its array's
 * bounds, but only some positions have a name and many arrays have none at all. The class is
 * abstract and has only static members, so all state is these shared fields and no call order is
 * needed.
 */
package app.res;

/**
 * Styleable attribute sets and the positions of their entries:
 * STYLEABLE_n_i is the index of entry i inside the array STYLEABLE_n.
 */
public abstract class ResourceIds {
    /**
     * Constants are declared with the sets mixed together, and that order has no effect, because
     * each constant is reached only by name. As a static final int with a literal initializer, it
     * is a constant expression, so the compiler copies its value into every class that reads it. A
     * changed value therefore reaches callers only after they are recompiled. Traced:
     * STYLEABLE_30[STYLEABLE_30_12] reads STYLEABLE_30[12], which holds 2130903231.
     */
    public static final int STYLEABLE_30_12 = 12;
    /**
     * STYLEABLE_74 has seven entries, and this group names all of them, 0 through 6.
     * STYLEABLE_74[STYLEABLE_74_0] is 16843296, and STYLEABLE_74_6 reaches the last entry,
     * 2130904036.
     */
    public static final int STYLEABLE_74_0 = 0;
    /**
     * STYLEABLE_78 has ten entries, each one named from 0 to 9. STYLEABLE_78_8 reads 2130903653,
     * and STYLEABLE_78_9 reads the final entry, 2130903658.
     */
    public static final int STYLEABLE_78_8 = 8;
    /**
     * STYLEABLE_133 has 74 entries, so 73 is its largest valid index. Its constants cover
     * positions 0 to 61 and 64 to 73. Traced: STYLEABLE_133[STYLEABLE_133_32] is 2130903464.
     */
    public static final int STYLEABLE_133_32 = 32;
    public static final int STYLEABLE_30_13 = 13;
    /**
     * STYLEABLE_49_0 reads 2130903143 from STYLEABLE_49, and STYLEABLE_51_0 reads the same value
     * from the one-entry STYLEABLE_51. A value's position depends on which array holds it, so a
     * constant means something only together with the array its name gives.
     */
    public static final int STYLEABLE_49_0 = 0;
    public static final int STYLEABLE_74_1 = 1;
    public static final int STYLEABLE_78_9 = 9;
    public static final int STYLEABLE_133_33 = 33;
    public static final int STYLEABLE_30_14 = 14;
    public static final int STYLEABLE_49_1 = 1;
    public static final int STYLEABLE_74_2 = 2;
    public static final int STYLEABLE_133_34 = 34;
    public static final int STYLEABLE_30_15 = 15;
    public static final int STYLEABLE_74_3 = 3;
    public static final int STYLEABLE_133_35 = 35;
    public static final int STYLEABLE_30_16 = 16;
    /**
     * STYLEABLE_50 has 17 entries. Its constants name positions 0 to 12, 15 and 16, which leaves
     * 13 and 14, holding 2130904008 and 2130904016. STYLEABLE_50_0 reads 16842766.
     */
    public static final int STYLEABLE_50_0 = 0;
    public static final int STYLEABLE_74_4 = 4;
    /**
     * STYLEABLE_80 has eleven entries, named 0 to 4 and 6 to 10. STYLEABLE_80_0 reads 16843015.
     * Position 5 has no constant here and holds 2130903192.
     */
    public static final int STYLEABLE_80_0 = 0;
    /**
     * STYLEABLE_131 has 16 entries. Its constants name 0 to 10, 12 and 14, so positions 11, 13 and
     * 15 can be reached only by a literal index. STYLEABLE_131_0 reads 16842901.
     */
    public static final int STYLEABLE_131_0 = 0;
    public static final int STYLEABLE_133_36 = 36;
    public static final int STYLEABLE_30_17 = 17;
    public static final int STYLEABLE_50_1 = 1;
    public static final int STYLEABLE_74_5 = 5;
    public static final int STYLEABLE_80_1 = 1;
    /**
     * STYLEABLE_108 holds only 2130903801, so 0 is its only valid index. The same value sits at
     * position 1 of STYLEABLE_34, where STYLEABLE_34_1 names it.
     */
    public static final int STYLEABLE_108_0 = 0;
    public static final int STYLEABLE_131_1 = 1;
    public static final int STYLEABLE_133_37 = 37;
    public static final int STYLEABLE_30_18 = 18;
    public static final int STYLEABLE_50_2 = 2;
    public static final int STYLEABLE_74_6 = 6;
    public static final int STYLEABLE_80_2 = 2;
    public static final int STYLEABLE_131_2 = 2;
    public static final int STYLEABLE_133_38 = 38;
    public static final int STYLEABLE_30_19 = 19;
    public static final int STYLEABLE_50_3 = 3;
    public static final int STYLEABLE_80_3 = 3;
    public static final int STYLEABLE_131_3 = 3;
    public static final int STYLEABLE_133_39 = 39;
    public static final int STYLEABLE_30_20 = 20;
    public static final int STYLEABLE_50_4 = 4;
    /**
     * STYLEABLE_75 has 22 entries, and its constants name 0 to 16 and 19 to 21. Positions 17 and
     * 18 hold 2130904008 and 2130904016 without a name. STYLEABLE_75_0 reads 16842964.
     */
    public static final int STYLEABLE_75_0 = 0;
    public static final int STYLEABLE_80_4 = 4;
    public static final int STYLEABLE_131_4 = 4;
    public static final int STYLEABLE_133_40 = 40;
    public static final int STYLEABLE_30_21 = 21;
    public static final int STYLEABLE_50_5 = 5;
    public static final int STYLEABLE_75_1 = 1;
    /**
     * Numbering for STYLEABLE_80 picks up at 6 after the unnamed position 5. STYLEABLE_80_6 reads
     * 2130903213, and STYLEABLE_80_10 reads the last entry, 2130904281.
     */
    public static final int STYLEABLE_80_6 = 6;
    /**
     * STYLEABLE_111 has twelve entries, but only position 0 is named here. STYLEABLE_111_0 reads
     * 16842948.
     */
    public static final int STYLEABLE_111_0 = 0;
    public static final int STYLEABLE_131_5 = 5;
    public static final int STYLEABLE_133_41 = 41;
    /**
     * STYLEABLE_24 has 24 entries, named 0 to 21 and 23. Position 22 holds 2130904016 without a
     * constant. STYLEABLE_24_0 reads 16843039.
     */
    public static final int STYLEABLE_24_0 = 0;
    public static final int STYLEABLE_30_22 = 22;
    public static final int STYLEABLE_50_6 = 6;
    public static final int STYLEABLE_75_2 = 2;
    public static final int STYLEABLE_80_7 = 7;
    public static final int STYLEABLE_131_6 = 6;
    public static final int STYLEABLE_133_42 = 42;
    public static final int STYLEABLE_24_1 = 1;
    public static final int STYLEABLE_30_23 = 23;
    public static final int STYLEABLE_50_7 = 7;
    public static final int STYLEABLE_75_3 = 3;
    public static final int STYLEABLE_80_8 = 8;
    public static final int STYLEABLE_131_7 = 7;
    public static final int STYLEABLE_133_43 = 43;
    public static final int STYLEABLE_24_2 = 2;
    public static final int STYLEABLE_30_24 = 24;
    public static final int STYLEABLE_50_8 = 8;
    public static final int STYLEABLE_75_4 = 4;
    public static final int STYLEABLE_80_9 = 9;
    /**
     * STYLEABLE_113 is the single value 2130903150, so any index other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_113_0 = 0;
    public static final int STYLEABLE_131_8 = 8;
    public static final int STYLEABLE_133_44 = 44;
    public static final int STYLEABLE_24_3 = 3;
    public static final int STYLEABLE_30_25 = 25;
    public static final int STYLEABLE_50_9 = 9;
    public static final int STYLEABLE_75_5 = 5;
    public static final int STYLEABLE_80_10 = 10;
    public static final int STYLEABLE_131_9 = 9;
    public static final int STYLEABLE_133_45 = 45;
    public static final int STYLEABLE_24_4 = 4;
    public static final int STYLEABLE_30_26 = 26;
    public static final int STYLEABLE_50_10 = 10;
    public static final int STYLEABLE_75_6 = 6;
    public static final int STYLEABLE_131_10 = 10;
    public static final int STYLEABLE_133_46 = 46;
    public static final int STYLEABLE_24_5 = 5;
    public static final int STYLEABLE_30_27 = 27;
    public static final int STYLEABLE_50_11 = 11;
    public static final int STYLEABLE_75_7 = 7;
    /**
     * The constants for STYLEABLE_131 skip 11 and then 13. STYLEABLE_131_12 reads 2130903548, and
     * STYLEABLE_131_14 reads 2130904132, one position short of the last entry.
     */
    public static final int STYLEABLE_131_12 = 12;
    public static final int STYLEABLE_133_47 = 47;
    public static final int STYLEABLE_24_6 = 6;
    public static final int STYLEABLE_30_28 = 28;
    public static final int STYLEABLE_50_12 = 12;
    public static final int STYLEABLE_75_8 = 8;
    /**
     * STYLEABLE_116 has ten entries, all named 0 to 9. STYLEABLE_116_0 reads 2130903372, and
     * STYLEABLE_116_9 reads 2130903382.
     */
    public static final int STYLEABLE_116_0 = 0;
    public static final int STYLEABLE_131_14 = 14;
    public static final int STYLEABLE_133_48 = 48;
    public static final int STYLEABLE_24_7 = 7;
    public static final int STYLEABLE_30_29 = 29;
    /**
     * The jump from 12 to 15 is what leaves positions 13 and 14 of STYLEABLE_50 unnamed.
     * STYLEABLE_50_15 reads 2130904026, and STYLEABLE_50_16 reads the last entry, 2130904279.
     */
    public static final int STYLEABLE_50_15 = 15;
    public static final int STYLEABLE_75_9 = 9;
    /**
     * STYLEABLE_83 holds 2130903192 and 2130904281, which also sit at positions 5 and 10 of
     * STYLEABLE_80. So STYLEABLE_83_0 reaches the value that STYLEABLE_80 keeps at a position with
     * no constant.
     */
    public static final int STYLEABLE_83_0 = 0;
    public static final int STYLEABLE_116_1 = 1;
    public static final int STYLEABLE_133_49 = 49;
    public static final int STYLEABLE_24_8 = 8;
    public static final int STYLEABLE_30_30 = 30;
    public static final int STYLEABLE_50_16 = 16;
    public static final int STYLEABLE_75_10 = 10;
    public static final int STYLEABLE_83_1 = 1;
    public static final int STYLEABLE_116_2 = 2;
    /**
     * STYLEABLE_132 is the single value 2130904182, and STYLEABLE_132_0 is its only valid index.
     */
    public static final int STYLEABLE_132_0 = 0;
    public static final int STYLEABLE_133_50 = 50;
    public static final int STYLEABLE_24_9 = 9;
    public static final int STYLEABLE_30_31 = 31;
    public static final int STYLEABLE_75_11 = 11;
    public static final int STYLEABLE_116_3 = 3;
    public static final int STYLEABLE_133_51 = 51;
    public static final int STYLEABLE_24_10 = 10;
    public static final int STYLEABLE_30_32 = 32;
    public static final int STYLEABLE_51_0 = 0;
    public static final int STYLEABLE_75_12 = 12;
    /**
     * STYLEABLE_84 is exactly the pair 2130904008, 2130904016, read by STYLEABLE_84_0 and
     * STYLEABLE_84_1. The same adjacent pair appears at 37 and 38 of STYLEABLE_30, 21 and 22 of
     * STYLEABLE_24, 62 and 63 of STYLEABLE_133, 17 and 18 of STYLEABLE_75, 13 and 14 of
     * STYLEABLE_50, 6 and 7 of STYLEABLE_118, and 8 and 9 of STYLEABLE_121.
     */
    public static final int STYLEABLE_84_0 = 0;
    public static final int STYLEABLE_116_4 = 4;
    public static final int STYLEABLE_133_0 = 0;
    public static final int STYLEABLE_133_52 = 52;
    public static final int STYLEABLE_24_11 = 11;
    public static final int STYLEABLE_30_33 = 33;
    public static final int STYLEABLE_75_13 = 13;
    public static final int STYLEABLE_84_1 = 1;
    public static final int STYLEABLE_116_5 = 5;
    public static final int STYLEABLE_133_1 = 1;
    public static final int STYLEABLE_133_53 = 53;
    public static final int STYLEABLE_24_12 = 12;
    public static final int STYLEABLE_30_34 = 34;
    public static final int STYLEABLE_75_14 = 14;
    public static final int STYLEABLE_116_6 = 6;
    public static final int STYLEABLE_133_2 = 2;
    public static final int STYLEABLE_133_54 = 54;
    public static final int STYLEABLE_24_13 = 13;
    public static final int STYLEABLE_30_35 = 35;
    public static final int STYLEABLE_75_15 = 15;
    public static final int STYLEABLE_116_7 = 7;
    public static final int STYLEABLE_133_3 = 3;
    public static final int STYLEABLE_133_55 = 55;
    public static final int STYLEABLE_24_14 = 14;
    public static final int STYLEABLE_30_36 = 36;
    public static final int STYLEABLE_75_16 = 16;
    /**
     * STYLEABLE_86 and STYLEABLE_87 differ only at position 0, where they hold 16843958 and
     * 16842804. STYLEABLE_86_1 and STYLEABLE_87_1 both read 16844159, and both _2 constants read
     * 2130903747.
     */
    public static final int STYLEABLE_86_0 = 0;
    public static final int STYLEABLE_116_8 = 8;
    public static final int STYLEABLE_133_4 = 4;
    public static final int STYLEABLE_133_56 = 56;
    public static final int STYLEABLE_24_15 = 15;
    public static final int STYLEABLE_30_37 = 37;
    /**
     * STYLEABLE_55 has three entries, all named. STYLEABLE_55_0 reads 16843017, and STYLEABLE_55_2
     * reads 2130903561.
     */
    public static final int STYLEABLE_55_0 = 0;
    /**
     * STYLEABLE_75 numbering picks up at 19 after the unnamed positions 17 and 18. STYLEABLE_75_19
     * reads 2130904078, and STYLEABLE_75_21 reads the last entry, 2130904241.
     */
    public static final int STYLEABLE_75_19 = 19;
    public static final int STYLEABLE_86_1 = 1;
    public static final int STYLEABLE_116_9 = 9;
    public static final int STYLEABLE_133_5 = 5;
    public static final int STYLEABLE_133_57 = 57;
    public static final int STYLEABLE_24_16 = 16;
    /**
     * STYLEABLE_30_37 is followed by STYLEABLE_30_39, so position 38, which holds 2130904016, has
     * no constant. STYLEABLE_30_39 reads 2130904026.
     */
    public static final int STYLEABLE_30_39 = 39;
    public static final int STYLEABLE_55_1 = 1;
    public static final int STYLEABLE_75_20 = 20;
    public static final int STYLEABLE_86_2 = 2;
    public static final int STYLEABLE_133_6 = 6;
    public static final int STYLEABLE_133_58 = 58;
    public static final int STYLEABLE_24_17 = 17;
    public static final int STYLEABLE_30_40 = 40;
    public static final int STYLEABLE_55_2 = 2;
    public static final int STYLEABLE_75_21 = 21;
    public static final int STYLEABLE_133_7 = 7;
    public static final int STYLEABLE_133_59 = 59;
    public static final int STYLEABLE_24_18 = 18;
    public static final int STYLEABLE_30_41 = 41;
    public static final int STYLEABLE_87_0 = 0;
    /**
     * STYLEABLE_118 has eight entries, and its constants name only 2 to 6, leaving 0, 1 and 7
     * unnamed. STYLEABLE_118_2 reads 16843840, and STYLEABLE_118_6 reads 2130904008.
     */
    public static final int STYLEABLE_118_2 = 2;
    public static final int STYLEABLE_133_8 = 8;
    public static final int STYLEABLE_133_60 = 60;
    public static final int STYLEABLE_24_19 = 19;
    public static final int STYLEABLE_76_0 = 0;
    public static final int STYLEABLE_87_1 = 1;
    public static final int STYLEABLE_118_3 = 3;
    public static final int STYLEABLE_133_9 = 9;
    public static final int STYLEABLE_133_61 = 61;
    public static final int STYLEABLE_24_20 = 20;
    public static final int STYLEABLE_76_1 = 1;
    public static final int STYLEABLE_87_2 = 2;
    public static final int STYLEABLE_118_4 = 4;
    public static final int STYLEABLE_133_10 = 10;
    /**
     * After STYLEABLE_133_61 the numbering picks up at 64, past the unnamed pair at 62 and 63.
     * STYLEABLE_133_64 reads 2130904058.
     */
    public static final int STYLEABLE_133_64 = 64;
    public static final int STYLEABLE_24_21 = 21;
    public static final int STYLEABLE_76_2 = 2;
    public static final int STYLEABLE_118_5 = 5;
    public static final int STYLEABLE_133_11 = 11;
    public static final int STYLEABLE_133_65 = 65;
    /**
     * STYLEABLE_24_23 is the last valid index of STYLEABLE_24 and reads 2130904020.
     */
    public static final int STYLEABLE_24_23 = 23;
    /**
     * STYLEABLE_33 holds 2130903259 and 2130903262, and both positions are named.
     */
    public static final int STYLEABLE_33_0 = 0;
    public static final int STYLEABLE_76_3 = 3;
    public static final int STYLEABLE_118_6 = 6;
    public static final int STYLEABLE_133_12 = 12;
    public static final int STYLEABLE_133_66 = 66;
    public static final int STYLEABLE_33_1 = 1;
    public static final int STYLEABLE_89_0 = 0;
    public static final int STYLEABLE_133_13 = 13;
    public static final int STYLEABLE_133_67 = 67;
    /**
     * STYLEABLE_77 has eleven entries, and its constants name 1 to 5 and 7 to 10. That leaves
     * position 0 (16843277) and position 6 (2130903901) unnamed. STYLEABLE_77_1 reads 2130903120.
     */
    public static final int STYLEABLE_77_1 = 1;
    public static final int STYLEABLE_89_1 = 1;
    public static final int STYLEABLE_133_14 = 14;
    public static final int STYLEABLE_133_68 = 68;
    /**
     * STYLEABLE_34 has three entries, all named. STYLEABLE_34_1 reads 2130903801, the only value
     * of STYLEABLE_108.
     */
    public static final int STYLEABLE_34_0 = 0;
    public static final int STYLEABLE_77_2 = 2;
    public static final int STYLEABLE_89_2 = 2;
    public static final int STYLEABLE_133_15 = 15;
    public static final int STYLEABLE_133_69 = 69;
    public static final int STYLEABLE_34_1 = 1;
    public static final int STYLEABLE_77_3 = 3;
    public static final int STYLEABLE_89_3 = 3;
    /**
     * STYLEABLE_121 has ten entries, all named 0 to 9. STYLEABLE_121_0 reads 16843039, and
     * STYLEABLE_121_8 reads 2130904008.
     */
    public static final int STYLEABLE_121_0 = 0;
    public static final int STYLEABLE_133_16 = 16;
    public static final int STYLEABLE_133_70 = 70;
    /**
     * STYLEABLE_11 has nine entries, all named 0 to 8. STYLEABLE_11_0 reads 16842964, and
     * STYLEABLE_11_8 reads 2130904076.
     */
    public static final int STYLEABLE_11_0 = 0;
    /**
     * STYLEABLE_28 has eleven entries, but only position 0 is named. STYLEABLE_28_0 reads
     * 2130903202.
     */
    public static final int STYLEABLE_28_0 = 0;
    public static final int STYLEABLE_34_2 = 2;
    public static final int STYLEABLE_77_4 = 4;
    public static final int STYLEABLE_89_4 = 4;
    public static final int STYLEABLE_121_1 = 1;
    public static final int STYLEABLE_133_17 = 17;
    public static final int STYLEABLE_133_71 = 71;
    public static final int STYLEABLE_11_1 = 1;
    public static final int STYLEABLE_77_5 = 5;
    public static final int STYLEABLE_121_2 = 2;
    public static final int STYLEABLE_133_18 = 18;
    public static final int STYLEABLE_133_72 = 72;
    public static final int STYLEABLE_11_2 = 2;
    public static final int STYLEABLE_77_7 = 7;
    public static final int STYLEABLE_121_3 = 3;
    public static final int STYLEABLE_133_19 = 19;
    public static final int STYLEABLE_133_73 = 73;
    public static final int STYLEABLE_11_3 = 3;
    /**
     * STYLEABLE_30 has 42 entries. Taking the constants above and below together, each position
     * from 0 to 41 has a name except 38. STYLEABLE_30_0 reads 16842804.
     */
    public static final int STYLEABLE_30_0 = 0;
    public static final int STYLEABLE_77_8 = 8;
    public static final int STYLEABLE_121_4 = 4;
    public static final int STYLEABLE_133_20 = 20;
    public static final int STYLEABLE_11_4 = 4;
    public static final int STYLEABLE_30_1 = 1;
    public static final int STYLEABLE_77_9 = 9;
    public static final int STYLEABLE_121_5 = 5;
    public static final int STYLEABLE_133_21 = 21;
    /**
     * STYLEABLE_134 has three entries, all named. STYLEABLE_134_0 reads 16842804, the same value
     * that opens STYLEABLE_30.
     */
    public static final int STYLEABLE_134_0 = 0;
    public static final int STYLEABLE_11_5 = 5;
    public static final int STYLEABLE_30_2 = 2;
    public static final int STYLEABLE_77_10 = 10;
    public static final int STYLEABLE_121_6 = 6;
    public static final int STYLEABLE_133_22 = 22;
    public static final int STYLEABLE_134_1 = 1;
    public static final int STYLEABLE_11_6 = 6;
    public static final int STYLEABLE_30_3 = 3;
    public static final int STYLEABLE_121_7 = 7;
    public static final int STYLEABLE_133_23 = 23;
    public static final int STYLEABLE_134_2 = 2;
    public static final int STYLEABLE_11_7 = 7;
    public static final int STYLEABLE_30_4 = 4;
    public static final int STYLEABLE_78_0 = 0;
    public static final int STYLEABLE_121_8 = 8;
    public static final int STYLEABLE_133_24 = 24;
    public static final int STYLEABLE_11_8 = 8;
    public static final int STYLEABLE_30_5 = 5;
    /**
     * STYLEABLE_72 has five entries, all named. STYLEABLE_72_4 reads 2130903120. STYLEABLE_77
     * keeps that value at 1, STYLEABLE_24 at 3 and STYLEABLE_121 at 4, so its index differs from
     * array to array.
     */
    public static final int STYLEABLE_72_0 = 0;
    public static final int STYLEABLE_78_1 = 1;
    public static final int STYLEABLE_121_9 = 9;
    public static final int STYLEABLE_133_25 = 25;
    public static final int STYLEABLE_30_6 = 6;
    public static final int STYLEABLE_72_1 = 1;
    public static final int STYLEABLE_78_2 = 2;
    public static final int STYLEABLE_133_26 = 26;
    public static final int STYLEABLE_30_7 = 7;
    public static final int STYLEABLE_72_2 = 2;
    public static final int STYLEABLE_78_3 = 3;
    public static final int STYLEABLE_133_27 = 27;
    /**
     * STYLEABLE_13 has three entries, all named. STYLEABLE_13_0 reads 2130903739, and
     * STYLEABLE_13_2 reads 2130903741.
     */
    public static final int STYLEABLE_13_0 = 0;
    public static final int STYLEABLE_30_8 = 8;
    public static final int STYLEABLE_72_3 = 3;
    public static final int STYLEABLE_78_4 = 4;
    public static final int STYLEABLE_133_28 = 28;
    public static final int STYLEABLE_13_1 = 1;
    public static final int STYLEABLE_30_9 = 9;
    public static final int STYLEABLE_72_4 = 4;
    public static final int STYLEABLE_78_5 = 5;
    public static final int STYLEABLE_133_29 = 29;
    public static final int STYLEABLE_13_2 = 2;
    public static final int STYLEABLE_30_10 = 10;
    public static final int STYLEABLE_78_6 = 6;
    public static final int STYLEABLE_133_30 = 30;
    public static final int STYLEABLE_30_11 = 11;
    public static final int STYLEABLE_78_7 = 7;
    /**
     * This is the last index constant declared. STYLEABLE_133_31 reads 2130903463, the entry just
     * before the one that STYLEABLE_133_32 reads.
     */
    public static final int STYLEABLE_133_31 = 31;

    /**
     * final fixes only the reference, so the elements of this array and of every array below stay
     * writable. Each is one shared static array, so a write made through any reader is seen by all
     * the others. Entries here run in ascending order. No STYLEABLE_1_i constant is declared in
     * this class.
     */
    public static final int[] STYLEABLE_1 = {2130903111, 2130903118, 2130903119, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903400, 2130903419, 2130903420, 2130903452, 2130903581, 2130903589, 2130903595, 2130903596, 2130903600, 2130903617, 2130903640, 2130903765, 2130903896, 2130903946, 2130903953, 2130903954, 2130904086, 2130904090, 2130904226, 2130904240};
    /**
     * The only value, 16842931, is also the first entry of STYLEABLE_44, STYLEABLE_69 and
     * STYLEABLE_102.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    /**
     * 16843071 also appears at position 0 of STYLEABLE_27 and at position 3 of STYLEABLE_133,
     * where STYLEABLE_133_3 names it.
     */
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * A zero-length array, so reading any index throws ArrayIndexOutOfBoundsException and a loop
     * over it runs zero times. STYLEABLE_14 is empty as well, but each new int[0] creates its own
     * object. The two therefore compare unequal with == while Arrays.equals finds them equal.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    public static final int[] STYLEABLE_5 = {2130903111, 2130903118, 2130903270, 2130903581, 2130904090, 2130904240};
    public static final int[] STYLEABLE_6 = {2130903479, 2130903624};
    public static final int[] STYLEABLE_7 = {16842994, 2130903186, 2130903189, 2130903754, 2130903755, 2130903892, 2130904029, 2130904037};
    /**
     * Holds the same six values in the same order as STYLEABLE_124. Each array initializer creates
     * a separate array, so changing elements of one leaves the other as it was.
     */
    public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    /**
     * One of the arrays whose every position, 0 through 8, has an index constant. Its first value,
     * 16842964, also opens STYLEABLE_75 and STYLEABLE_102 at position 0.
     */
    public static final int[] STYLEABLE_11 = {16842964, 16843919, 16844096, 2130903452, 2130903480, 2130903743, 2130903744, 2130903745, 2130904076};
    public static final int[] STYLEABLE_12 = {2130904067, 2130904068, 2130904072, 2130904073};
    public static final int[] STYLEABLE_13 = {2130903739, 2130903740, 2130903741};
    public static final int[] STYLEABLE_14 = new int[0];
    public static final int[] STYLEABLE_15 = {16843033, 2130904055, 2130904223, 2130904224};
    public static final int[] STYLEABLE_16 = {16843074, 2130904217, 2130904218, 2130904219};
    public static final int[] STYLEABLE_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_18 = {16842804, 2130903104, 2130903105, 2130903106, 2130903107, 2130903108, 2130903432, 2130903433, 2130903434, 2130903435, 2130903437, 2130903438, 2130903439, 2130903440, 2130903456, 2130903512, 2130903548, 2130903557, 2130903668, 2130903747, 2130904132, 2130904187};
    /**
     * The longest array here, with no index constants. Its entries run in ascending order from
     * 16842839 to 2130904308.
     */
    public static final int[] STYLEABLE_19 = {16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903079, 2130903081, 2130903082, 2130903083, 2130903084, 2130903102, 2130903159, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903190, 2130903191, 2130903218, 2130903229, 2130903283, 2130903284, 2130903285, 2130903287, 2130903288, 2130903289, 2130903290, 2130903315, 2130903317, 2130903338, 2130903369, 2130903416, 2130903417, 2130903418, 2130903422, 2130903427, 2130903445, 2130903446, 2130903449, 2130903450, 2130903451, 2130903595, 2130903611, 2130903750, 2130903751, 2130903752, 2130903753, 2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903923, 2130903924, 2130903925, 2130903945, 2130903947, 2130903961, 2130903963, 2130903964, 2130903965, 2130904001, 2130904002, 2130904003, 2130904004, 2130904047, 2130904048, 2130904097, 2130904155, 2130904157, 2130904158, 2130904159, 2130904161, 2130904162, 2130904163, 2130904164, 2130904175, 2130904176, 2130904243, 2130904244, 2130904246, 2130904247, 2130904285, 2130904299, 2130904300, 2130904301, 2130904302, 2130904303, 2130904304, 2130904305, 2130904306, 2130904307, 2130904308};
    public static final int[] STYLEABLE_20 = {2130903100, 2130903112, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903597, 2130903598, 2130903667, 2130903823, 2130903827, 2130903902, 2130903904, 2130904283, 2130904284};
    public static final int[] STYLEABLE_21 = {16843065, 2130903586, 2130903618, 2130903623, 2130903836, 2130904021, 2130904023, 2130904255, 2130904258, 2130904265};
    public static final int[] STYLEABLE_22 = {2130903080, 2130903120, 2130903452, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903590, 2130903832, 2130903895, 2130903915, 2130903917, 2130903918, 2130903975};
    public static final int[] STYLEABLE_23 = {16843072, 2130903344, 2130903634, 2130904008, 2130904016};
    /**
     * Index 22 (2130904016) is the only position without a STYLEABLE_24_i constant. Entries 3 and
     * 4, 2130903120 and 2130903145, match positions 3 and 4 of STYLEABLE_118.
     */
    public static final int[] STYLEABLE_24 = {16843039, 16843040, 16843840, 2130903120, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903151, 2130903152, 2130903153, 2130903154, 2130903564, 2130903770, 2130903771, 2130903772, 2130903915, 2130903917, 2130903918, 2130903922, 2130904008, 2130904016, 2130904020};
    public static final int[] STYLEABLE_25 = {2130903085};
    public static final int[] STYLEABLE_26 = {2130903960, 2130904019};
    public static final int[] STYLEABLE_27 = {16843071, 16843072, 2130903194, 2130903195, 2130903196, 2130903198, 2130903199, 2130903200, 2130903360, 2130903361, 2130903363, 2130903364, 2130903366};
    public static final int[] STYLEABLE_28 = {2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212};
    public static final int[] STYLEABLE_29 = {16843016, 2130903215, 2130903216, 2130903217};
    /**
     * Entries ascend from 16842804 to 2130904192. The last two named positions trace as
     * STYLEABLE_30_40 reading 2130904177 and STYLEABLE_30_41 reading 2130904192.
     */
    public static final int[] STYLEABLE_30 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903221, 2130903222, 2130903226, 2130903227, 2130903230, 2130903231, 2130903232, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903245, 2130903246, 2130903247, 2130903249, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269, 2130903468, 2130903587, 2130903601, 2130903605, 2130903977, 2130904008, 2130904016, 2130904026, 2130904177, 2130904192};
    public static final int[] STYLEABLE_31 = {2130903220, 2130903241, 2130903242, 2130903243, 2130904005, 2130904038, 2130904039};
    public static final int[] STYLEABLE_32 = {2130903619, 2130903621, 2130903622};
    public static final int[] STYLEABLE_33 = {2130903259, 2130903262};
    public static final int[] STYLEABLE_34 = {2130903260, 2130903801, 2130904006};
    public static final int[] STYLEABLE_35 = {2130903274, 2130903275, 2130903276, 2130903367, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903497, 2130903559, 2130903826, 2130903995, 2130903997, 2130904077, 2130904226, 2130904228, 2130904229, 2130904236, 2130904239, 2130904242};
    public static final int[] STYLEABLE_36 = {2130903677, 2130903678};
    public static final int[] STYLEABLE_37 = {16843173, 16843551, 16844359, 2130903086, 2130903663};
    public static final int[] STYLEABLE_38 = {16843015, 2130903183, 2130903192, 2130903193};
    /**
     * STYLEABLE_39, STYLEABLE_40 and STYLEABLE_42 share a long ascending run that starts at
     * 2130903679. Their leading entries differ, so that value sits at position 55 here, 57 in
     * STYLEABLE_40 and 59 in STYLEABLE_42, and an index that works for one array points elsewhere
     * in the others.
     */
    public static final int[] STYLEABLE_39 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903089, 2130903092, 2130903140, 2130903141, 2130903142, 2130903214, 2130903349, 2130903350, 2130903431, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903577, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903737, 2130903742, 2130903886, 2130903887, 2130903931, 2130903938, 2130903943, 2130903955, 2130903956, 2130903957, 2130904268, 2130904270, 2130904272, 2130904290};
    public static final int[] STYLEABLE_40 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903140, 2130903141, 2130903142, 2130903214, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903346, 2130903349, 2130903350, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903577, 2130903671, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903737, 2130903738, 2130903742};
    public static final int[] STYLEABLE_41 = {2130903352, 2130903942};
    public static final int[] STYLEABLE_42 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903089, 2130903092, 2130903140, 2130903141, 2130903142, 2130903214, 2130903345, 2130903349, 2130903350, 2130903415, 2130903431, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903577, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903721, 2130903722, 2130903723, 2130903724, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903737, 2130903742, 2130903886, 2130903887, 2130903931, 2130903938, 2130903943, 2130903957, 2130904065, 2130904270, 2130904272};
    public static final int[] STYLEABLE_43 = {2130903662, 2130904075};
    public static final int[] STYLEABLE_44 = {16842931, 2130903674, 2130903675, 2130903676, 2130903725, 2130903735, 2130903736};
    public static final int[] STYLEABLE_45 = {2130903099, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903401, 2130903402, 2130903403, 2130903834};
    public static final int[] STYLEABLE_46 = {2130903097, 2130903098, 2130903139, 2130903282, 2130903436, 2130903563, 2130904046, 2130904198};
    public static final int[] STYLEABLE_47 = {2130903452};
    public static final int[] STYLEABLE_48 = {2130903273, 2130903452, 2130903490, 2130903491, 2130903587, 2130904026, 2130904030};
    public static final int[] STYLEABLE_49 = {2130903143, 2130903144};
    /**
     * Opens with 16842766, as do STYLEABLE_76, STYLEABLE_90, STYLEABLE_119 and STYLEABLE_133. So
     * the _0 constants of 50, 76 and 133 all read that same value.
     */
    public static final int[] STYLEABLE_50 = {16842766, 2130903120, 2130903121, 2130903158, 2130903452, 2130903468, 2130903505, 2130903506, 2130903587, 2130903599, 2130903825, 2130903952, 2130903977, 2130904008, 2130904016, 2130904026, 2130904279};
    public static final int[] STYLEABLE_51 = {2130903143};
    public static final int[] STYLEABLE_52 = {2130903651, 2130903748};
    public static final int[] STYLEABLE_53 = {2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555};
    public static final int[] STYLEABLE_54 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903547, 2130903556, 2130903557, 2130903558, 2130904277};
    public static final int[] STYLEABLE_55 = {16843017, 16843264, 2130903561};
    public static final int[] STYLEABLE_56 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_57 = {16842755, 16842961};
    public static final int[] STYLEABLE_58 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_59 = {16843173, 16844052};
    public static final int[] STYLEABLE_60 = {2130903088, 2130903155, 2130903177, 2130903368, 2130903389, 2130903612, 2130903613, 2130903614, 2130903615, 2130903913, 2130903991, 2130903992, 2130903993, 2130904292};
    public static final int[] STYLEABLE_61 = {2130903770, 2130903771, 2130903772, 2130903915, 2130903917, 2130903918, 2130903920, 2130903922};
    public static final int[] STYLEABLE_62 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903393, 2130903562, 2130903886, 2130903888, 2130904268, 2130904270, 2130904272};
    /**
     * STYLEABLE_63 and STYLEABLE_65 both have 21 entries and match through position 15. After
     * that, 63 holds 2130904294 to 2130904298 and 65 holds 2130904293 to 2130904297, so a shared
     * value such as 2130904294 sits at 16 here but at 17 in STYLEABLE_65.
     */
    public static final int[] STYLEABLE_63 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903393, 2130903562, 2130903886, 2130903888, 2130904270, 2130904272, 2130904294, 2130904295, 2130904296, 2130904297, 2130904298};
    public static final int[] STYLEABLE_64 = {2130903393, 2130903431, 2130903562, 2130903660, 2130903888, 2130903931, 2130903933, 2130903934, 2130903935, 2130903936, 2130904040, 2130904270};
    public static final int[] STYLEABLE_65 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903393, 2130903562, 2130903886, 2130903888, 2130904270, 2130904272, 2130904293, 2130904294, 2130904295, 2130904296, 2130904297};
    public static final int[] STYLEABLE_66 = {2130903562, 2130903888, 2130903889, 2130903890, 2130903905, 2130903907, 2130903908, 2130904274, 2130904275, 2130904276, 2130904287, 2130904288, 2130904289};
    public static final int[] STYLEABLE_67 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903140, 2130903141, 2130903142, 2130903214, 2130903349, 2130903350, 2130903577, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903737, 2130903742, 2130903824, 2130903829, 2130903835, 2130903839};
    public static final int[] STYLEABLE_68 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903420, 2130903425, 2130903830, 2130904024};
    public static final int[] STYLEABLE_69 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_70 = {2130903616, 2130903620, 2130904264};
    public static final int[] STYLEABLE_71 = {16843436, 16843437};
    public static final int[] STYLEABLE_72 = {2130903113, 2130903114, 2130903115, 2130903116, 2130903120};
    public static final int[] STYLEABLE_73 = {2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903778};
    public static final int[] STYLEABLE_74 = {16843296, 16843916, 2130903444, 2130904033, 2130904034, 2130904035, 2130904036};
    public static final int[] STYLEABLE_75 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120, 2130903121, 2130903377, 2130903452, 2130903600, 2130903602, 2130903603, 2130903604, 2130903606, 2130903607, 2130903977, 2130904008, 2130904016, 2130904078, 2130904079, 2130904241};
    public static final int[] STYLEABLE_76 = {16842766, 2130903219, 2130904005, 2130904039};
    public static final int[] STYLEABLE_77 = {16843277, 2130903120, 2130903404, 2130903405, 2130903406, 2130903407, 2130903901, 2130903962, 2130904309, 2130904310, 2130904311};
    /**
     * The first four entries, 16843191 to 16843194, are also positions 1 to 4 of STYLEABLE_75. So
     * STYLEABLE_78_0 and STYLEABLE_75_1 both read 16843191.
     */
    public static final int[] STYLEABLE_78 = {16843191, 16843192, 16843193, 16843194, 2130903632, 2130903644, 2130903645, 2130903652, 2130903653, 2130903658};
    public static final int[] STYLEABLE_79 = {16843237, 2130903197, 2130903221, 2130903223, 2130903224, 2130903225, 2130903226, 2130903977, 2130904008, 2130904016, 2130904069, 2130904078, 2130904079};
    /**
     * Starts with 16843015 and 2130903183, the same two values that begin STYLEABLE_38. The
     * unnamed position 5 holds 2130903192, which STYLEABLE_38 keeps at position 2.
     */
    public static final int[] STYLEABLE_80 = {16843015, 2130903183, 2130903185, 2130903187, 2130903188, 2130903192, 2130903213, 2130903228, 2130903469, 2130903476, 2130904281};
    public static final int[] STYLEABLE_81 = {2130904070, 2130904071};
    public static final int[] STYLEABLE_82 = {2130903421, 2130903423, 2130903424, 2130903426, 2130903669};
    public static final int[] STYLEABLE_83 = {2130903192, 2130904281};
    public static final int[] STYLEABLE_84 = {2130904008, 2130904016};
    public static final int[] STYLEABLE_85 = {2130904202, 2130904203, 2130904204, 2130904205, 2130904259, 2130904260, 2130904261};
    public static final int[] STYLEABLE_86 = {16843958, 16844159, 2130903747};
    public static final int[] STYLEABLE_87 = {16842804, 16844159, 2130903747};
    public static final int[] STYLEABLE_88 = {2130903120, 2130903261, 2130903661};
    public static final int[] STYLEABLE_89 = {2130903766, 2130903768, 2130903895, 2130904087, 2130904227};
    public static final int[] STYLEABLE_90 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_91 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903087, 2130903353, 2130903606, 2130903607, 2130903903, 2130904022, 2130904249};
    public static final int[] STYLEABLE_92 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903951, 2130904080};
    public static final int[] STYLEABLE_93 = {2130903840, 2130903841, 2130903842, 2130903843, 2130903844, 2130903845};
    public static final int[] STYLEABLE_94 = {2130903089, 2130903092, 2130903431, 2130903885, 2130903887, 2130903931, 2130903955, 2130903956, 2130903957, 2130904270};
    public static final int[] STYLEABLE_95 = {2130903906, 2130903909};
    public static final int[] STYLEABLE_96 = {2130903095, 2130903390, 2130903671, 2130903846, 2130903886, 2130904027};
    public static final int[] STYLEABLE_97 = {2130903408, 2130903672};
    public static final int[] STYLEABLE_98 = {2130904129, 2130904130, 2130904131};
    public static final int[] STYLEABLE_99 = {16843093, 16843097, 16843173, 2130903769, 2130904008};
    public static final int[] STYLEABLE_100 = {2130903078, 2130903120, 2130903452, 2130903630, 2130903631, 2130903636, 2130903637, 2130903641, 2130903642, 2130903643, 2130903655, 2130903656, 2130903657, 2130903658, 2130903666, 2130903831};
    public static final int[] STYLEABLE_101 = {2130903580, 2130903639, 2130903833, 2130903915, 2130903920, 2130903922, 2130904008, 2130904016};
    public static final int[] STYLEABLE_102 = {16842931, 16842964, 16842973, 16843039, 2130903161, 2130903423, 2130903424, 2130903442, 2130903452, 2130903580, 2130903631, 2130903633, 2130903635, 2130903636, 2130903637, 2130903638, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903654, 2130903656, 2130903658, 2130903659, 2130903831, 2130904008, 2130904016, 2130904081, 2130904082, 2130904083, 2130904084, 2130904250};
    public static final int[] STYLEABLE_103 = {2130903258, 2130904128};
    public static final int[] STYLEABLE_104 = {2130903101, 2130903428, 2130903429, 2130903430, 2130903746, 2130903820, 2130903828, 2130903891, 2130903899, 2130903911, 2130903990, 2130904050, 2130904051, 2130904052, 2130904053, 2130904054, 2130904251, 2130904252, 2130904253};
    public static final int[] STYLEABLE_105 = {16843126, 16843465, 2130903912};
    public static final int[] STYLEABLE_106 = {2130904066};
    public static final int[] STYLEABLE_107 = {16842972, 16843551, 2130903713, 2130903886, 2130904290};
    public static final int[] STYLEABLE_108 = {2130903801};
    public static final int[] STYLEABLE_109 = {2130903837, 2130904282};
    public static final int[] STYLEABLE_110 = {2130903914, 2130903921};
    public static final int[] STYLEABLE_111 = {16842948, 16842987, 16842993, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903673, 2130903976, 2130904045, 2130904056};
    public static final int[] STYLEABLE_112 = {2130903625};
    public static final int[] STYLEABLE_113 = {2130903150};
    public static final int[] STYLEABLE_114 = {16842804, 16843087, 16843088, 2130903120, 2130903409, 2130903411, 2130903452, 2130903560, 2130903588, 2130903895, 2130904078, 2130904079, 2130904225};
    public static final int[] STYLEABLE_115 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903090, 2130903091, 2130903103, 2130903110, 2130903120, 2130903263, 2130903343, 2130903410, 2130903565, 2130903580, 2130903588, 2130903608, 2130903670, 2130903958, 2130903959, 2130903998, 2130903999, 2130904000, 2130904085, 2130904094, 2130904280, 2130904291};
    public static final int[] STYLEABLE_116 = {2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382};
    public static final int[] STYLEABLE_117 = {2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130904008, 2130904016, 2130904078, 2130904079};
    public static final int[] STYLEABLE_118 = {16843039, 16843040, 16843840, 2130903120, 2130903145, 2130903371, 2130904008, 2130904016};
    public static final int[] STYLEABLE_119 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903578, 2130903579, 2130903664, 2130903665, 2130903838, 2130904199, 2130904200, 2130904201, 2130904206, 2130904207, 2130904208, 2130904212, 2130904213, 2130904214, 2130904215, 2130904216, 2130904220, 2130904221, 2130904222, 2130904255, 2130904256, 2130904257, 2130904262, 2130904263, 2130904264};
    public static final int[] STYLEABLE_120 = {2130904042, 2130904043, 2130904044};
    public static final int[] STYLEABLE_121 = {16843039, 2130903076, 2130903093, 2130903117, 2130903120, 2130903121, 2130903452, 2130903821, 2130904008, 2130904016};
    public static final int[] STYLEABLE_122 = {16842930, 16843126, 16843131, 16843362, 2130903946};
    public static final int[] STYLEABLE_123 = {16842960, 2130903351};
    public static final int[] STYLEABLE_124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_125 = {16843161};
    public static final int[] STYLEABLE_126 = {2130903412};
    public static final int[] STYLEABLE_127 = {16843044, 16843045, 16843074, 2130904028, 2130904049, 2130904095, 2130904096, 2130904098, 2130904209, 2130904210, 2130904211, 2130904254, 2130904266, 2130904267};
    /**
     * The single value 2130904281 is also the last entry of STYLEABLE_80 and the second entry of
     * STYLEABLE_83.
     */
    public static final int[] STYLEABLE_128 = {2130904281};
    public static final int[] STYLEABLE_129 = {16842754, 16842994, 16843087};
    public static final int[] STYLEABLE_130 = {2130904099, 2130904100, 2130904101, 2130904102, 2130904103, 2130904104, 2130904105, 2130904106, 2130904107, 2130904108, 2130904109, 2130904110, 2130904111, 2130904112, 2130904113, 2130904114, 2130904115, 2130904116, 2130904117, 2130904118, 2130904119, 2130904120, 2130904122, 2130904123, 2130904125, 2130904126, 2130904127};
    /**
     * Also contains 2130903548, 2130903557, 2130904132 and 2130904187, which STYLEABLE_18 contains
     * too, at different positions. Here they sit at 12 to 15, and two of them are named by
     * STYLEABLE_131_12 and STYLEABLE_131_14.
     */
    public static final int[] STYLEABLE_131 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903548, 2130903557, 2130904132, 2130904187};
    public static final int[] STYLEABLE_132 = {2130904182};
    /**
     * Entries ascend. Positions 62 and 63 hold 2130904008 and 2130904016 with no constant, and
     * STYLEABLE_133_73 reads the last entry, 2130904093.
     */
    public static final int[] STYLEABLE_133 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903391, 2130903392, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463, 2130903464, 2130903465, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903477, 2130903478, 2130903481, 2130903582, 2130903583, 2130903584, 2130903585, 2130903591, 2130903592, 2130903593, 2130903594, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930, 2130903939, 2130903940, 2130903941, 2130903948, 2130903949, 2130903950, 2130904008, 2130904016, 2130904058, 2130904059, 2130904060, 2130904061, 2130904062, 2130904063, 2130904064, 2130904091, 2130904092, 2130904093};
    /**
     * Three entries, all named by STYLEABLE_134_0 to STYLEABLE_134_2. Values 2130903466 and
     * 2130903467 fill positions 1 and 2.
     */
    public static final int[] STYLEABLE_134 = {16842804, 2130903466, 2130903467};
    public static final int[] STYLEABLE_135 = {16842927, 16843072, 2130903184, 2130903271, 2130903272, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903765, 2130903767, 2130903822, 2130903831, 2130903893, 2130903894, 2130903946, 2130904086, 2130904088, 2130904089, 2130904226, 2130904230, 2130904231, 2130904232, 2130904233, 2130904234, 2130904235, 2130904237, 2130904238};
    public static final int[] STYLEABLE_136 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903120, 2130904025};
    public static final int[] STYLEABLE_137 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904268};
    public static final int[] STYLEABLE_138 = {16842960, 2130903109, 2130903347, 2130903348, 2130903447, 2130903672, 2130903883, 2130903931, 2130904057, 2130904269, 2130904271};
    public static final int[] STYLEABLE_139 = {2130903351, 2130903971, 2130903972, 2130903973, 2130903974};
    public static final int[] STYLEABLE_140 = {16842752, 16842970, 2130903916, 2130903919, 2130904197};
    public static final int[] STYLEABLE_141 = {16842964, 2130903120, 2130903121};
    /**
     * Holds only 16842948. That value opens STYLEABLE_39, STYLEABLE_40, STYLEABLE_42, STYLEABLE_67
     * and STYLEABLE_111, where STYLEABLE_111_0 names it.
     */
    public static final int[] STYLEABLE_142 = {16842948};
    /**
     * Three entries and no index constants. Its first value, 16842960, also begins STYLEABLE_123
     * and STYLEABLE_138.
     */
    public static final int[] STYLEABLE_143 = {16842960, 16842994, 16842995};
}
