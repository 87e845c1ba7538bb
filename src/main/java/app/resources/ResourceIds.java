/*
 * Gathers named int values and int arrays as public static final members of a final class with no
 * methods, for other code to read by name. The plain int fields are compile-time constants, so the
 * Java compiler copies each value into every class that reads it, and a changed value reaches such
 * a class only when that class is recompiled. The arrays are created in source order when this
 * class is first initialized and are then shared by all readers; final fixes each reference, not
 * the elements. Reading only an int constant from elsewhere does not initialize this class, while
 * reading an array field does.
 */
package app.resources;

/**
 * No constructor is written, so Java supplies a public no-argument one; since every member is
 * static, no instance is needed to reach any value.
 */
public final class ResourceIds {
    /**
     * Constants that share a trailing digit mostly count up by one with the letter: A0 to E0 hold
     * 17 to 21, but F0 jumps to 23, and no field ending in 0 holds 22. A value therefore cannot be
     * worked out from its neighbours by counting.
     */
    public static final int attrA0 = 17;
    public static final int attrA3 = 7;
    /**
     * A4 and B4 hold 3 and 4, the same values that G4 and H4 hold further down in the run D4 to
     * Q4, which counts 0 to 13 without a gap.
     */
    public static final int attrA4 = 3;
    public static final int attrA6 = 2;
    /**
     * The fields ending in 7 form one count that spans both cases: a7 to z7 further down hold 12
     * to 37, and A7 here continues at 38, reaching Z7 at 65. No field ending in 7 holds any value
     * from 0 to 11.
     */
    public static final int attrA7 = 38;
    public static final int attrB0 = 18;
    public static final int attrB3 = 8;
    public static final int attrB4 = 4;
    public static final int attrB6 = 3;
    public static final int attrB7 = 39;
    public static final int attrC0 = 19;
    public static final int attrC3 = 9;
    public static final int attrC6 = 4;
    public static final int attrC7 = 40;
    public static final int attrD0 = 20;
    /**
     * D1, D2, D4 and D5 are all 0, just as E1, E2, E4 and E5 below are all 1. Different names
     * often share a value in this table, so a number seen at run time cannot be traced back to one
     * field.
     */
    public static final int attrD1 = 0;
    public static final int attrD2 = 0;
    public static final int attrD4 = 0;
    public static final int attrD5 = 0;
    public static final int attrD6 = 5;
    public static final int attrD7 = 41;
    public static final int attrE0 = 21;
    public static final int attrE1 = 1;
    public static final int attrE2 = 1;
    public static final int attrE4 = 1;
    public static final int attrE5 = 1;
    public static final int attrE6 = 6;
    public static final int attrE7 = 42;
    public static final int attrF0 = 23;
    public static final int attrF2 = 2;
    public static final int attrF3 = 0;
    public static final int attrF4 = 2;
    public static final int attrF5 = 2;
    public static final int attrF6 = 7;
    public static final int attrF7 = 43;
    /**
     * The fields with no trailing digit count G to Z as 0 to 19 with no gap, so Z is 19 because it
     * sits 19 letters after G. The lowercase ones restart twice: l to t count 0 to 8, and w to y
     * count 0 to 2.
     */
    public static final int attrG = 0;
    public static final int attrG1 = 0;
    public static final int attrG2 = 3;
    public static final int attrG3 = 1;
    public static final int attrG4 = 3;
    public static final int attrG5 = 3;
    public static final int attrG6 = 8;
    public static final int attrG7 = 44;
    public static final int attrH = 1;
    public static final int attrH1 = 1;
    public static final int attrH2 = 4;
    public static final int attrH3 = 2;
    public static final int attrH4 = 4;
    public static final int attrH5 = 4;
    public static final int attrH6 = 9;
    public static final int attrH7 = 45;
    public static final int attrI = 2;
    public static final int attrI1 = 2;
    public static final int attrI2 = 5;
    public static final int attrI3 = 3;
    public static final int attrI4 = 5;
    public static final int attrI5 = 5;
    public static final int attrI6 = 10;
    public static final int attrI7 = 46;
    public static final int attrJ = 3;
    public static final int attrJ3 = 4;
    public static final int attrJ4 = 6;
    public static final int attrJ5 = 6;
    /**
     * I6, J6 and K6 step by two, holding 10, 12 and 14, whereas A6 through I6 step by one from 2.
     * The next field ending in 6, M6, falls back to 0.
     */
    public static final int attrJ6 = 12;
    public static final int attrJ7 = 47;
    public static final int attrK = 4;
    /**
     * K2 restarts the count for fields ending in 2 at 0 and reaches Z2 at 15 with no gap, after D2
     * to I2 counted 0 to 5. Later, c2 and then h2 to j2 each restart at 0 again.
     */
    public static final int attrK2 = 0;
    /**
     * K3 is 6 while J3 just above is 4, so 5 is skipped in this uppercase run. A3 to C3 hold 7 to
     * 9, the same values as L3 to N3 below.
     */
    public static final int attrK3 = 6;
    public static final int attrK4 = 7;
    public static final int attrK5 = 7;
    public static final int attrK6 = 14;
    public static final int attrK7 = 48;
    public static final int attrL = 5;
    public static final int attrL0 = 0;
    public static final int attrL2 = 1;
    public static final int attrL3 = 7;
    public static final int attrL4 = 8;
    public static final int attrL5 = 8;
    public static final int attrL7 = 49;
    public static final int attrM = 6;
    public static final int attrM0 = 1;
    public static final int attrM2 = 2;
    public static final int attrM3 = 8;
    public static final int attrM4 = 9;
    public static final int attrM5 = 9;
    /**
     * M6 and O6 are both 0, and P6 to Z6 then run from 1 to 11, so one value can appear twice
     * within a single suffix group, not only across groups.
     */
    public static final int attrM6 = 0;
    public static final int attrM7 = 50;
    public static final int attrN = 7;
    public static final int attrN0 = 2;
    public static final int attrN2 = 3;
    public static final int attrN3 = 9;
    public static final int attrN4 = 10;
    public static final int attrN7 = 51;
    public static final int attrO = 8;
    public static final int attrO0 = 3;
    public static final int attrO2 = 4;
    public static final int attrO3 = 10;
    public static final int attrO4 = 11;
    public static final int attrO6 = 0;
    public static final int attrO7 = 52;
    public static final int attrP = 9;
    public static final int attrP0 = 4;
    public static final int attrP2 = 5;
    public static final int attrP4 = 12;
    public static final int attrP6 = 1;
    public static final int attrP7 = 53;
    public static final int attrQ = 10;
    public static final int attrQ0 = 5;
    public static final int attrQ2 = 6;
    public static final int attrQ4 = 13;
    public static final int attrQ6 = 2;
    public static final int attrQ7 = 54;
    public static final int attrR = 11;
    public static final int attrR0 = 6;
    public static final int attrR2 = 7;
    public static final int attrR6 = 3;
    public static final int attrR7 = 55;
    public static final int attrS = 12;
    public static final int attrS0 = 7;
    public static final int attrS2 = 8;
    public static final int attrS3 = 0;
    public static final int attrS6 = 4;
    public static final int attrS7 = 56;
    public static final int attrT = 13;
    public static final int attrT0 = 8;
    public static final int attrT2 = 9;
    public static final int attrT3 = 1;
    public static final int attrT6 = 5;
    public static final int attrT7 = 57;
    public static final int attrU = 14;
    public static final int attrU0 = 9;
    public static final int attrU2 = 10;
    public static final int attrU6 = 6;
    public static final int attrU7 = 58;
    public static final int attrV = 15;
    public static final int attrV0 = 10;
    public static final int attrV2 = 11;
    public static final int attrV3 = 0;
    public static final int attrV6 = 7;
    public static final int attrV7 = 59;
    public static final int attrW = 16;
    public static final int attrW0 = 11;
    public static final int attrW2 = 12;
    public static final int attrW3 = 1;
    /**
     * W5 to Z5 restart at 0 and count to 3, after D5 to M5 counted 0 to 9. In lowercase, f5 is 0
     * on its own, j5 to s5 count 0 to 9, and v5 to z5 count 2 to 6.
     */
    public static final int attrW5 = 0;
    public static final int attrW6 = 8;
    /**
     * W7 is 62 while V7 just above is 59, so no field ending in 7 holds 60 or 61.
     */
    public static final int attrW7 = 62;
    public static final int attrX = 17;
    public static final int attrX0 = 12;
    public static final int attrX2 = 13;
    public static final int attrX5 = 1;
    public static final int attrX6 = 9;
    public static final int attrX7 = 63;
    public static final int attrY = 18;
    public static final int attrY0 = 13;
    /**
     * Y1 and Z1 restart the count for fields ending in 1 at 0 and 1, as D1 and E1 and then G1 to
     * I1 did before them. Lowercase a1 then starts at 15.
     */
    public static final int attrY1 = 0;
    public static final int attrY2 = 14;
    public static final int attrY5 = 2;
    public static final int attrY6 = 10;
    public static final int attrY7 = 64;
    public static final int attrZ = 19;
    public static final int attrZ0 = 14;
    public static final int attrZ1 = 1;
    public static final int attrZ2 = 15;
    public static final int attrZ3 = 0;
    public static final int attrZ4 = 0;
    public static final int attrZ5 = 3;
    public static final int attrZ6 = 11;
    public static final int attrZ7 = 65;
    /**
     * a0 and b0 reuse 20 and 21, the values of D0 and E0. The lowercase run f0 to h0 restarts at
     * 0, and j0 to z0 restarts once more and counts 0 to 16.
     */
    public static final int attra0 = 20;
    public static final int attra1 = 15;
    public static final int attra3 = 16;
    public static final int attra4 = 1;
    public static final int attra6 = 4;
    public static final int attra7 = 12;
    /**
     * a8 to f8 hold 66 to 71, the numbers that follow Z7's 65, instead of starting at 0. No field
     * named g8 exists, and h8 to j8 restart at 0.
     */
    public static final int attra8 = 66;
    public static final int attrb0 = 21;
    public static final int attrb1 = 16;
    /**
     * b3 is 19 while a3 just above is 16, so 17 and 18 are skipped. c3 and d3 then go on at 20 and
     * 21.
     */
    public static final int attrb3 = 19;
    public static final int attrb4 = 2;
    public static final int attrb6 = 5;
    public static final int attrb7 = 13;
    public static final int attrb8 = 67;
    public static final int attrc1 = 17;
    public static final int attrc2 = 0;
    public static final int attrc3 = 20;
    public static final int attrc6 = 6;
    public static final int attrc7 = 14;
    public static final int attrc8 = 68;
    public static final int attrd1 = 18;
    public static final int attrd3 = 21;
    public static final int attrd4 = 0;
    public static final int attrd6 = 7;
    public static final int attrd7 = 15;
    public static final int attrd8 = 69;
    public static final int attre1 = 19;
    public static final int attre4 = 1;
    public static final int attre6 = 8;
    public static final int attre7 = 16;
    public static final int attre8 = 70;
    public static final int attrf0 = 0;
    public static final int attrf1 = 20;
    public static final int attrf3 = 0;
    public static final int attrf4 = 2;
    public static final int attrf5 = 0;
    public static final int attrf6 = 9;
    public static final int attrf7 = 17;
    public static final int attrf8 = 71;
    public static final int attrg0 = 1;
    public static final int attrg1 = 21;
    public static final int attrg3 = 1;
    public static final int attrg6 = 10;
    public static final int attrg7 = 18;
    public static final int attrh0 = 2;
    public static final int attrh1 = 22;
    public static final int attrh2 = 0;
    public static final int attrh3 = 2;
    public static final int attrh6 = 11;
    public static final int attrh7 = 19;
    public static final int attrh8 = 0;
    public static final int attri1 = 23;
    public static final int attri2 = 1;
    public static final int attri3 = 3;
    public static final int attri4 = 0;
    public static final int attri6 = 12;
    public static final int attri7 = 20;
    public static final int attri8 = 1;
    public static final int attrj0 = 0;
    public static final int attrj1 = 24;
    public static final int attrj2 = 2;
    public static final int attrj4 = 1;
    public static final int attrj5 = 0;
    public static final int attrj6 = 13;
    public static final int attrj7 = 21;
    public static final int attrj8 = 2;
    public static final int attrk0 = 1;
    public static final int attrk1 = 25;
    public static final int attrk3 = 1;
    public static final int attrk4 = 2;
    public static final int attrk5 = 1;
    public static final int attrk6 = 14;
    public static final int attrk7 = 22;
    public static final int attrl = 0;
    public static final int attrl0 = 2;
    public static final int attrl1 = 26;
    public static final int attrl3 = 2;
    public static final int attrl4 = 3;
    public static final int attrl5 = 2;
    public static final int attrl6 = 15;
    public static final int attrl7 = 23;
    public static final int attrm = 1;
    public static final int attrm0 = 3;
    public static final int attrm1 = 27;
    public static final int attrm3 = 3;
    public static final int attrm4 = 4;
    public static final int attrm5 = 3;
    public static final int attrm6 = 16;
    public static final int attrm7 = 24;
    public static final int attrn = 2;
    public static final int attrn0 = 4;
    public static final int attrn1 = 28;
    public static final int attrn3 = 4;
    public static final int attrn5 = 4;
    public static final int attrn6 = 17;
    public static final int attrn7 = 25;
    public static final int attro = 3;
    public static final int attro0 = 5;
    public static final int attro1 = 29;
    public static final int attro3 = 6;
    public static final int attro5 = 5;
    public static final int attro6 = 18;
    public static final int attro7 = 26;
    public static final int attrp = 4;
    public static final int attrp0 = 6;
    public static final int attrp1 = 30;
    public static final int attrp3 = 7;
    public static final int attrp5 = 6;
    public static final int attrp6 = 19;
    public static final int attrp7 = 27;
    public static final int attrq = 5;
    public static final int attrq0 = 7;
    public static final int attrq1 = 31;
    public static final int attrq3 = 8;
    public static final int attrq5 = 7;
    public static final int attrq6 = 20;
    public static final int attrq7 = 28;
    public static final int attrr = 6;
    public static final int attrr0 = 8;
    public static final int attrr1 = 32;
    public static final int attrr3 = 9;
    public static final int attrr5 = 8;
    public static final int attrr6 = 21;
    public static final int attrr7 = 29;
    public static final int attrs = 7;
    public static final int attrs0 = 9;
    public static final int attrs1 = 33;
    public static final int attrs5 = 9;
    public static final int attrs6 = 22;
    public static final int attrs7 = 30;
    public static final int attrt = 8;
    public static final int attrt0 = 10;
    public static final int attrt1 = 34;
    /**
     * t3 to z3 count 0 to 6 with no gap. Before them, f3 to i3 count 0 to 3, k3 falls back to 1,
     * and n3 at 4 is followed by o3 at 6.
     */
    public static final int attrt3 = 0;
    public static final int attrt6 = 23;
    public static final int attrt7 = 31;
    public static final int attru0 = 11;
    public static final int attru1 = 35;
    public static final int attru3 = 1;
    public static final int attru6 = 24;
    public static final int attru7 = 32;
    public static final int attrv0 = 12;
    public static final int attrv1 = 36;
    public static final int attrv3 = 2;
    public static final int attrv5 = 2;
    public static final int attrv6 = 25;
    public static final int attrv7 = 33;
    public static final int attrw = 0;
    public static final int attrw0 = 13;
    public static final int attrw1 = 37;
    public static final int attrw3 = 3;
    public static final int attrw5 = 3;
    public static final int attrw6 = 26;
    public static final int attrw7 = 34;
    public static final int attrx = 1;
    public static final int attrx0 = 14;
    /**
     * x1 is 39 while w1 just above is 37. Apart from that step, the lowercase fields ending in 1
     * climb by one from a1 at 15 to z1 at 41.
     */
    public static final int attrx1 = 39;
    public static final int attrx3 = 4;
    public static final int attrx4 = 0;
    public static final int attrx5 = 4;
    public static final int attrx7 = 35;
    public static final int attry = 2;
    public static final int attry0 = 15;
    public static final int attry1 = 40;
    public static final int attry3 = 5;
    public static final int attry4 = 1;
    public static final int attry5 = 5;
    /**
     * y6 and z6 restart at 0 and 1 after w6 at 26. No field is named x6, so the run a6 to w6,
     * which counts 4 to 26, ends at w6.
     */
    public static final int attry6 = 0;
    public static final int attry7 = 36;
    public static final int attrz0 = 16;
    public static final int attrz1 = 41;
    public static final int attrz3 = 6;
    public static final int attrz4 = 2;
    public static final int attrz5 = 6;
    public static final int attrz6 = 1;
    public static final int attrz7 = 37;
    /**
     * Holds 29 values in rising order, so the valid indices run from 0 to 28: styleablea[0] is
     * 0x7f04004c, styleablea[28] is 0x7f040594, and index 29 throws
     * ArrayIndexOutOfBoundsException. Indices 3 to 8 hold the six consecutive values 0x7f04017c to
     * 0x7f040181, which styleablek8 also contains.
     */
    public static final int[] styleablea = {0x7f04004c, 0x7f040053, 0x7f040054, 0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f0401c8, 0x7f0401e8, 0x7f0401e9, 0x7f04020a, 0x7f04028a, 0x7f040292, 0x7f040299, 0x7f04029a, 0x7f04029e, 0x7f0402b2, 0x7f0402cf, 0x7f040353, 0x7f0403ec, 0x7f040428, 0x7f040439, 0x7f04043a, 0x7f0404dd, 0x7f0404e1, 0x7f040586, 0x7f040594};
    /**
     * A one-element array. Its only value, 0x10100b3, is also the first entry of styleableS1,
     * styleablex2 and styleableS4, so the same number can stand at index 0 of several arrays.
     */
    public static final int[] styleableb = {0x10100b3};
    /**
     * The single value 0x101013f also sits at index 0 of styleableI0 and inside styleableN1 and
     * styleablel8.
     */
    public static final int[] styleablec = {0x101013f};
    /**
     * Empty, so length is 0: a loop over it runs no times, and any index, even 0, throws
     * ArrayIndexOutOfBoundsException. styleablez further down is empty too, but each initializer
     * creates its own array object.
     */
    public static final int[] styleabled = {};
    /**
     * Six values whose first and last, 0x7f04004c and 0x7f040594, are also the first and last of
     * styleablea. Its other entries 0x7f04028a and 0x7f0404e1 appear in styleablea as well, at
     * indices 13 and 26.
     */
    public static final int[] styleablee = {0x7f04004c, 0x7f040053, 0x7f04011b, 0x7f04028a, 0x7f0404e1, 0x7f040594};
    public static final int[] styleablef = {0x7f04022b, 0x7f0402ba};
    /**
     * Eight values. The first, 0x10100f2, is also the entry at index 1 of both styleableU5 and
     * styleables8.
     */
    public static final int[] styleableg = {0x10100f2, 0x7f0400ba, 0x7f0400bd, 0x7f040347, 0x7f040348, 0x7f0403e7, 0x7f0404a2, 0x7f0404aa};
    /**
     * The same six values in the same order as styleableP5, but written as a separate initializer,
     * so the two are different array objects: == between them is false while Arrays.equals is
     * true, and writing to one leaves the other unchanged.
     */
    public static final int[] styleableh = {0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d};
    /**
     * 0x1010199 sits at index 1 here but at index 0 in styleablej and styleableQ5, so the index of
     * a value depends on which array is read.
     */
    public static final int[] styleablei = {0x10100d0, 0x1010199};
    public static final int[] styleablej = {0x1010199, 0x1010449, 0x101044a, 0x101044b};
    public static final int[] styleablek = {0x10100d4, 0x101048f, 0x1010540, 0x7f04020a, 0x7f04022c, 0x7f04033c, 0x7f04033d, 0x7f04033e, 0x7f0404d3};
    public static final int[] styleableu = {0x7f0404ca, 0x7f0404cb, 0x7f0404cf, 0x7f0404d0};
    public static final int[] styleablev = {0x7f040338, 0x7f040339, 0x7f04033a};
    public static final int[] styleablez = {};
    public static final int[] styleableA = {0x1010119, 0x7f0404be, 0x7f040583, 0x7f040584};
    public static final int[] styleableB = {0x1010142, 0x7f04057d, 0x7f04057e, 0x7f04057f};
    public static final int[] styleableC = {0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393};
    /**
     * Twenty-two values starting with 0x1010034, the value that also opens styleableC,
     * styleableK0, styleableg5, styleableh5, styleablel8, styleableg8 and styleablec4. The run
     * 0x7f0401f5 to 0x7f0401fd leaves out 0x7f0401f9, which styleableU1 holds.
     */
    public static final int[] styleableD = {0x1010034, 0x7f040046, 0x7f040047, 0x7f040048, 0x7f040049, 0x7f04004a, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f04020e, 0x7f04024d, 0x7f040271, 0x7f04027b, 0x7f0402ec, 0x7f040340, 0x7f04052c, 0x7f040563};
    /**
     * The longest array here. Only its first two entries, 0x1010057 and 0x10100ae, lie outside the
     * 0x7f04xxxx range, and 0x10100ae also opens styleablep4.
     */
    public static final int[] styleableE = {0x1010057, 0x10100ae, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000e, 0x7f04000f, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040021, 0x7f040022, 0x7f040023, 0x7f040027, 0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04002d, 0x7f040043, 0x7f04007d, 0x7f0400b2, 0x7f0400b3, 0x7f0400b4, 0x7f0400b5, 0x7f0400b6, 0x7f0400bf, 0x7f0400c0, 0x7f0400e2, 0x7f0400ed, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012c, 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040148, 0x7f04014a, 0x7f040160, 0x7f04018b, 0x7f0401de, 0x7f0401e3, 0x7f0401e4, 0x7f0401eb, 0x7f0401f0, 0x7f040201, 0x7f040202, 0x7f040206, 0x7f040207, 0x7f040209, 0x7f040299, 0x7f0402ac, 0x7f040343, 0x7f040344, 0x7f040345, 0x7f040346, 0x7f040349, 0x7f04034a, 0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f04040a, 0x7f04040b, 0x7f04040c, 0x7f040427, 0x7f040429, 0x7f04044f, 0x7f040451, 0x7f040452, 0x7f040453, 0x7f040481, 0x7f040484, 0x7f040486, 0x7f040487, 0x7f0404b5, 0x7f0404b6, 0x7f040506, 0x7f040543, 0x7f040545, 0x7f040546, 0x7f040547, 0x7f040549, 0x7f04054a, 0x7f04054b, 0x7f04054c, 0x7f040557, 0x7f040558, 0x7f040597, 0x7f040598, 0x7f04059a, 0x7f04059b, 0x7f0405db, 0x7f0405eb, 0x7f0405ec, 0x7f0405ed, 0x7f0405ee, 0x7f0405ef, 0x7f0405f0, 0x7f0405f1, 0x7f0405f2, 0x7f0405f3, 0x7f0405f4};
    /**
     * Twenty-two values. The run from 0x7f040057 to 0x7f040065 skips 0x7f04005c, so the entries
     * after the gap sit one lower than an unbroken run would place them: 0x7f04005d is at index 6,
     * not 7.
     */
    public static final int[] styleableF = {0x7f04004d, 0x7f040057, 0x7f040058, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f040061, 0x7f040062, 0x7f040063, 0x7f040064, 0x7f040065, 0x7f04029b, 0x7f04029c, 0x7f0403a0, 0x7f0403f4, 0x7f0403f6, 0x7f0405d9, 0x7f0405da};
    public static final int[] styleablec0 = {0x1010139, 0x7f04028f, 0x7f0402b3, 0x7f0403af, 0x7f04049a, 0x7f04049c, 0x7f0405a3, 0x7f0405a6, 0x7f0405ab};
    public static final int[] styleabled0 = {0x7f040028, 0x7f040055, 0x7f04020a, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f040293, 0x7f0403a9, 0x7f0403eb, 0x7f040403, 0x7f040405, 0x7f040406, 0x7f04045d};
    public static final int[] styleablee0 = {0x1010140, 0x7f040172, 0x7f0402c9};
    public static final int[] styleablei0 = {0x101011f, 0x1010120, 0x1010440, 0x7f040055, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f040283, 0x7f04036c, 0x7f04036d, 0x7f04036e, 0x7f040403, 0x7f040405, 0x7f040406, 0x7f040409, 0x7f04048b, 0x7f040493, 0x7f040498};
    public static final int[] styleableG0 = {0x7f040031};
    public static final int[] styleableH0 = {0x7f04044e, 0x7f040496};
    /**
     * Thirteen values. The block 0x7f040182 to 0x7f040188 appears here without 0x7f040184 and
     * 0x7f040187, which styleablet5 includes, so 0x7f040182 is at index 8 here but at index 0 in
     * styleablet5.
     */
    public static final int[] styleableI0 = {0x101013f, 0x1010140, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0, 0x7f040182, 0x7f040183, 0x7f040185, 0x7f040186, 0x7f040188};
    public static final int[] styleableJ0 = {0x1010108, 0x7f0400df, 0x7f0400e0, 0x7f0400e1};
    public static final int[] styleableK0 = {0x1010034, 0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f0400e5, 0x7f0400e6, 0x7f0400ea, 0x7f0400eb, 0x7f0400ee, 0x7f0400ef, 0x7f0400f0, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040101, 0x7f040114, 0x7f040115, 0x7f040116, 0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04021c, 0x7f040290, 0x7f04029f, 0x7f0402a4, 0x7f040461, 0x7f04048b, 0x7f040493, 0x7f04049e, 0x7f040559, 0x7f040568};
    public static final int[] styleableA1 = {0x7f0400e4, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f040488, 0x7f0404ab, 0x7f0404ad};
    public static final int[] styleableB1 = {0x7f0402b4, 0x7f0402b6, 0x7f0402b7};
    public static final int[] styleableC1 = {0x7f040110, 0x7f040113};
    public static final int[] styleableF1 = {0x7f040111, 0x7f04038c, 0x7f040489};
    public static final int[] styleableJ1 = {0x7f04011f, 0x7f040120, 0x7f040121, 0x7f040189, 0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235, 0x7f04023d, 0x7f04027d, 0x7f0403a4, 0x7f04047a, 0x7f04047c, 0x7f0404d4, 0x7f040586, 0x7f040588, 0x7f040589, 0x7f040590, 0x7f040593, 0x7f040596};
    public static final int[] styleableK1 = {0x7f0402fa, 0x7f0402fb};
    public static final int[] styleableL1 = {0x10101a5, 0x101031f, 0x1010647, 0x7f040032, 0x7f0402e6};
    public static final int[] styleableM1 = {0x1010107, 0x7f0400b7, 0x7f0400c1, 0x7f0400c2};
    /**
     * The long run from 0x7f0402fc to 0x7f040333 is complete except for 0x7f04032a, so every entry
     * after that point is one index lower than an unbroken run would give. 0x7f04032a appears in
     * styleableS1 instead.
     */
    public static final int[] styleableN1 = {0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6, 0x10103fa, 0x1010440, 0x7f040036, 0x7f040039, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400dd, 0x7f040177, 0x7f040178, 0x7f0401f4, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f04026e, 0x7f04026f, 0x7f040286, 0x7f0402fc, 0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f04031e, 0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322, 0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040336, 0x7f04033b, 0x7f0403e1, 0x7f0403e2, 0x7f040413, 0x7f04041b, 0x7f040420, 0x7f040449, 0x7f04044a, 0x7f04044b, 0x7f0405ae, 0x7f0405b0, 0x7f0405b2, 0x7f0405e1};
    /**
     * Shares the run from 0x7f0402fc to 0x7f040333 with styleableN1, again without 0x7f04032a, but
     * adds 0x7f040337, which neither styleableN1 nor styleableQ1 contains.
     */
    public static final int[] styleableO1 = {0x10100c4, 0x10100d5, 0x10100d6, 0x10100d7, 0x10100d8, 0x10100d9, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f6, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10103b3, 0x10103b4, 0x10103b5, 0x10103b6, 0x1010440, 0x101053b, 0x101053c, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400dd, 0x7f040105, 0x7f040106, 0x7f040107, 0x7f040108, 0x7f040109, 0x7f040174, 0x7f040177, 0x7f040178, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f04026e, 0x7f04026f, 0x7f040286, 0x7f0402f4, 0x7f0402fc, 0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f04031e, 0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322, 0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040336, 0x7f040337, 0x7f04033b};
    public static final int[] styleableP1 = {0x7f04017a, 0x7f04041f};
    /**
     * The same long run here also lacks 0x7f04030e and 0x7f040325, besides 0x7f04032a, so an index
     * that is right for styleableN1 points at a different value in this array past those gaps.
     */
    public static final int[] styleableQ1 = {0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10101b5, 0x10101b6, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6, 0x10103fa, 0x1010440, 0x7f040036, 0x7f040039, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400dd, 0x7f040173, 0x7f040177, 0x7f040178, 0x7f0401dc, 0x7f0401f4, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267, 0x7f040268, 0x7f040269, 0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f04026e, 0x7f04026f, 0x7f040286, 0x7f0402fc, 0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f04031e, 0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322, 0x7f040323, 0x7f040324, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040336, 0x7f04033b, 0x7f0403e1, 0x7f0403e2, 0x7f040413, 0x7f04041b, 0x7f040420, 0x7f04044b, 0x7f0405b0, 0x7f0405b2};
    public static final int[] styleableR1 = {0x7f0402e5, 0x7f0404d2};
    public static final int[] styleableS1 = {0x10100b3, 0x7f0402f7, 0x7f0402f8, 0x7f0402f9, 0x7f04032a, 0x7f040334, 0x7f040335};
    public static final int[] styleableT1 = {0x7f040041, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb, 0x7f0403ab};
    public static final int[] styleableU1 = {0x7f04003f, 0x7f040040, 0x7f040066, 0x7f040127, 0x7f0401f9, 0x7f040282, 0x7f0404b4, 0x7f04056e};
    /**
     * Holds only 0x7f04020a. The same value sits at index 12 in styleablea, at index 1 in
     * styleableW1, and in styleablek, styleabled0 and several other arrays.
     */
    public static final int[] styleableV1 = {0x7f04020a};
    public static final int[] styleableW1 = {0x7f04011e, 0x7f04020a, 0x7f040236, 0x7f040237, 0x7f040290, 0x7f04049e, 0x7f0404a3};
    public static final int[] styleableX1 = {0x7f04006a, 0x7f04006b};
    public static final int[] styleablea2 = {0x101000e, 0x7f040055, 0x7f040056, 0x7f04007c, 0x7f04020a, 0x7f04021c, 0x7f040245, 0x7f040246, 0x7f040290, 0x7f04029d, 0x7f0403a2, 0x7f040438, 0x7f040461, 0x7f04048b, 0x7f040493, 0x7f04049e, 0x7f0405d3};
    /**
     * Holds only 0x7f04006a, the first of the two values in styleableX1.
     */
    public static final int[] styleableb2 = {0x7f04006a};
    public static final int[] styleabled2 = {0x7f0402da, 0x7f040341};
    public static final int[] styleablee2 = {0x7f040272, 0x7f040273, 0x7f040274, 0x7f040275, 0x7f040276, 0x7f040277, 0x7f040278};
    public static final int[] styleablef2 = {0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040270, 0x7f040279, 0x7f04027b, 0x7f04027c, 0x7f0405b7};
    public static final int[] styleableg2 = {0x1010109, 0x1010200, 0x7f04027f};
    public static final int[] styleablek2 = {0x1010003, 0x10100d0, 0x10100d1};
    /**
     * The same as styleablek2 without its middle entry, so 0x10100d1 is at index 1 here but at
     * index 2 there.
     */
    public static final int[] styleablel2 = {0x1010003, 0x10100d1};
    public static final int[] styleablem2 = {0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513};
    public static final int[] styleablen2 = {0x10101a5, 0x1010514};
    public static final int[] styleableo2 = {0x7f040034, 0x7f040076, 0x7f04008f, 0x7f04018a, 0x7f0401bf, 0x7f0402ad, 0x7f0402ae, 0x7f0402af, 0x7f0402b0, 0x7f040401, 0x7f04046f, 0x7f040470, 0x7f040473, 0x7f0405e3};
    public static final int[] styleablep2 = {0x7f04036c, 0x7f04036d, 0x7f04036e, 0x7f040403, 0x7f040405, 0x7f040406, 0x7f040409};
    public static final int[] styleableq2 = {0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f0401c1, 0x7f040281, 0x7f0403e1, 0x7f0403e3, 0x7f0405ae, 0x7f0405b0, 0x7f0405b2};
    /**
     * Twenty-one values whose first sixteen match styleablet2 one for one. They part at index 16,
     * which holds 0x7f0405e5 here and 0x7f0405e4 there, and each then ends with a run of five
     * consecutive values.
     */
    public static final int[] styleabler2 = {0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f0401c1, 0x7f040281, 0x7f0403e1, 0x7f0403e3, 0x7f0405b0, 0x7f0405b2, 0x7f0405e5, 0x7f0405e6, 0x7f0405e7, 0x7f0405e8, 0x7f0405e9};
    public static final int[] styleables2 = {0x7f0401c1, 0x7f0401f4, 0x7f040281, 0x7f0402e3, 0x7f0403e3, 0x7f040413, 0x7f040415, 0x7f040416, 0x7f040417, 0x7f040418, 0x7f0404ae, 0x7f0405b0};
    public static final int[] styleablet2 = {0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f0401c1, 0x7f040281, 0x7f0403e1, 0x7f0403e3, 0x7f0405b0, 0x7f0405b2, 0x7f0405e4, 0x7f0405e5, 0x7f0405e6, 0x7f0405e7, 0x7f0405e8};
    public static final int[] styleableu2 = {0x7f040281, 0x7f0403e3, 0x7f0403e4, 0x7f0403e5, 0x7f0403f7, 0x7f0403f9, 0x7f0403fa, 0x7f0405b4, 0x7f0405b5, 0x7f0405b6, 0x7f0405dd, 0x7f0405de, 0x7f0405df};
    /**
     * The run from 0x7f0402fc to 0x7f040333 here lacks 0x7f04031e as well as 0x7f04032a;
     * 0x7f04031e is found in styleableX4. Its last four values, from 0x7f0403a1 to 0x7f0403b2,
     * appear in none of styleableN1, styleableO1 or styleableQ1.
     */
    public static final int[] styleablev2 = {0x10100c4, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x10103b5, 0x10103b6, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f0400dd, 0x7f040177, 0x7f040178, 0x7f040286, 0x7f0402fc, 0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030e, 0x7f04030f, 0x7f040310, 0x7f040311, 0x7f040312, 0x7f040313, 0x7f040314, 0x7f040315, 0x7f040316, 0x7f040317, 0x7f040318, 0x7f040319, 0x7f04031a, 0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322, 0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032b, 0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040336, 0x7f04033b, 0x7f0403a1, 0x7f0403a6, 0x7f0403ae, 0x7f0403b2};
    public static final int[] styleablew2 = {0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f0401e9, 0x7f0401ee, 0x7f0403a7, 0x7f04049d};
    public static final int[] styleablex2 = {0x10100b3, 0x10100f4, 0x10100f5, 0x1010181};
    public static final int[] styleabley2 = {0x7f0402b1, 0x7f0402b5};
    public static final int[] styleablez2 = {0x10102ac, 0x10102ad};
    /**
     * Four consecutive values, so index i holds 0x7f04004e + i; for example, index 3 holds
     * 0x7f040051.
     */
    public static final int[] styleableA2 = {0x7f04004e, 0x7f04004f, 0x7f040050, 0x7f040051};
    public static final int[] styleableB2 = {0x7f040370, 0x7f040371, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375};
    public static final int[] styleableC2 = {0x1010220, 0x101048c, 0x7f0404a6, 0x7f0404a7, 0x7f0404a8, 0x7f0404a9};
    /**
     * Its first entry 0x10100d4, together with its entries 6 and 7, 0x7f040055 and 0x7f040056,
     * makes up all of styleableq8. Index 8 holds 0x7f040193, the one value that styleablei5 leaves
     * out of its run.
     */
    public static final int[] styleableJ2 = {0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f040055, 0x7f040056, 0x7f040193, 0x7f04020a, 0x7f04029e, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a5, 0x7f0402a6, 0x7f040461, 0x7f04048b, 0x7f040493, 0x7f0404d5, 0x7f0404d6, 0x7f040595};
    public static final int[] styleablee3 = {0x101000e, 0x7f0400e3, 0x7f040488, 0x7f0404ad};
    public static final int[] styleablej3 = {0x101020d, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1, 0x7f0403f2, 0x7f040450, 0x7f0405f6, 0x7f0405f7, 0x7f0405f8};
    public static final int[] styleables3 = {0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0402c7, 0x7f0402d3, 0x7f0402d4, 0x7f0402db, 0x7f0402dc, 0x7f0402e0};
    public static final int[] styleableD3 = {0x10101e5, 0x7f0400cd, 0x7f0400e5, 0x7f0400e7, 0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f040461, 0x7f04048b, 0x7f040493, 0x7f0404cc, 0x7f0404d5, 0x7f0404d6};
    /**
     * Eleven values: 0x7f0400c1 is at index 5 and 0x7f0405d5 at index 10, the two values that
     * styleableR3 holds at indices 0 and 1.
     */
    public static final int[] styleableE3 = {0x1010107, 0x7f0400b7, 0x7f0400b9, 0x7f0400bb, 0x7f0400bc, 0x7f0400c1, 0x7f0400dc, 0x7f0400ec, 0x7f040220, 0x7f040227, 0x7f0405d5};
    public static final int[] styleableP3 = {0x7f0404cd, 0x7f0404ce};
    public static final int[] styleableQ3 = {0x7f0401ea, 0x7f0401ec, 0x7f0401ed, 0x7f0401ef, 0x7f0402ed};
    public static final int[] styleableR3 = {0x7f0400c1, 0x7f0405d5};
    /**
     * The pair 0x7f04048b and 0x7f040493 also occurs as adjacent entries in styleableK0,
     * styleablea2, styleableJ2, styleableN6 and others, each time at that array's own index.
     */
    public static final int[] styleableU3 = {0x7f04048b, 0x7f040493};
    public static final int[] styleableX3 = {0x7f040571, 0x7f040572, 0x7f040573, 0x7f0405a7, 0x7f0405a8, 0x7f0405a9};
    public static final int[] styleableY3 = {0x10104b6, 0x101057f, 0x7f040340};
    /**
     * Matches styleableY3 except at index 0, where 0x1010034 takes the place of 0x10104b6; indices
     * 1 and 2 hold the same values in both.
     */
    public static final int[] styleablec4 = {0x1010034, 0x101057f, 0x7f040340};
    public static final int[] styleableg4 = {0x7f040112, 0x7f0402e4};
    public static final int[] styleableh4 = {0x7f040354, 0x7f040356, 0x7f0403eb, 0x7f0404de, 0x7f040587};
    public static final int[] styleablen4 = {0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0};
    public static final int[] styleableo4 = {0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f040010, 0x7f040024, 0x7f040026, 0x7f040033, 0x7f04017b, 0x7f0402a5, 0x7f0402a6, 0x7f0403f5, 0x7f04049b, 0x7f04059d};
    public static final int[] styleablep4 = {0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f040437, 0x7f0404d7};
    /**
     * Six consecutive values, so index i holds 0x7f0403b3 + i; index 5 is 0x7f0403b8.
     */
    public static final int[] styleableq4 = {0x7f0403b3, 0x7f0403b4, 0x7f0403b5, 0x7f0403b6, 0x7f0403b7, 0x7f0403b8};
    public static final int[] styleabler4 = {0x7f040036, 0x7f040039, 0x7f0401f4, 0x7f0403e0, 0x7f0403e2, 0x7f040413, 0x7f040449, 0x7f04044a, 0x7f04044b, 0x7f0405b0};
    public static final int[] styleables4 = {0x7f0403f8, 0x7f0403fb};
    public static final int[] styleablet4 = {0x7f04003c, 0x7f0401c0, 0x7f0402f4, 0x7f0403b9, 0x7f0403e1, 0x7f04049f};
    public static final int[] styleableu4 = {0x7f0401d2, 0x7f0402f5};
    public static final int[] styleablev4 = {0x7f040529, 0x7f04052a, 0x7f04052b};
    public static final int[] styleablew4 = {0x1010155, 0x1010159, 0x10101a5, 0x7f04036b, 0x7f04048b};
    public static final int[] styleableC4 = {0x7f040055, 0x7f04020a, 0x7f0402c4, 0x7f0402c6, 0x7f0402cb, 0x7f0402cc, 0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402de, 0x7f0402df, 0x7f0402e0, 0x7f0402e9, 0x7f0403a8};
    public static final int[] styleableR4 = {0x7f040289, 0x7f0402ce, 0x7f0403aa, 0x7f040403, 0x7f040409};
    public static final int[] styleableS4 = {0x10100b3, 0x10100d4, 0x10100dd, 0x101011f, 0x7f04007f, 0x7f0401ec, 0x7f0401ed, 0x7f0401ff, 0x7f04020a, 0x7f040289, 0x7f0402c6, 0x7f0402c8, 0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402d7, 0x7f0402d8, 0x7f0402d9, 0x7f0402dd, 0x7f0402e0, 0x7f0402e1, 0x7f0403a8, 0x7f04048b, 0x7f040493, 0x7f0404d8, 0x7f0404d9, 0x7f0404da, 0x7f0404db, 0x7f04059e};
    public static final int[] styleableT4 = {0x7f04010f, 0x7f040527};
    public static final int[] styleableU4 = {0x7f040042, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f04033f, 0x7f04039d, 0x7f0403a5, 0x7f0403e6, 0x7f0403f0, 0x7f0403fd, 0x7f04046e, 0x7f0404b8, 0x7f0404b9, 0x7f0404ba, 0x7f0404bb, 0x7f0404bc, 0x7f04059f, 0x7f0405a0, 0x7f0405a1};
    public static final int[] styleableV4 = {0x1010176, 0x10102c9, 0x7f040400};
    public static final int[] styleableW4 = {0x7f0404c9};
    public static final int[] styleableX4 = {0x10100dc, 0x101031f, 0x7f04031e, 0x7f0403e1, 0x7f0405e1};
    public static final int[] styleableY4 = {0x7f04038c};
    public static final int[] styleablea5 = {0x7f0403b0, 0x7f0405d8};
    public static final int[] styleableb5 = {0x7f040402, 0x7f040408};
    public static final int[] styleablec5 = {0x10100c4, 0x10100eb, 0x10100f1, 0x7f040247, 0x7f040248, 0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f0402f6, 0x7f04045f, 0x7f0404b3, 0x7f0404bf};
    public static final int[] styleabled5 = {0x7f0402bc};
    public static final int[] styleablee5 = {0x7f040071};
    public static final int[] styleableg5 = {0x1010034, 0x101014f, 0x1010150, 0x7f0401d3, 0x7f0401d6, 0x7f04020a, 0x7f04027e, 0x7f040291, 0x7f0403eb, 0x7f0404d5, 0x7f0404d6, 0x7f040585};
    public static final int[] styleableh5 = {0x1010034, 0x10100da, 0x101011f, 0x101014f, 0x1010150, 0x1010220, 0x1010264, 0x7f040037, 0x7f040038, 0x7f040045, 0x7f040114, 0x7f040171, 0x7f0401d5, 0x7f040284, 0x7f040289, 0x7f040291, 0x7f0402a7, 0x7f0402f3, 0x7f04044c, 0x7f04044d, 0x7f04047e, 0x7f04047f, 0x7f040480, 0x7f0404dc, 0x7f0404e5, 0x7f0405d4, 0x7f0405e2};
    /**
     * Ten values from 0x7f04018e to 0x7f040198, with only 0x7f040193 left out. From index 5 on,
     * entry i is 0x7f04018f + i, so index 5 holds 0x7f040194 and index 9 holds 0x7f040198.
     */
    public static final int[] styleablei5 = {0x7f04018e, 0x7f04018f, 0x7f040190, 0x7f040191, 0x7f040192, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198};
    /**
     * Eleven values. The first seven are the unbroken run 0x7f040182 to 0x7f040188, so for i from
     * 0 to 6 entry i is 0x7f040182 + i.
     */
    public static final int[] styleablet5 = {0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f040186, 0x7f040187, 0x7f040188, 0x7f04048b, 0x7f040493, 0x7f0404d5, 0x7f0404d6};
    public static final int[] styleableu5 = {0x101011f, 0x1010120, 0x1010440, 0x7f040055, 0x7f04006c, 0x7f04018d, 0x7f04048b, 0x7f040493};
    public static final int[] styleableA5 = {0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f040287, 0x7f040288, 0x7f0402e7, 0x7f0402e8, 0x7f0403b1, 0x7f04056f, 0x7f040570, 0x7f040574, 0x7f040575, 0x7f040576, 0x7f04057a, 0x7f04057b, 0x7f04057c, 0x7f040580, 0x7f040581, 0x7f040582, 0x7f0405a3, 0x7f0405a4, 0x7f0405a5, 0x7f0405aa};
    public static final int[] styleableB5 = {0x7f0404b0, 0x7f0404b1, 0x7f0404b2};
    public static final int[] styleableC5 = {0x101011f, 0x7f040025, 0x7f04003a, 0x7f040052, 0x7f040055, 0x7f040056, 0x7f04020a, 0x7f04039e, 0x7f04048b, 0x7f040493};
    public static final int[] styleableN5 = {0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f040428};
    public static final int[] styleableO5 = {0x10100d0, 0x7f040179};
    public static final int[] styleableP5 = {0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d};
    public static final int[] styleableQ5 = {0x1010199};
    public static final int[] styleableR5 = {0x7f0401d7};
    public static final int[] styleableS5 = {0x1010124, 0x1010125, 0x1010142, 0x7f0404a1, 0x7f0404b7, 0x7f040502, 0x7f040503, 0x7f040507, 0x7f040577, 0x7f040578, 0x7f040579, 0x7f0405a2, 0x7f0405ac, 0x7f0405ad};
    /**
     * Its one value, 0x7f0405d5, is also the last entry of styleableR3 and of styleableE3.
     */
    public static final int[] styleableT5 = {0x7f0405d5};
    public static final int[] styleableU5 = {0x1010002, 0x10100f2, 0x101014f};
    /**
     * Twenty-seven values between 0x7f04050a and 0x7f040526. The run lacks 0x7f040520 and
     * 0x7f040523, so 0x7f040521 sits at index 22 and the final entry, 0x7f040526, at index 26.
     */
    public static final int[] styleableV5 = {0x7f04050a, 0x7f04050b, 0x7f04050c, 0x7f04050d, 0x7f04050e, 0x7f04050f, 0x7f040510, 0x7f040511, 0x7f040512, 0x7f040513, 0x7f040514, 0x7f040515, 0x7f040516, 0x7f040517, 0x7f040518, 0x7f040519, 0x7f04051a, 0x7f04051b, 0x7f04051c, 0x7f04051d, 0x7f04051e, 0x7f04051f, 0x7f040521, 0x7f040522, 0x7f040524, 0x7f040525, 0x7f040526};
    public static final int[] styleablex6 = {0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f040271, 0x7f04027b, 0x7f04052c, 0x7f040563};
    public static final int[] styleableL6 = {0x7f04055e};
    public static final int[] styleableN6 = {0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150, 0x1010157, 0x101015a, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f040089, 0x7f04008a, 0x7f04008b, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f040221, 0x7f040222, 0x7f040223, 0x7f040224, 0x7f040225, 0x7f040226, 0x7f040228, 0x7f040229, 0x7f04022d, 0x7f04028b, 0x7f04028c, 0x7f04028d, 0x7f04028e, 0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f04040d, 0x7f04040e, 0x7f04040f, 0x7f040410, 0x7f040411, 0x7f04041c, 0x7f04041d, 0x7f04041e, 0x7f040434, 0x7f040435, 0x7f040436, 0x7f04048b, 0x7f040493, 0x7f0404c2, 0x7f0404c3, 0x7f0404c4, 0x7f0404c5, 0x7f0404c6, 0x7f0404c7, 0x7f0404c8, 0x7f0404e2, 0x7f0404e3, 0x7f0404e4};
    public static final int[] styleableg8 = {0x1010034, 0x7f04021a, 0x7f04021b};
    /**
     * Thirty values. Entries 5 to 10 are 0x7f04017c to 0x7f040181, the same six values that
     * styleablea holds at indices 3 to 8.
     */
    public static final int[] styleablek8 = {0x10100af, 0x1010140, 0x7f0400b8, 0x7f04011c, 0x7f04011d, 0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040353, 0x7f040355, 0x7f04039f, 0x7f0403a8, 0x7f0403e9, 0x7f0403ea, 0x7f040428, 0x7f0404dd, 0x7f0404df, 0x7f0404e0, 0x7f040586, 0x7f04058a, 0x7f04058b, 0x7f04058c, 0x7f04058d, 0x7f04058e, 0x7f04058f, 0x7f040591, 0x7f040592};
    public static final int[] styleablel8 = {0x1010034, 0x1010098, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140, 0x101014f, 0x7f040055};
    /**
     * Twelve values, all found in styleableq2 in the same order: indices 0 to 10 here equal
     * indices 1 to 11 there, and the last value, 0x7f0405ae, is at index 16 of styleableq2.
     */
    public static final int[] styleablem8 = {0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f0405ae};
    public static final int[] styleablen8 = {0x10100d0, 0x7f04004b, 0x7f040175, 0x7f040176, 0x7f040204, 0x7f0402f5, 0x7f0403de, 0x7f040413, 0x7f0404c0, 0x7f0405af, 0x7f0405b1};
    public static final int[] styleableo8 = {0x7f040179, 0x7f040459, 0x7f04045a, 0x7f04045b, 0x7f04045c};
    public static final int[] styleablep8 = {0x1010000, 0x10100da, 0x7f040404, 0x7f040407, 0x7f04056d};
    public static final int[] styleableq8 = {0x10100d4, 0x7f040055, 0x7f040056};
    /**
     * The single value 0x10100c4 is also the first entry of styleableN1, styleableO1, styleableQ1,
     * styleablev2 and styleablec5.
     */
    public static final int[] styleabler8 = {0x10100c4};
    /**
     * Three rising values. The first, 0x10100d0, also opens styleablei, styleableO5 and
     * styleablen8.
     */
    public static final int[] styleables8 = {0x10100d0, 0x10100f2, 0x10100f3};
}
