/*
 * Holds Android resource ids as public static int fields for other code to read; the class is
 * abstract and declares no methods, so it cannot be instantiated directly and only stores values.
 * The first block is int literals written into this source, laid out as one lowercase and one
 * uppercase group per letter, each group a bare letter followed by digit suffixes. The last block
 * copies ids from the generated R.drawable class when ResourceIds is initialized. No field is
 * final, so any code can reassign one, and every reader gets the current value at run time rather
 * than a copy made at compile time.
 */
package app.resources;

import com.prisario.gallery.R;

// Table of Android resource ids.
public abstract class ResourceIds {

    /**
     * Sorting every literal field by value gives one fixed order: the bare lowercase fields a to
     * z, then the bare uppercase A to Z, then lowercase suffix 0, uppercase suffix 0, lowercase
     * suffix 1, uppercase suffix 1, and so on through suffix 9, ending with resUpperA9. Each value
     * in that order is strictly larger than the one before, so no two literal fields are equal,
     * and inside any one group the value rises with the digit. A new literal placed in this layout
     * has to fall between its neighbours for that order to still hold.
     */
    static public int resUpperA = 2131230962;
    /**
     * The uppercase suffix-0 fields run from 2131231014 here to 2131231039 at resUpperZ0, one
     * apart with no gap, starting one above resLowerZ0 at 2131231013; so resUpperD0 is 2131231014
     * + 3 = 2131231017.
     */
    static public int resUpperA0 = 2131231014;
    /**
     * The uppercase suffix-1 run is also gap-free, 2131231066 to 2131231091, and its first value
     * is one above resLowerZ1 at 2131231065.
     */
    static public int resUpperA1 = 2131231066;
    /**
     * From suffix 2 on, the uppercase values are no longer all one apart: resUpperA2 through
     * resUpperN2 step by one, from 2131231118 to 2131231118 + 13 = 2131231131, and the run then
     * breaks at resUpperO2.
     */
    static public int resUpperA2 = 2131231118;
    /**
     * Uppercase suffix 3 is gap-free again, 2131231254 to 2131231279, starting one above
     * resLowerZ3 at 2131231253, so resUpperZ3 - resUpperA3 = 25.
     */
    static public int resUpperA3 = 2131231254;
    /**
     * Uppercase suffix 4 follows the same gap-free pattern, from 2131231306 up to 2131231331 at
     * resUpperZ4, one below resLowerA5.
     */
    static public int resUpperA4 = 2131231306;
    /**
     * Uppercase suffix-5 values climb unevenly: this field is 2131231469, resUpperB5 is 2131231471
     * and resUpperC5 is 2131231475, yet every one stays above resLowerZ5 at 2131231467 and below
     * resLowerA6 at 2131231529.
     */
    static public int resUpperA5 = 2131231469;
    /**
     * The uppercase suffix-6 values lie between 2131231555 and 2131231590, each above resLowerZ6
     * at 2131231554 and below resLowerA7 at 2131231591.
     */
    static public int resUpperA6 = 2131231555;
    /**
     * Uppercase suffix-7 values spread from 2131231672 to 2131231766, a span of 94, the widest of
     * the uppercase suffix runs; resUpperR7 at 2131231737 to resUpperS7 at 2131231758 alone is a
     * step of 21.
     */
    static public int resUpperA7 = 2131231672;
    /**
     * Uppercase suffix-8 values go from 2131231807 to 2131231875; the last of them, resUpperZ8, is
     * one below resLowerA9 at 2131231876.
     */
    static public int resUpperA8 = 2131231807;
    /**
     * resUpperA9 is the only uppercase field with suffix 9, as every other uppercase group stops
     * at suffix 8. At 2131231936 it is the largest literal in the class, still under
     * Integer.MAX_VALUE of 2147483647, so it compiles as a positive int literal; a literal above
     * that limit would not.
     */
    static public int resUpperA9 = 2131231936;

    /**
     * The bare uppercase fields resUpperA to resUpperZ hold 2131230962 to 2131230987, one apart in
     * letter order, so this entry is resUpperA + 1 and resUpperZ is resUpperA + 25.
     */
    static public int resUpperB = 2131230963;
    static public int resUpperB0 = 2131231015;
    static public int resUpperB1 = 2131231067;
    static public int resUpperB2 = 2131231119;
    static public int resUpperB3 = 2131231255;
    static public int resUpperB4 = 2131231307;
    static public int resUpperB5 = 2131231471;
    static public int resUpperB6 = 2131231556;
    static public int resUpperB7 = 2131231673;
    static public int resUpperB8 = 2131231808;

