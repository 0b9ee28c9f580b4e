package app.ids;

/** ResourceIds.
 * Resource id constants.
 */
public abstract class ResourceIds {
	
	/**
	 * Each constant is a static final int with a literal value, so the compiler copies the number
	 * into every class that reads it. A changed value here reaches those classes only after they
	 * are recompiled. No two constants share a value, so any set of them can serve as case labels
	 * in one switch without a duplicate-label error.
	 */
	public final static int resIdA=2131886325;
	/**
	 * Values within a block rise in declaration order but are not consecutive. For example, resIdA
	 * is 2131886325 and resIdB is 2131886351, 26 apart, so one id cannot be reached from another
	 * by adding a fixed offset.
	 */
	public final static int resIdB=2131886351;
	public final static int resIdC=2131886358;
	public final static int resIdD=2131886359;
	public final static int resIdE=2131886361;
	public final static int resIdF=2131886363;
	public final static int resIdG=2131886413;
	public final static int resIdH=2131886420;
	public final static int resIdI=2131886421;
	public final static int resIdJ=2131886422;
	public final static int resIdK=2131886423;
	public final static int resIdL=2131886424;
	public final static int resIdM=2131886425;
	public final static int resIdN=2131886427;
	public final static int resIdO=2131886428;
	public final static int resIdP=2131886430;
	public final static int resIdQ=2131886431;
	public final static int resIdR=2131886432;
	public final static int resIdS=2131886433;
	public final static int resIdT=2131886434;
	public final static int resIdU=2131886435;
	public final static int resIdV=2131886450;
	public final static int resIdW=2131886452;
	public final static int resIdX=2131886453;
	public final static int resIdY=2131886456;
	public final static int resIdZ=2131886458;
	/**
	 * Each lowercase block holds smaller values than the uppercase block with the same suffix,
	 * even though it is declared after it. Here resIdLowerZ is 2131886319, below resIdA at
	 * 2131886325.
	 */
	public final static int resIdLowerA=2131886107;
	public final static int resIdLowerB=2131886129;
	public final static int resIdLowerC=2131886142;
	public final static int resIdLowerD=2131886149;
	public final static int resIdLowerE=2131886163;
	public final static int resIdLowerF=2131886185;
	public final static int resIdLowerG=2131886190;
	public final static int resIdLowerH=2131886192;
	public final static int resIdLowerI=2131886193;
	public final static int resIdLowerJ=2131886200;
	public final static int resIdLowerK=2131886203;
	public final static int resIdLowerL=2131886210;
	public final static int resIdLowerM=2131886212;
	public final static int resIdLowerN=2131886226;
	public final static int resIdLowerO=2131886246;
	public final static int resIdLowerP=2131886260;
	public final static int resIdLowerQ=2131886261;
	public final static int resIdLowerR=2131886264;
	public final static int resIdLowerS=2131886277;
	public final static int resIdLowerT=2131886278;
	public final static int resIdLowerU=2131886295;
	public final static int resIdLowerV=2131886296;
	public final static int resIdLowerW=2131886304;
	public final static int resIdLowerX=2131886308;
	public final static int resIdLowerY=2131886318;
	public final static int resIdLowerZ=2131886319;
	