    static public int resUpperC = 2131230964;
    static public int resUpperC0 = 2131231016;
    static public int resUpperC1 = 2131231068;
    static public int resUpperC2 = 2131231120;
    static public int resUpperC3 = 2131231256;
    static public int resUpperC4 = 2131231308;
    static public int resUpperC5 = 2131231475;
    static public int resUpperC6 = 2131231557;
    static public int resUpperC7 = 2131231678;
    static public int resUpperC8 = 2131231813;

    static public int resUpperD = 2131230965;
    static public int resUpperD0 = 2131231017;
    static public int resUpperD1 = 2131231069;
    static public int resUpperD2 = 2131231121;
    static public int resUpperD3 = 2131231257;
    static public int resUpperD4 = 2131231309;
    static public int resUpperD5 = 2131231476;
    static public int resUpperD6 = 2131231558;
    static public int resUpperD7 = 2131231679;
    static public int resUpperD8 = 2131231815;

    static public int resUpperE = 2131230966;
    static public int resUpperE0 = 2131231018;
    static public int resUpperE1 = 2131231070;
    static public int resUpperE2 = 2131231122;
    static public int resUpperE3 = 2131231258;
    static public int resUpperE4 = 2131231310;
    static public int resUpperE5 = 2131231479;
    static public int resUpperE6 = 2131231560;
    static public int resUpperE7 = 2131231687;
    static public int resUpperE8 = 2131231816;

    static public int resUpperF = 2131230967;
    static public int resUpperF0 = 2131231019;
    static public int resUpperF1 = 2131231071;
    static public int resUpperF2 = 2131231123;
    static public int resUpperF3 = 2131231259;
    static public int resUpperF4 = 2131231311;
    static public int resUpperF5 = 2131231487;
    static public int resUpperF6 = 2131231561;
    static public int resUpperF7 = 2131231688;
    static public int resUpperF8 = 2131231818;

    static public int resUpperG = 2131230968;
    static public int resUpperG0 = 2131231020;
    static public int resUpperG1 = 2131231072;
    static public int resUpperG2 = 2131231124;
    static public int resUpperG3 = 2131231260;
    static public int resUpperG4 = 2131231312;
    static public int resUpperG5 = 2131231488;
    static public int resUpperG6 = 2131231562;
    static public int resUpperG7 = 2131231691;
    static public int resUpperG8 = 2131231822;

    static public int resUpperH = 2131230969;
    static public int resUpperH0 = 2131231021;
    static public int resUpperH1 = 2131231073;
    static public int resUpperH2 = 2131231125;
    static public int resUpperH3 = 2131231261;
    static public int resUpperH4 = 2131231313;
    static public int resUpperH5 = 2131231489;
    static public int resUpperH6 = 2131231563;
    static public int resUpperH7 = 2131231694;
    static public int resUpperH8 = 2131231823;

    static public int resUpperI = 2131230970;
    static public int resUpperI0 = 2131231022;
    static public int resUpperI1 = 2131231074;
    static public int resUpperI2 = 2131231126;
    static public int resUpperI3 = 2131231262;
    static public int resUpperI4 = 2131231314;
    static public int resUpperI5 = 2131231490;
    static public int resUpperI6 = 2131231564;
    static public int resUpperI7 = 2131231695;
    static public int resUpperI8 = 2131231828;

    static public int resUpperJ = 2131230971;
    static public int resUpperJ0 = 2131231023;
    static public int resUpperJ1 = 2131231075;
    static public int resUpperJ2 = 2131231127;
    static public int resUpperJ3 = 2131231263;
    static public int resUpperJ4 = 2131231315;
    static public int resUpperJ5 = 2131231494;
    static public int resUpperJ6 = 2131231565;
    static public int resUpperJ7 = 2131231696;
    static public int resUpperJ8 = 2131231838;

    static public int resUpperK = 2131230972;
    static public int resUpperK0 = 2131231024;
    static public int resUpperK1 = 2131231076;
    static public int resUpperK2 = 2131231128;
    static public int resUpperK3 = 2131231264;
    static public int resUpperK4 = 2131231316;
    static public int resUpperK5 = 2131231496;
    static public int resUpperK6 = 2131231566;
    static public int resUpperK7 = 2131231697;
    static public int resUpperK8 = 2131231840;

    static public int resUpperL = 2131230973;
    static public int resUpperL0 = 2131231025;
    static public int resUpperL1 = 2131231077;
    static public int resUpperL2 = 2131231129;
    static public int resUpperL3 = 2131231265;
    static public int resUpperL4 = 2131231317;
    static public int resUpperL5 = 2131231497;
    static public int resUpperL6 = 2131231567;
    static public int resUpperL7 = 2131231702;
    static public int resUpperL8 = 2131231841;

    static public int resUpperM = 2131230974;
    static public int resUpperM0 = 2131231026;
    static public int resUpperM1 = 2131231078;
    static public int resUpperM2 = 2131231130;
    static public int resUpperM3 = 2131231266;
    static public int resUpperM4 = 2131231318;
    static public int resUpperM5 = 2131231498;
    static public int resUpperM6 = 2131231572;
    static public int resUpperM7 = 2131231703;
    static public int resUpperM8 = 2131231842;

    static public int resUpperN = 2131230975;
    static public int resUpperN0 = 2131231027;
    static public int resUpperN1 = 2131231079;
    static public int resUpperN2 = 2131231131;
    static public int resUpperN3 = 2131231267;
    static public int resUpperN4 = 2131231319;
    static public int resUpperN5 = 2131231499;
    static public int resUpperN6 = 2131231573;
    static public int resUpperN7 = 2131231706;
    static public int resUpperN8 = 2131231843;

    static public int resUpperO = 2131230976;
    static public int resUpperO0 = 2131231028;
    static public int resUpperO1 = 2131231080;
    /**
     * The first break in the uppercase suffix-2 run: resUpperN2 is 2131231131 and this field is
     * 2131231137, a step of 6. From here to resUpperW2 at 2131231145 the values step by one again.
     */
    static public int resUpperO2 = 2131231137;
    static public int resUpperO3 = 2131231268;
    static public int resUpperO4 = 2131231320;
    static public int resUpperO5 = 2131231500;
    static public int resUpperO6 = 2131231574;
    static public int resUpperO7 = 2131231709;
    static public int resUpperO8 = 2131231844;

    static public int resUpperP = 2131230977;
    static public int resUpperP0 = 2131231029;
    static public int resUpperP1 = 2131231081;
    static public int resUpperP2 = 2131231138;
    static public int resUpperP3 = 2131231269;
    static public int resUpperP4 = 2131231321;
    static public int resUpperP5 = 2131231501;
    static public int resUpperP6 = 2131231576;
    static public int resUpperP7 = 2131231712;
    static public int resUpperP8 = 2131231845;

    static public int resUpperQ = 2131230978;
    static public int resUpperQ0 = 2131231030;
    static public int resUpperQ1 = 2131231082;
    static public int resUpperQ2 = 2131231139;
    static public int resUpperQ3 = 2131231270;
    static public int resUpperQ4 = 2131231322;
    static public int resUpperQ5 = 2131231505;
    static public int resUpperQ6 = 2131231577;
    static public int resUpperQ7 = 2131231724;
    static public int resUpperQ8 = 2131231846;

    static public int resUpperR = 2131230979;
    static public int resUpperR0 = 2131231031;
    static public int resUpperR1 = 2131231083;
    static public int resUpperR2 = 2131231140;
    static public int resUpperR3 = 2131231271;
    static public int resUpperR4 = 2131231323;
    static public int resUpperR5 = 2131231507;
    static public int resUpperR6 = 2131231579;
    static public int resUpperR7 = 2131231737;
    static public int resUpperR8 = 2131231847;

    static public int resUpperS = 2131230980;
    static public int resUpperS0 = 2131231032;
    static public int resUpperS1 = 2131231084;
    static public int resUpperS2 = 2131231141;
    static public int resUpperS3 = 2131231272;
    static public int resUpperS4 = 2131231324;
    static public int resUpperS5 = 2131231514;
    static public int resUpperS6 = 2131231583;
    /**
     * From this field to resUpperY7 the suffix-7 values step by one, 2131231758 to 2131231764;
     * resUpperZ7 then skips to 2131231766.
     */
    static public int resUpperS7 = 2131231758;
    static public int resUpperS8 = 2131231852;