	/**
	 * Taken together, the blocks form one ascending sequence with no overlap, running lowercase
	 * then uppercase for each suffix. Here resIdLowerZ0 is 2131886519 and resIdA0 follows at
	 * 2131886520.
	 */
	public final static int resIdA0=2131886520;
	public final static int resIdB0=2131886522;
	public final static int resIdC0=2131886541;
	public final static int resIdD0=2131886542;
	public final static int resIdE0=2131886547;
	public final static int resIdF0=2131886548;
	public final static int resIdG0=2131886549;
	public final static int resIdH0=2131886550;
	public final static int resIdI0=2131886552;
	public final static int resIdJ0=2131886553;
	public final static int resIdK0=2131886554;
	public final static int resIdL0=2131886556;
	public final static int resIdM0=2131886557;
	public final static int resIdN0=2131886558;
	public final static int resIdO0=2131886559;
	public final static int resIdP0=2131886560;
	public final static int resIdQ0=2131886568;
	public final static int resIdR0=2131886570;
	public final static int resIdS0=2131886575;
	public final static int resIdT0=2131886576;
	public final static int resIdU0=2131886577;
	public final static int resIdV0=2131886578;
	public final static int resIdW0=2131886650;
	public final static int resIdX0=2131886651;
	public final static int resIdY0=2131886652;
	public final static int resIdZ0=2131886666;
	/**
	 * This block starts one above the last unsuffixed uppercase value: resIdZ is 2131886458 and
	 * resIdLowerA0 is 2131886459. A value added here keeps the ascending order only if it lies
	 * between 2131886458 and 2131886520.
	 */
	public final static int resIdLowerA0=2131886459;
	public final static int resIdLowerB0=2131886460;
	public final static int resIdLowerC0=2131886461;
	public final static int resIdLowerD0=2131886462;
	public final static int resIdLowerE0=2131886468;
	public final static int resIdLowerF0=2131886473;
	public final static int resIdLowerG0=2131886479;
	public final static int resIdLowerH0=2131886480;
	public final static int resIdLowerI0=2131886483;
	public final static int resIdLowerJ0=2131886484;
	public final static int resIdLowerK0=2131886485;
	public final static int resIdLowerL0=2131886486;
	public final static int resIdLowerM0=2131886488;
	public final static int resIdLowerN0=2131886489;
	public final static int resIdLowerO0=2131886494;
	public final static int resIdLowerP0=2131886497;
	public final static int resIdLowerQ0=2131886498;
	public final static int resIdLowerR0=2131886502;
	public final static int resIdLowerS0=2131886503;
	public final static int resIdLowerT0=2131886504;
	public final static int resIdLowerU0=2131886507;
	public final static int resIdLowerV0=2131886514;
	public final static int resIdLowerW0=2131886516;
	public final static int resIdLowerX0=2131886517;
	public final static int resIdLowerY0=2131886518;
	public final static int resIdLowerZ0=2131886519;
	
	/**
	 * The uppercase run again follows directly on its lowercase run: resIdLowerZ1 is 2131886814
	 * and resIdA1 is 2131886815.
	 */
	public final static int resIdA1=2131886815;
	public final static int resIdB1=2131886816;
	public final static int resIdC1=2131886817;
	public final static int resIdD1=2131886846;
	public final static int resIdE1=2131886884;
	public final static int resIdF1=2131886886;
	public final static int resIdG1=2131886887;
	public final static int resIdH1=2131886888;
	public final static int resIdI1=2131886895;
	public final static int resIdJ1=2131886912;
	public final static int resIdK1=2131886913;
	public final static int resIdL1=2131886914;
	public final static int resIdM1=2131886915;
	public final static int resIdN1=2131886916;
	public final static int resIdO1=2131886919;
	public final static int resIdP1=2131886920;
	public final static int resIdQ1=2131886924;
	public final static int resIdR1=2131886976;
	public final static int resIdS1=2131886977;
	public final static int resIdT1=2131886994;
	public final static int resIdU1=2131886996;
	public final static int resIdV1=2131886997;
	public final static int resIdW1=2131886998;
	public final static int resIdX1=2131886999;
	public final static int resIdY1=2131887000;
	public final static int resIdZ1=2131887037;
	/**
	 * This block begins one above the previous uppercase block: resIdZ0 is 2131886666 and
	 * resIdLowerA1 is 2131886667.
	 */
	public final static int resIdLowerA1=2131886667;
	public final static int resIdLowerB1=2131886669;
	public final static int resIdLowerC1=2131886674;
	public final static int resIdLowerD1=2131886675;
	public final static int resIdLowerE1=2131886682;
	public final static int resIdLowerF1=2131886691;
	public final static int resIdLowerG1=2131886692;
	public final static int resIdLowerH1=2131886705;
	public final static int resIdLowerI1=2131886706;
	public final static int resIdLowerJ1=2131886707;
	public final static int resIdLowerK1=2131886708;
	public final static int resIdLowerL1=2131886709;
	public final static int resIdLowerM1=2131886710;
	public final static int resIdLowerN1=2131886711;
	public final static int resIdLowerO1=2131886712;
	public final static int resIdLowerP1=2131886713;
	public final static int resIdLowerQ1=2131886724;
	public final static int resIdLowerR1=2131886730;
	public final static int resIdLowerS1=2131886733;
	public final static int resIdLowerT1=2131886734;
	public final static int resIdLowerU1=2131886738;
	public final static int resIdLowerV1=2131886749;
	public final static int resIdLowerW1=2131886750;
	public final static int resIdLowerX1=2131886766;
	public final static int resIdLowerY1=2131886801;
	public final static int resIdLowerZ1=2131886814;
	