    static public int resUpperT = 2131230981;
    static public int resUpperT0 = 2131231033;
    static public int resUpperT1 = 2131231085;
    static public int resUpperT2 = 2131231142;
    static public int resUpperT3 = 2131231273;
    static public int resUpperT4 = 2131231325;
    static public int resUpperT5 = 2131231519;
    static public int resUpperT6 = 2131231584;
    static public int resUpperT7 = 2131231759;
    static public int resUpperT8 = 2131231856;

    static public int resUpperU = 2131230982;
    static public int resUpperU0 = 2131231034;
    static public int resUpperU1 = 2131231086;
    static public int resUpperU2 = 2131231143;
    static public int resUpperU3 = 2131231274;
    static public int resUpperU4 = 2131231326;
    static public int resUpperU5 = 2131231521;
    static public int resUpperU6 = 2131231585;
    static public int resUpperU7 = 2131231760;
    static public int resUpperU8 = 2131231857;

    static public int resUpperV = 2131230983;
    static public int resUpperV0 = 2131231035;
    static public int resUpperV1 = 2131231087;
    static public int resUpperV2 = 2131231144;
    static public int resUpperV3 = 2131231275;
    static public int resUpperV4 = 2131231327;
    static public int resUpperV5 = 2131231524;
    static public int resUpperV6 = 2131231586;
    static public int resUpperV7 = 2131231761;
    /**
     * resUpperV8 jumps to 2131231871 from resUpperU8 at 2131231857, a step of 14. W8, X8 and Y8
     * then follow one apart up to 2131231874, and resUpperZ8 ends the run at 2131231875.
     */
    static public int resUpperV8 = 2131231871;

    static public int resUpperW = 2131230984;
    static public int resUpperW0 = 2131231036;
    static public int resUpperW1 = 2131231088;
    static public int resUpperW2 = 2131231145;
    static public int resUpperW3 = 2131231276;
    static public int resUpperW4 = 2131231328;
    static public int resUpperW5 = 2131231525;
    static public int resUpperW6 = 2131231587;
    static public int resUpperW7 = 2131231762;
    static public int resUpperW8 = 2131231872;

    static public int resUpperX = 2131230985;
    static public int resUpperX0 = 2131231037;
    static public int resUpperX1 = 2131231089;
    /**
     * resUpperX2 jumps to 2131231175 from resUpperW2 at 2131231145, a step of 30. resUpperZ2 at
     * 2131231179 is then one below resLowerA3 at 2131231180, which keeps the suffix-2 values under
     * all suffix-3 values.
     */
    static public int resUpperX2 = 2131231175;
    static public int resUpperX3 = 2131231277;
    static public int resUpperX4 = 2131231329;
    static public int resUpperX5 = 2131231526;
    static public int resUpperX6 = 2131231588;
    static public int resUpperX7 = 2131231763;
    static public int resUpperX8 = 2131231873;

    static public int resUpperY = 2131230986;
    static public int resUpperY0 = 2131231038;
    static public int resUpperY1 = 2131231090;
    static public int resUpperY2 = 2131231176;
    static public int resUpperY3 = 2131231278;
    static public int resUpperY4 = 2131231330;
    static public int resUpperY5 = 2131231527;
    static public int resUpperY6 = 2131231589;
    static public int resUpperY7 = 2131231764;
    static public int resUpperY8 = 2131231874;

    static public int resUpperZ = 2131230987;
    static public int resUpperZ0 = 2131231039;
    static public int resUpperZ1 = 2131231091;
    static public int resUpperZ2 = 2131231179;
    static public int resUpperZ3 = 2131231279;
    static public int resUpperZ4 = 2131231331;
    static public int resUpperZ5 = 2131231528;
    static public int resUpperZ6 = 2131231590;
    static public int resUpperZ7 = 2131231766;
    static public int resUpperZ8 = 2131231875;