	/**
	 * Block boundaries are not always adjacent. resIdLowerZ2 is 2131887260 and resIdA2 is
	 * 2131887262, leaving one unused value between them.
	 */
	public final static int resIdA2=2131887262;
	public final static int resIdB2=2131887275;
	public final static int resIdC2=2131887278;
	public final static int resIdD2=2131887313;
	public final static int resIdE2=2131887330;
	public final static int resIdF2=2131887331;
	public final static int resIdG2=2131887332;
	public final static int resIdH2=2131887333;
	public final static int resIdI2=2131887337;
	public final static int resIdJ2=2131887347;
	public final static int resIdK2=2131887348;
	public final static int resIdL2=2131887349;
	public final static int resIdM2=2131887350;
	public final static int resIdN2=2131887391;
	public final static int resIdO2=2131887407;
	public final static int resIdP2=2131887408;
	public final static int resIdQ2=2131887409;
	public final static int resIdR2=2131887445;
	public final static int resIdS2=2131887454;
	public final static int resIdT2=2131887494;
	public final static int resIdU2=2131887495;
	public final static int resIdV2=2131887496;
	public final static int resIdW2=2131887498;
	public final static int resIdX2=2131887520;
	public final static int resIdY2=2131887526;
	public final static int resIdZ2=2131887527;
	
	/**
	 * This block opens after a gap of five: resIdZ1 is 2131887037 and resIdLowerA2 is 2131887042.
	 */
	public final static int resIdLowerA2=2131887042;
	public final static int resIdLowerB2=2131887043;
	public final static int resIdLowerC2=2131887045;
	public final static int resIdLowerD2=2131887046;
	public final static int resIdLowerE2=2131887053;
	public final static int resIdLowerF2=2131887054;
	public final static int resIdLowerG2=2131887055;
	public final static int resIdLowerH2=2131887057;
	public final static int resIdLowerI2=2131887096;
	public final static int resIdLowerJ2=2131887097;
	public final static int resIdLowerK2=2131887098;
	public final static int resIdLowerL2=2131887100;
	public final static int resIdLowerM2=2131887101;
	public final static int resIdLowerN2=2131887102;
	public final static int resIdLowerO2=2131887105;
	public final static int resIdLowerP2=2131887134;
	public final static int resIdLowerQ2=2131887135;
	public final static int resIdLowerR2=2131887136;
	public final static int resIdLowerS2=2131887178;
	public final static int resIdLowerT2=2131887179;
	public final static int resIdLowerU2=2131887180;
	public final static int resIdLowerV2=2131887198;
	public final static int resIdLowerW2=2131887237;
	public final static int resIdLowerX2=2131887238;
	public final static int resIdLowerY2=2131887243;
	public final static int resIdLowerZ2=2131887260;
	
	/**
	 * The values run unbroken from resIdLowerZ3 at 2131887609 through resIdJ3 at 2131887619, then
	 * skip to resIdK3 at 2131887622.
	 */
	public final static int resIdA3=2131887610;
	public final static int resIdB3=2131887611;
	public final static int resIdC3=2131887612;
	public final static int resIdD3=2131887613;
	public final static int resIdE3=2131887614;
	public final static int resIdF3=2131887615;
	public final static int resIdG3=2131887616;
	public final static int resIdH3=2131887617;
	public final static int resIdI3=2131887618;
	public final static int resIdJ3=2131887619;
	public final static int resIdK3=2131887622;
	public final static int resIdL3=2131887630;
	public final static int resIdM3=2131887673;
	public final static int resIdN3=2131887697;
	public final static int resIdO3=2131887716;
	public final static int resIdP3=2131887721;
	public final static int resIdQ3=2131887725;
	public final static int resIdR3=2131887728;
	public final static int resIdS3=2131887729;
	public final static int resIdT3=2131887730;
	public final static int resIdU3=2131887732;
	public final static int resIdV3=2131887733;
	public final static int resIdW3=2131887740;
	public final static int resIdX3=2131887745;
	public final static int resIdY3=2131887760;
	public final static int resIdZ3=2131887817;
	
	/**
	 * This block starts one above the previous uppercase block: resIdZ2 is 2131887527 and
	 * resIdLowerA3 is 2131887528.
	 */
	public final static int resIdLowerA3=2131887528;
	public final static int resIdLowerB3=2131887529;
	public final static int resIdLowerC3=2131887531;
	public final static int resIdLowerD3=2131887532;
	public final static int resIdLowerE3=2131887533;
	public final static int resIdLowerF3=2131887534;
	public final static int resIdLowerG3=2131887536;
	public final static int resIdLowerH3=2131887538;
	public final static int resIdLowerI3=2131887539;
	public final static int resIdLowerJ3=2131887552;
	public final static int resIdLowerK3=2131887553;
	public final static int resIdLowerL3=2131887556;
	public final static int resIdLowerM3=2131887557;
	public final static int resIdLowerN3=2131887558;
	public final static int resIdLowerO3=2131887561;
	public final static int resIdLowerP3=2131887564;
	public final static int resIdLowerQ3=2131887579;
	public final static int resIdLowerR3=2131887581;
	public final static int resIdLowerS3=2131887584;
	public final static int resIdLowerT3=2131887590;
	public final static int resIdLowerU3=2131887591;
	public final static int resIdLowerV3=2131887600;
	public final static int resIdLowerW3=2131887604;
	public final static int resIdLowerX3=2131887607;
	public final static int resIdLowerY3=2131887608;
	public final static int resIdLowerZ3=2131887609;
	