    /**
     * The bare lowercase fields hold the smallest values in the class, from 2131230856 here up to
     * 2131230961 at resLowerZ, which is one below resUpperA. They rise in letter order but
     * unevenly.
     */
    static public int resLowerA = 2131230856;
    /**
     * Lowercase suffix-0 fields run gap-free from 2131230988 to 2131231013, starting one above
     * resUpperZ at 2131230987; resLowerM0 is therefore 2131230988 + 12 = 2131231000.
     */
    static public int resLowerA0 = 2131230988;
    /**
     * Lowercase suffix 1 is gap-free as well, 2131231040 through 2131231065, starting one above
     * resUpperZ0 at 2131231039.
     */
    static public int resLowerA1 = 2131231040;
    /**
     * The lowercase suffix-2 run is gap-free from 2131231092 to 2131231117, while the uppercase
     * suffix-2 run after it has gaps at resUpperO2 and resUpperX2.
     */
    static public int resLowerA2 = 2131231092;
    /**
     * Lowercase suffix-3 values step by one from 2131231180 here through resLowerN3 at 2131231193,
     * then climb unevenly. resLowerO3 is 2131231199 and resLowerP3 is 2131231210, and the run ends
     * at resLowerZ3, 2131231253.
     */
    static public int resLowerA3 = 2131231180;
    /**
     * Lowercase suffix 4 is one gap-free run of 26 values, 2131231280 to 2131231305, so resLowerZ4
     * - resLowerA4 = 25.
     */
    static public int resLowerA4 = 2131231280;
    /**
     * Lowercase suffix-5 values start at 2131231332 and end at resLowerZ5, 2131231467, a span of
     * 135, the widest of any suffix run in the class; resLowerU5 at 2131231415 to resLowerV5 at
     * 2131231456 alone is a step of 41.
     */
    static public int resLowerA5 = 2131231332;
    /**
     * Lowercase suffix 6 is gap-free, 2131231529 to 2131231554, starting one above resUpperZ5 at
     * 2131231528.
     */
    static public int resLowerA6 = 2131231529;
    /**
     * Lowercase suffix-7 values climb unevenly from 2131231591 to 2131231670; resLowerA7 to
     * resLowerB7 is already a step of 9.
     */
    static public int resLowerA7 = 2131231591;
    /**
     * Lowercase suffix-8 values run from 2131231768 to 2131231806. From resLowerD8 at 2131231782
     * to resLowerX8 at 2131231802 they step by one.
     */
    static public int resLowerA8 = 2131231768;
    /**
     * Every lowercase group has a suffix-9 field, unlike the uppercase groups apart from A. These
     * run from 2131231876 here to resLowerZ9 at 2131231933, all below resUpperA9.
     */
    static public int resLowerA9 = 2131231876;

    /**
     * resLowerB sits 29 above resLowerA. resLowerB through resLowerF then hold 2131230885 to
     * 2131230889 one apart, before resLowerG jumps to 2131230900.
     */
    static public int resLowerB = 2131230885;
    static public int resLowerB0 = 2131230989;
    static public int resLowerB1 = 2131231041;
    static public int resLowerB2 = 2131231093;
    static public int resLowerB3 = 2131231181;
    static public int resLowerB4 = 2131231281;
    static public int resLowerB5 = 2131231333;
    static public int resLowerB6 = 2131231530;
    static public int resLowerB7 = 2131231600;
    static public int resLowerB8 = 2131231779;
    static public int resLowerB9 = 2131231877;

    static public int resLowerC = 2131230886;
    static public int resLowerC0 = 2131230990;
    static public int resLowerC1 = 2131231042;
    static public int resLowerC2 = 2131231094;
    static public int resLowerC3 = 2131231182;
    static public int resLowerC4 = 2131231282;
    static public int resLowerC5 = 2131231334;
    static public int resLowerC6 = 2131231531;
    static public int resLowerC7 = 2131231602;
    static public int resLowerC8 = 2131231780;
    static public int resLowerC9 = 2131231883;

    static public int resLowerD = 2131230887;
    static public int resLowerD0 = 2131230991;
    static public int resLowerD1 = 2131231043;
    static public int resLowerD2 = 2131231095;
    static public int resLowerD3 = 2131231183;
    static public int resLowerD4 = 2131231283;
    static public int resLowerD5 = 2131231335;
    static public int resLowerD6 = 2131231532;
    static public int resLowerD7 = 2131231604;
    static public int resLowerD8 = 2131231782;
    static public int resLowerD9 = 2131231884;

    static public int resLowerE = 2131230888;
    static public int resLowerE0 = 2131230992;
    static public int resLowerE1 = 2131231044;
    static public int resLowerE2 = 2131231096;
    static public int resLowerE3 = 2131231184;
    static public int resLowerE4 = 2131231284;
    static public int resLowerE5 = 2131231336;
    static public int resLowerE6 = 2131231533;
    static public int resLowerE7 = 2131231606;
    static public int resLowerE8 = 2131231783;
    static public int resLowerE9 = 2131231885;

    static public int resLowerF = 2131230889;
    static public int resLowerF0 = 2131230993;
    static public int resLowerF1 = 2131231045;
    static public int resLowerF2 = 2131231097;
    static public int resLowerF3 = 2131231185;
    static public int resLowerF4 = 2131231285;
    static public int resLowerF5 = 2131231337;
    static public int resLowerF6 = 2131231534;
    static public int resLowerF7 = 2131231608;
    static public int resLowerF8 = 2131231784;
    static public int resLowerF9 = 2131231890;

    static public int resLowerG = 2131230900;
    static public int resLowerG0 = 2131230994;
    static public int resLowerG1 = 2131231046;
    static public int resLowerG2 = 2131231098;
    static public int resLowerG3 = 2131231186;
    static public int resLowerG4 = 2131231286;
    static public int resLowerG5 = 2131231362;
    static public int resLowerG6 = 2131231535;
    static public int resLowerG7 = 2131231609;
    static public int resLowerG8 = 2131231785;
    static public int resLowerG9 = 2131231891;

    static public int resLowerH = 2131230909;
    static public int resLowerH0 = 2131230995;
    static public int resLowerH1 = 2131231047;
    static public int resLowerH2 = 2131231099;
    static public int resLowerH3 = 2131231187;
    static public int resLowerH4 = 2131231287;
    static public int resLowerH5 = 2131231369;
    static public int resLowerH6 = 2131231536;
    static public int resLowerH7 = 2131231610;
    static public int resLowerH8 = 2131231786;
    static public int resLowerH9 = 2131231899;

    static public int resLowerI = 2131230910;
    static public int resLowerI0 = 2131230996;
    static public int resLowerI1 = 2131231048;
    static public int resLowerI2 = 2131231100;
    static public int resLowerI3 = 2131231188;
    static public int resLowerI4 = 2131231288;
    static public int resLowerI5 = 2131231372;
    static public int resLowerI6 = 2131231537;
    static public int resLowerI7 = 2131231611;
    static public int resLowerI8 = 2131231787;
    static public int resLowerI9 = 2131231900;

    static public int resLowerJ = 2131230911;
    static public int resLowerJ0 = 2131230997;
    static public int resLowerJ1 = 2131231049;
    static public int resLowerJ2 = 2131231101;
    static public int resLowerJ3 = 2131231189;
    static public int resLowerJ4 = 2131231289;
    static public int resLowerJ5 = 2131231382;
    static public int resLowerJ6 = 2131231538;
    static public int resLowerJ7 = 2131231614;
    static public int resLowerJ8 = 2131231788;
    static public int resLowerJ9 = 2131231901;

    /**
     * resLowerK jumps 23 above resLowerJ, from 2131230911 to 2131230934; the bare lowercase run
     * has one more jump later, from resLowerV at 2131230952 to resLowerW at 2131230958.
     */
    static public int resLowerK = 2131230934;
    static public int resLowerK0 = 2131230998;
    static public int resLowerK1 = 2131231050;
    static public int resLowerK2 = 2131231102;
    static public int resLowerK3 = 2131231190;
    static public int resLowerK4 = 2131231290;
    static public int resLowerK5 = 2131231383;
    static public int resLowerK6 = 2131231539;
    static public int resLowerK7 = 2131231617;
    static public int resLowerK8 = 2131231789;
    static public int resLowerK9 = 2131231903;

    static public int resLowerL = 2131230941;
    static public int resLowerL0 = 2131230999;
    static public int resLowerL1 = 2131231051;
    static public int resLowerL2 = 2131231103;
    static public int resLowerL3 = 2131231191;
    static public int resLowerL4 = 2131231291;
    static public int resLowerL5 = 2131231384;
    static public int resLowerL6 = 2131231540;
    static public int resLowerL7 = 2131231626;
    static public int resLowerL8 = 2131231790;
    static public int resLowerL9 = 2131231904;