	/**
	 * This block follows directly on the lowercase block above: resIdLowerZ4 is 2131887877 and
	 * resIdA4 is 2131887878.
	 */
	public final static int resIdA4=2131887878;
	public final static int resIdB4=2131887881;
	public final static int resIdC4=2131887882;
	public final static int resIdD4=2131887885;
	public final static int resIdE4=2131887887;
	public final static int resIdF4=2131887888;
	public final static int resIdG4=2131887889;
	public final static int resIdH4=2131887890;
	public final static int resIdI4=2131887892;
	public final static int resIdJ4=2131887893;
	public final static int resIdK4=2131887895;
	public final static int resIdL4=2131887896;
	public final static int resIdM4=2131887897;
	public final static int resIdN4=2131887898;
	public final static int resIdO4=2131887899;
	public final static int resIdP4=2131887900;
	public final static int resIdQ4=2131887901;
	public final static int resIdR4=2131887903;
	public final static int resIdS4=2131887905;
	public final static int resIdT4=2131887906;
	public final static int resIdU4=2131887907;
	public final static int resIdV4=2131887908;
	public final static int resIdW4=2131887911;
	public final static int resIdX4=2131887912;
	public final static int resIdY4=2131887913;
	public final static int resIdZ4=2131887914;
	
	/**
	 * The gap before this block is wider than most: resIdZ3 is 2131887817 and resIdLowerA4 is
	 * 2131887829, twelve apart.
	 */
	public final static int resIdLowerA4=2131887829;
	public final static int resIdLowerB4=2131887830;
	public final static int resIdLowerC4=2131887831;
	public final static int resIdLowerD4=2131887832;
	public final static int resIdLowerE4=2131887833;
	public final static int resIdLowerF4=2131887836;
	public final static int resIdLowerG4=2131887837;
	public final static int resIdLowerH4=2131887840;
	public final static int resIdLowerI4=2131887855;
	public final static int resIdLowerJ4=2131887860;
	public final static int resIdLowerK4=2131887862;
	public final static int resIdLowerL4=2131887863;
	public final static int resIdLowerM4=2131887864;
	public final static int resIdLowerN4=2131887865;
	public final static int resIdLowerO4=2131887866;
	public final static int resIdLowerP4=2131887867;
	public final static int resIdLowerQ4=2131887868;
	public final static int resIdLowerR4=2131887869;
	public final static int resIdLowerS4=2131887870;
	public final static int resIdLowerT4=2131887871;
	public final static int resIdLowerU4=2131887872;
	public final static int resIdLowerV4=2131887873;
	public final static int resIdLowerW4=2131887874;
	public final static int resIdLowerX4=2131887875;
	public final static int resIdLowerY4=2131887876;
	public final static int resIdLowerZ4=2131887877;
	
	/**
	 * This last block has lowercase names only and stops at R. It starts one above resIdZ4, at
	 * 2131887915 against 2131887914. resIdLowerR5, at 2131887934, is the largest value in the
	 * class.
	 */
	public final static int resIdLowerA5=2131887915;
	public final static int resIdLowerB5=2131887916;
	public final static int resIdLowerC5=2131887917;
	public final static int resIdLowerD5=2131887918;
	public final static int resIdLowerE5=2131887919;
	public final static int resIdLowerF5=2131887920;
	public final static int resIdLowerG5=2131887921;
	public final static int resIdLowerH5=2131887922;
	public final static int resIdLowerI5=2131887923;
	public final static int resIdLowerJ5=2131887924;
	public final static int resIdLowerK5=2131887925;
	public final static int resIdLowerL5=2131887926;
	public final static int resIdLowerM5=2131887928;
	public final static int resIdLowerN5=2131887929;
	public final static int resIdLowerO5=2131887930;
	public final static int resIdLowerP5=2131887932;
	public final static int resIdLowerQ5=2131887933;
	public final static int resIdLowerR5=2131887934;
	
}