    static public int resLowerM = 2131230942;
    static public int resLowerM0 = 2131231000;
    static public int resLowerM1 = 2131231052;
    static public int resLowerM2 = 2131231104;
    static public int resLowerM3 = 2131231192;
    static public int resLowerM4 = 2131231292;
    static public int resLowerM5 = 2131231391;
    static public int resLowerM6 = 2131231541;
    static public int resLowerM7 = 2131231635;
    static public int resLowerM8 = 2131231791;
    static public int resLowerM9 = 2131231909;

    static public int resLowerN = 2131230943;
    static public int resLowerN0 = 2131231001;
    static public int resLowerN1 = 2131231053;
    static public int resLowerN2 = 2131231105;
    static public int resLowerN3 = 2131231193;
    static public int resLowerN4 = 2131231293;
    static public int resLowerN5 = 2131231392;
    static public int resLowerN6 = 2131231542;
    static public int resLowerN7 = 2131231639;
    static public int resLowerN8 = 2131231792;
    static public int resLowerN9 = 2131231910;

    static public int resLowerO = 2131230945;
    static public int resLowerO0 = 2131231002;
    static public int resLowerO1 = 2131231054;
    static public int resLowerO2 = 2131231106;
    static public int resLowerO3 = 2131231199;
    static public int resLowerO4 = 2131231294;
    static public int resLowerO5 = 2131231393;
    static public int resLowerO6 = 2131231543;
    static public int resLowerO7 = 2131231641;
    static public int resLowerO8 = 2131231793;
    static public int resLowerO9 = 2131231911;

    static public int resLowerP = 2131230946;
    static public int resLowerP0 = 2131231003;
    static public int resLowerP1 = 2131231055;
    static public int resLowerP2 = 2131231107;
    static public int resLowerP3 = 2131231210;
    static public int resLowerP4 = 2131231295;
    static public int resLowerP5 = 2131231394;
    static public int resLowerP6 = 2131231544;
    static public int resLowerP7 = 2131231653;
    static public int resLowerP8 = 2131231794;
    static public int resLowerP9 = 2131231912;

    static public int resLowerQ = 2131230947;
    static public int resLowerQ0 = 2131231004;
    static public int resLowerQ1 = 2131231056;
    static public int resLowerQ2 = 2131231108;
    static public int resLowerQ3 = 2131231211;
    static public int resLowerQ4 = 2131231296;
    static public int resLowerQ5 = 2131231395;
    static public int resLowerQ6 = 2131231545;
    static public int resLowerQ7 = 2131231655;
    static public int resLowerQ8 = 2131231795;
    static public int resLowerQ9 = 2131231916;

    static public int resLowerR = 2131230948;
    static public int resLowerR0 = 2131231005;
    static public int resLowerR1 = 2131231057;
    static public int resLowerR2 = 2131231109;
    static public int resLowerR3 = 2131231214;
    static public int resLowerR4 = 2131231297;
    static public int resLowerR5 = 2131231396;
    static public int resLowerR6 = 2131231546;
    static public int resLowerR7 = 2131231656;
    static public int resLowerR8 = 2131231796;
    static public int resLowerR9 = 2131231918;

    static public int resLowerS = 2131230949;
    static public int resLowerS0 = 2131231006;
    static public int resLowerS1 = 2131231058;
    static public int resLowerS2 = 2131231110;
    static public int resLowerS3 = 2131231215;
    static public int resLowerS4 = 2131231298;
    static public int resLowerS5 = 2131231399;
    static public int resLowerS6 = 2131231547;
    static public int resLowerS7 = 2131231657;
    static public int resLowerS8 = 2131231797;
    static public int resLowerS9 = 2131231926;

    static public int resLowerT = 2131230950;
    static public int resLowerT0 = 2131231007;
    static public int resLowerT1 = 2131231059;
    static public int resLowerT2 = 2131231111;
    static public int resLowerT3 = 2131231234;
    static public int resLowerT4 = 2131231299;
    static public int resLowerT5 = 2131231405;
    static public int resLowerT6 = 2131231548;
    static public int resLowerT7 = 2131231658;
    static public int resLowerT8 = 2131231798;
    static public int resLowerT9 = 2131231927;

    static public int resLowerU = 2131230951;
    static public int resLowerU0 = 2131231008;
    static public int resLowerU1 = 2131231060;
    static public int resLowerU2 = 2131231112;
    static public int resLowerU3 = 2131231235;
    static public int resLowerU4 = 2131231300;
    static public int resLowerU5 = 2131231415;
    static public int resLowerU6 = 2131231549;
    static public int resLowerU7 = 2131231659;
    static public int resLowerU8 = 2131231799;
    static public int resLowerU9 = 2131231928;

    static public int resLowerV = 2131230952;
    static public int resLowerV0 = 2131231009;
    static public int resLowerV1 = 2131231061;
    static public int resLowerV2 = 2131231113;
    static public int resLowerV3 = 2131231236;
    static public int resLowerV4 = 2131231301;
    static public int resLowerV5 = 2131231456;
    static public int resLowerV6 = 2131231550;
    static public int resLowerV7 = 2131231660;
    static public int resLowerV8 = 2131231800;
    static public int resLowerV9 = 2131231929;

    static public int resLowerW = 2131230958;
    static public int resLowerW0 = 2131231010;
    static public int resLowerW1 = 2131231062;
    static public int resLowerW2 = 2131231114;
    static public int resLowerW3 = 2131231237;
    static public int resLowerW4 = 2131231302;
    static public int resLowerW5 = 2131231457;
    static public int resLowerW6 = 2131231551;
    static public int resLowerW7 = 2131231662;
    static public int resLowerW8 = 2131231801;
    static public int resLowerW9 = 2131231930;

    static public int resLowerX = 2131230959;
    static public int resLowerX0 = 2131231011;
    static public int resLowerX1 = 2131231063;
    static public int resLowerX2 = 2131231115;
    static public int resLowerX3 = 2131231251;
    static public int resLowerX4 = 2131231303;
    static public int resLowerX5 = 2131231461;
    static public int resLowerX6 = 2131231552;
    static public int resLowerX7 = 2131231668;
    static public int resLowerX8 = 2131231802;
    static public int resLowerX9 = 2131231931;

    static public int resLowerY = 2131230960;
    static public int resLowerY0 = 2131231012;
    static public int resLowerY1 = 2131231064;
    static public int resLowerY2 = 2131231116;
    static public int resLowerY3 = 2131231252;
    static public int resLowerY4 = 2131231304;
    static public int resLowerY5 = 2131231462;
    static public int resLowerY6 = 2131231553;
    static public int resLowerY7 = 2131231669;
    static public int resLowerY8 = 2131231805;
    static public int resLowerY9 = 2131231932;

    static public int resLowerZ = 2131230961;
    static public int resLowerZ0 = 2131231013;
    static public int resLowerZ1 = 2131231065;
    static public int resLowerZ2 = 2131231117;
    static public int resLowerZ3 = 2131231253;
    static public int resLowerZ4 = 2131231305;
    static public int resLowerZ5 = 2131231467;
    static public int resLowerZ6 = 2131231554;
    static public int resLowerZ7 = 2131231670;
    static public int resLowerZ8 = 2131231806;
    static public int resLowerZ9 = 2131231933;
	/**
	 * The drawables that the code reads by name. Each holds the id that aapt gives the resource of the
	 * same name.
	 */
	public static int confirm_header_destructive = R.drawable.confirm_header_destructive;
	/**
	 * Unlike the literals above, this block reads R.drawable, so these values come from the
	 * generated R class rather than from text in this file. They are assigned in declaration order
	 * when ResourceIds is first initialized, after all the literal fields.
	 */
	public static int confirm_header_normal = R.drawable.confirm_header_normal;
	/**
	 * dialogAccent takes its value from R.drawable.dialog_accent, so the field name and the
	 * resource name differ in form and a search for one will not find the other. Renaming the
	 * drawable changes the R field name, and this line stops compiling until it is updated.
	 */
	public static int dialogAccent = R.drawable.dialog_accent;
	public static int dialogBackgroundDark = R.drawable.dialog_background_dark;
	public static int dialogBackgroundLight = R.drawable.dialog_background_light;
	public static int dialogButton = R.drawable.dialog_button;
	/**
	 * dialogButtonText is read from R.drawable, not from a string or color class, so it holds a
	 * drawable id like every other field in this block.
	 */
	public static int dialogButtonText = R.drawable.dialog_button_text;
	public static int dialogPrimary = R.drawable.dialog_primary;
	/**
	 * dialog_button_background keeps the resource's own snake-case name as its field name, like
	 * the two confirm_header fields, whereas dialogButton and the other camel-case fields above it
	 * do not.
	 */
	public static int dialog_button_background = R.drawable.dialog_button_background;
}
