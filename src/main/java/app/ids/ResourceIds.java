/*
 * Declares int identifiers as public static final fields that other code reads by name; there are
 * no methods, and no value changes after class initialization, so there is no call order and no
 * shared mutable state. Being abstract, the class cannot be instantiated directly, and it has no
 * instance members. The first part gives letter-named fields raw integer literals in blocks per
 * suffix (none, then 0 to 5); read by value, each lower-case block comes before the upper-case
 * block of the same suffix, and the sequence rises strictly, so no two literals are equal. The
 * second part takes every value from a member of R's nested string or id class, listed by name
 * with case ignored.
 */
package app.ids;

/** ResourceIds.
 * Resource id constants.
 */
public abstract class ResourceIds {
	
	/**
	 * Fields with a literal initializer, here and through resIdLowerR5, are constant variables in
	 * Java: other classes compiled against them embed the number itself, so after a literal
	 * changes, every class using it must be recompiled or it keeps the old value, and each can
	 * serve as a switch case label. The values are unevenly spaced: resIdB minus resIdA is
	 * 2131886351 - 2131886325 = 26, so no id can be reached by adding a fixed offset to another.
	 */
	public final static int resIdA=2131886325;
	public final static int resIdB=2131886351;
	public final static int resIdC=2131886358;
	public final static int resIdD=2131886359;
	public final static int resIdE=2131886361;
	public final static int resIdF=2131886363;
	/**
	 * From resIdH to resIdU the values mostly climb by one, 2131886420 to 2131886425, then 427,
	 * 428 and 430 to 435; 2131886426 and 2131886429 belong to no field in this class, so stepping
	 * through the numeric range would meet values that have no name here.
	 */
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
	 * This lower-case block holds smaller numbers than the upper-case block above it: resIdLowerZ
	 * is 2131886319 and resIdA is 2131886325. By value the order is resIdLowerA to resIdLowerZ,
	 * then resIdA to resIdZ, then resIdLowerA0 onward, so for each suffix that has both blocks the
	 * file lists the upper-case block first even though it holds the larger values.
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
	 * resIdA0, 2131886520, is one above resIdLowerZ0 (2131886519), just as resIdLowerA0
	 * (2131886459) is one above resIdZ (2131886458); the suffix-0 blocks continue the rising
	 * sequence without overlapping any other block.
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
	 * resIdLowerA0 to resIdLowerD0 are four consecutive numbers, 2131886459 to 2131886462, and
	 * resIdLowerE0 jumps to 2131886468; in every block a later letter has a larger value, but the
	 * step between letters varies.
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
	 * Suffix 1 follows the same pattern: resIdLowerA1 (2131886667) is one above resIdZ0
	 * (2131886666), and resIdA1 (2131886815) is one above resIdLowerZ1 (2131886814).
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
	/**
	 * The step from resIdQ1 (2131886924) to this value (2131886976) is 52, the widest in this
	 * block, while resIdU1 to resIdY1 run consecutively from 2131886996 to 2131887000.
	 */
	public final static int resIdR1=2131886976;
	public final static int resIdS1=2131886977;
	public final static int resIdT1=2131886994;
	public final static int resIdU1=2131886996;
	public final static int resIdV1=2131886997;
	public final static int resIdW1=2131886998;
	public final static int resIdX1=2131886999;
	public final static int resIdY1=2131887000;
	public final static int resIdZ1=2131887037;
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
	 * resIdA2 (2131887262) is two above resIdLowerZ2 (2131887260), so the suffix-2 upper-case
	 * block again starts above every lower-case suffix-2 value.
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
	 * The lower-case suffix-2 values run from 2131887042, five above resIdZ1 (2131887037), to
	 * 2131887260, all between resIdZ1 and resIdA2; a literal added to this block keeps the rising
	 * order only if it stays inside that range.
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
	 * resIdA3 to resIdJ3 are ten consecutive values, 2131887610 to 2131887619, and they follow
	 * directly on resIdLowerX3 to resIdLowerZ3 (2131887607 to 2131887609), giving one unbroken run
	 * of thirteen numbers across the two blocks.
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
	 * resIdLowerA3, 2131887528, is one above resIdZ2 (2131887527).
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
	 * resIdA4 (2131887878) is one above resIdLowerZ4 (2131887877), and resIdZ4 (2131887914) is one
	 * below resIdLowerA5 (2131887915); resIdLowerA4 (2131887829) sits above resIdZ3 (2131887817).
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
	 * resIdLowerK4 to resIdLowerZ4 are sixteen consecutive numbers, 2131887862 to 2131887877, and
	 * with resIdA4 the run continues to 2131887878.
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
	 * The suffix-5 block has lower-case names only; its values run from 2131887915 to 2131887934
	 * and skip 2131887927 and 2131887931, which no field in this class holds.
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
	/**
	 * resIdLowerR5, 2131887934, is the largest literal in the class, 2147483647 - 2131887934 =
	 * 15,595,713 below Integer.MAX_VALUE, so every literal fits a signed int and is positive.
	 */
	public final static int resIdLowerR5=2131887934;
	

	// Resources read by name, each set from R.
	public final static int acknowledgementsText = R.id.acknowledgements_text;
	/**
	 * Like acknowledgementsText just above, every field from here on takes its value from a member
	 * of R.string or R.id; R has no import, so it names a type in package app.ids. Whether these
	 * fields are compile-time constants depends on how R declares its members. If R's members are
	 * not constant, each value is assigned when ResourceIds is initialized, and reading one of
	 * these fields from another class triggers that initialization, which reading a literal field
	 * above does not.
	 */
	public final static int action_confirm = R.string.action_confirm;
	/**
	 * Fields in this part are listed by name with case ignored and the underscore sorting before
	 * every letter, so action_confirm comes before actionResetPassword. The Java name need not
	 * match the R member: actionResetPassword reads R.string.action_reset_password while
	 * action_confirm keeps R's spelling, so search by the R member when tracing where a resource
	 * is used.
	 */
	public final static int actionResetPassword = R.string.action_reset_password;
	public final static int actionSending = R.string.action_sending;
	public final static int allow = R.string.allow;
	public final static int allow_camera_rationale = R.string.allow_camera_rationale;
	public final static int allow_location_rationale_app_version_10 = R.string.allow_location_rationale_app_version_10;
	public final static int allow_location_rationale_app_version_11 = R.string.allow_location_rationale_app_version_11;
	public final static int allow_media_picker_rationale = R.string.allow_media_picker_rationale;
	public final static int bleDevicesTitle = R.string.ble_devices_title;
	public final static int bleScanEmpty = R.string.ble_scan_empty;
	public final static int bleScanTitle = R.string.ble_scan_title;
	public final static int cancel = R.string.cancel;
	public final static int clearDataConfirm = R.string.clear_data_confirm;
	public final static int commonLicenseName = R.string.common_license_name;
	public final static int commonLicenseText = R.string.common_license_text;
	public final static int confirm_message_default = R.string.confirm_message_default;
	/**
	 * The seven day fields are in alphabetical order, dayFriday to dayWednesday, not in week
	 * order, following the listing rule of this part.
	 */
	public final static int dayFriday = R.string.day_friday;
	public final static int dayMonday = R.string.day_monday;
	public final static int daySaturday = R.string.day_saturday;
	public final static int daySunday = R.string.day_sunday;
	public final static int dayThursday = R.string.day_thursday;
	public final static int dayTuesday = R.string.day_tuesday;
	public final static int dayWednesday = R.string.day_wednesday;
	/**
	 * Each default_*_title field reads an R.string member of the same name, spelling included, as
	 * in default_eventor_witget_title and default_labaled_value_display_title; a reference to an R
	 * member that does not exist is a compile error, so renaming a member in R means renaming the
	 * reference here as well.
	 */
	public final static int default_accel_widget_title = R.string.default_accel_widget_title;
	public final static int default_baro_widget_title = R.string.default_baro_widget_title;
	public final static int default_bluetooth_serial_title = R.string.default_bluetooth_serial_title;
	public final static int default_bluetooth_title = R.string.default_bluetooth_title;
	public final static int default_bridge_title = R.string.default_bridge_title;
	public final static int default_button_title = R.string.default_button_title;
	public final static int default_device_selector_title = R.string.default_device_selector_title;
	public final static int default_dig4display_title = R.string.default_dig4display_title;
	public final static int default_dt_title = R.string.default_dt_title;
	public final static int default_email_title = R.string.default_email_title;
	public final static int default_enhanced_graph_title = R.string.default_enhanced_graph_title;
	public final static int default_eventor_witget_title = R.string.default_eventor_witget_title;
	public final static int default_gauge_title = R.string.default_gauge_title;
	public final static int default_gps_location_title = R.string.default_gps_location_title;
	public final static int default_gps_pos_title = R.string.default_gps_pos_title;
	public final static int default_gravity_widget_title = R.string.default_gravity_widget_title;
	public final static int default_group_title = R.string.default_group_title;
	public final static int default_humidity_widget_title = R.string.default_humidity_widget_title;
	public final static int default_image_title = R.string.default_image_title;
	public final static int default_joystick_title = R.string.default_joystick_title;
	public final static int default_labaled_value_display_title = R.string.default_labaled_value_display_title;
	public final static int default_lcd_title = R.string.default_lcd_title;
	public final static int default_led_title = R.string.default_led_title;
	public final static int default_levels_title = R.string.default_levels_title;
	public final static int default_light_widget_title = R.string.default_light_widget_title;
	public final static int default_linked_button_title = R.string.default_linked_button_title;
	public final static int default_map_title = R.string.default_map_title;
	public final static int default_menu_title = R.string.default_menu_title;
	public final static int default_mp_title = R.string.default_mp_title;
	public final static int default_notification_title = R.string.default_notification_title;
	public final static int default_number_input_title = R.string.default_number_input_title;
	public final static int default_project_name = R.string.default_project_name;
	public final static int default_proximity_widget_title = R.string.default_proximity_widget_title;
	public final static int default_raw_text_title = R.string.default_raw_text_title;
	public final static int default_reporting_title = R.string.default_reporting_title;
	public final static int default_rgb_title = R.string.default_rgb_title;
	public final static int default_rtc_title = R.string.default_rtc_title;
	public final static int default_sbutton_title = R.string.default_sbutton_title;
	public final static int default_slider_title = R.string.default_slider_title;
	public final static int default_state_off = R.string.default_state_off;
	public final static int default_state_on = R.string.default_state_on;
	public final static int default_step_title = R.string.default_step_title;
	public final static int default_switch_title = R.string.default_switch_title;
	public final static int default_table_title = R.string.default_table_title;
	public final static int default_tabs_title = R.string.default_tabs_title;
	public final static int default_temperature_widget_title = R.string.default_temperature_widget_title;
	public final static int default_terminal_title = R.string.default_terminal_title;
	public final static int default_text_input_title = R.string.default_text_input_title;
	public final static int default_timeinput_title = R.string.default_timeinput_title;
	public final static int default_timer_title = R.string.default_timer_title;
	public final static int default_twitter_title = R.string.default_twitter_title;
	public final static int default_vertical_levels_title = R.string.default_vertical_levels_title;
	public final static int default_vertical_slider_title = R.string.default_vertical_slider_title;
	public final static int default_vertical_step_title = R.string.default_vertical_step_title;
	public final static int default_video_title = R.string.default_video_title;
	public final static int default_webhook_title = R.string.default_webhook_title;
	/**
	 * defaultDeviceName comes after every default_ field because the underscore sorts before d;
	 * default_project_name above and defaultProjectTitle below read two different R.string
	 * members.
	 */
	public final static int defaultDeviceName = R.string.default_device_name;
	public final static int defaultProjectTitle = R.string.default_project_title;
	public final static int deltaLabelFormat = R.string.delta_label_format;
	public final static int deviceOfflineMessage = R.string.device_offline_message;
	public final static int deviceOnlineMessage = R.string.device_online_message;
	public final static int dialogMessage = R.string.dialog_message;
	public final static int emptyPin = R.string.empty_pin;
	public final static int energy_message_default = R.string.energy_message_default;
	public final static int energy_message_format = R.string.energy_message_format;
	/**
	 * The error_code fields sort as text, not as numbers, so error_code_1001 through
	 * error_code_1005 sit between error_code_1 and error_code_11, and error_code_2000 sits between
	 * error_code_20 and error_code_21.
	 */
	public final static int error_code_1 = R.string.error_code_1;
	public final static int error_code_1001 = R.string.error_code_1001;
	public final static int error_code_1002 = R.string.error_code_1002;
	/**
	 * error_code_1002 is followed by three variants, _alt, _plain and _with_port, each read from
	 * its own R.string member; this class stores all four ids and picks none of them.
	 */
	public final static int error_code_1002_alt = R.string.error_code_1002_alt;
	public final static int error_code_1002_plain = R.string.error_code_1002_plain;
	public final static int error_code_1002_with_port = R.string.error_code_1002_with_port;
	public final static int error_code_1003 = R.string.error_code_1003;
	public final static int error_code_1004 = R.string.error_code_1004;
	public final static int error_code_1005 = R.string.error_code_1005;
	public final static int error_code_11 = R.string.error_code_11;
	public final static int error_code_12 = R.string.error_code_12;
	public final static int error_code_17 = R.string.error_code_17;
	public final static int error_code_18 = R.string.error_code_18;
	public final static int error_code_19 = R.string.error_code_19;
	public final static int error_code_2 = R.string.error_code_2;
	public final static int error_code_20 = R.string.error_code_20;
	public final static int error_code_2000 = R.string.error_code_2000;
	public final static int error_code_2001 = R.string.error_code_2001;
	public final static int error_code_2002 = R.string.error_code_2002;
	public final static int error_code_2003 = R.string.error_code_2003;
	public final static int error_code_21 = R.string.error_code_21;
	public final static int error_code_22 = R.string.error_code_22;
	/**
	 * error_code_2_alt comes after error_code_22 rather than next to error_code_2, because the
	 * digit 2 sorts before the underscore; it reads its own R member, separate from error_code_2.
	 */
	public final static int error_code_2_alt = R.string.error_code_2_alt;
	public final static int error_code_3 = R.string.error_code_3;
	public final static int error_code_3001 = R.string.error_code_3001;
	public final static int error_code_3002 = R.string.error_code_3002;
	public final static int error_code_3003 = R.string.error_code_3003;
	public final static int error_code_3004 = R.string.error_code_3004;
	public final static int error_code_3004_plain = R.string.error_code_3004_plain;
	/**
	 * error_code_3004 likewise has _plain and _with_project variants, each stored as its own
	 * field.
	 */
	public final static int error_code_3004_with_project = R.string.error_code_3004_with_project;
	public final static int error_code_3006 = R.string.error_code_3006;
	public final static int error_code_3007 = R.string.error_code_3007;
	public final static int error_code_3009 = R.string.error_code_3009;
	public final static int error_code_4 = R.string.error_code_4;
	public final static int error_code_4000 = R.string.error_code_4000;
	public final static int error_code_5 = R.string.error_code_5;
	public final static int error_code_6 = R.string.error_code_6;
	public final static int error_code_7 = R.string.error_code_7;
	public final static int error_code_8 = R.string.error_code_8;
	public final static int error_code_9 = R.string.error_code_9;
	public final static int error_generic = R.string.error_generic;
	public final static int errorConnection = R.string.error_connection;
	public final static int errorNoNetwork = R.string.error_no_network;
	public final static int errorResetDenied = R.string.error_reset_denied;
	public final static int errorResetFailed = R.string.error_reset_failed;
	public final static int everyDay = R.string.every_day;
	public final static int exportDataConfirmMessage = R.string.export_data_confirm_message;
	public final static int exportDataConfirmTitle = R.string.export_data_confirm_title;
	public final static int exportStarted = R.string.export_started;
	public final static int extraLicenseNotice = R.string.extra_license_notice;
	public final static int facebookLicenseName = R.string.facebook_license_name;
	public final static int facebookLicenseText = R.string.facebook_license_text;
	/**
	 * fragmentContainer is one of eleven fields here that read R.id rather than R.string, along
	 * with acknowledgementsText, loginText, removeLogsText, rootLayout, supportText,
	 * tileDeviceName, tileTitle, tileValue, titleText and versionText; by Android's convention
	 * R.id entries identify views, not text, and since both kinds are plain ints the type system
	 * will not catch one passed where the other is expected.
	 */
	public final static int fragmentContainer = R.id.fragment_container;
	public final static int gauge_no_data = R.string.gauge_no_data;
	/**
	 * group_title_labeled_value_display spells labeled while default_labaled_value_display_title
	 * spells labaled; each reference must match its own R member exactly.
	 */
	public final static int group_title_accelerometer = R.string.group_title_accelerometer;
	public final static int group_title_barometer = R.string.group_title_barometer;
	public final static int group_title_device_selector = R.string.group_title_device_selector;
	public final static int group_title_gps = R.string.group_title_gps;
	public final static int group_title_gravity = R.string.group_title_gravity;
	public final static int group_title_humidity = R.string.group_title_humidity;
	public final static int group_title_labeled_value_display = R.string.group_title_labeled_value_display;
	public final static int group_title_level = R.string.group_title_level;
	public final static int group_title_light = R.string.group_title_light;
	public final static int group_title_proximity = R.string.group_title_proximity;
	public final static int group_title_steps = R.string.group_title_steps;
	public final static int group_title_temperature = R.string.group_title_temperature;
	public final static int group_title_val_display = R.string.group_title_val_display;
	public final static int iconPickerTitle = R.string.icon_picker_title;
	public final static int infoMessage = R.string.info_message;
	public final static int linkHost = R.string.link_host;
	public final static int linkPath = R.string.link_path;
	public final static int linkScheme = R.string.link_scheme;
	public final static int loginText = R.id.login_text;
	public final static int menu_item_default_label = R.string.menu_item_default_label;
	public final static int menu_picker_default_title = R.string.menu_picker_default_title;
	/**
	 * menuItemDefaultLabel reads the same member as menu_item_default_label two lines up, so the
	 * two always hold the same int, and changing that R member changes both names at once.
	 */
	public final static int menuItemDefaultLabel = R.string.menu_item_default_label;
	public final static int no_value = R.string.no_value;
	public final static int noAppToOpenLink = R.string.no_app_to_open_link;
	public final static int notification_title_default = R.string.notification_title_default;
	public final static int noTimeValue = R.string.no_time_value;
	/**
	 * noValue and no_value both read R.string.no_value and so are equal; if they are compile-time
	 * constants, they cannot both appear as case labels in one switch, since that would be a
	 * duplicate label.
	 */
	public final static int noValue = R.string.no_value;
	public final static int primaryLabel = R.string.primary_label;
	public final static int quantity_message_format = R.string.quantity_message_format;
	public final static int removeLogsText = R.id.remove_logs_text;
	public final static int repeatedCodeError = R.string.repeated_code_error;
	public final static int report_format_title = R.string.report_format_title;
	public final static int report_range_title = R.string.report_range_title;
	public final static int reportExportFailed = R.string.report_export_failed;
	public final static int reportExportNoData = R.string.report_export_no_data;
	public final static int reportExportRejected = R.string.report_export_rejected;
	public final static int reportExportSucceeded = R.string.report_export_succeeded;
	public final static int reportsNoSources = R.string.reports_no_sources;
	public final static int reportsTitle = R.string.reports_title;
	public final static int rootLayout = R.id.root_layout;
	public final static int sc_default = R.string.sc_default;
	public final static int secondaryLabel = R.string.secondary_label;
	public final static int selectDeviceTitle = R.string.select_device_title;
	public final static int sortTitle = R.string.sort_title;
	public final static int sourceSubtitle = R.string.source_subtitle;
	public final static int sunrise = R.string.sunrise;
	public final static int sunset = R.string.sunset;
	public final static int supportText = R.id.support_text;
	public final static int tabDefaultLabel = R.string.tab_default_label;
	public final static int textInputDefaultHint = R.string.text_input_default_hint;
	public final static int tileDeviceName = R.id.tile_device_name;
	public final static int tileTitle = R.id.tile_title;
	public final static int tileValue = R.id.tile_value;
	public final static int time_picker_title = R.string.time_picker_title;
	public final static int time_zone_title = R.string.time_zone_title;
	public final static int timeInputTitle = R.string.time_input_title;
	public final static int timeLabelMinus2 = R.string.time_label_minus2;
	public final static int timeLabelMinus3 = R.string.time_label_minus3;
	public final static int titleNoStacking = R.string.title_no_stacking;
	public final static int titleStack = R.string.title_stack;
	public final static int titleStack100 = R.string.title_stack100;
	public final static int titleText = R.id.title_text;
	public final static int valueEmpty = R.string.value_empty;
	public final static int versionText = R.id.version_text;
	public final static int videoError = R.string.video_error;
	/**
	 * wakeLockTag holds the int id of a string resource, not the tag text; the text has to be
	 * resolved from the id before it can be used.
	 */
	public final static int wakeLockTag = R.string.wake_lock_tag;
	/**
	 * As with commonLicenseName and commonLicenseText, and facebookLicenseName and
	 * facebookLicenseText, this name and text pair is two independent ids; nothing in this class
	 * links a name to its text beyond the shared prefix.
	 */
	public final static int weakHandlerLicenseName = R.string.weak_handler_license_name;
	public final static int weakHandlerLicenseText = R.string.weak_handler_license_text;
	public final static int weekdays = R.string.weekdays;
	public final static int weekends = R.string.weekends;
	public final static int yAxisScaleAuto = R.string.y_axis_scale_auto;
	public final static int yAxisScaleDelta = R.string.y_axis_scale_delta;
	public final static int yAxisScaleHeight = R.string.y_axis_scale_height;
	/**
	 * A new resource is added as one more static field in its alphabetical place, reading an R
	 * member that must exist under that exact name; the literal blocks above keep their strictly
	 * rising order only if a new literal is placed between its neighbours' values.
	 */
	public final static int yAxisScaleMinMax = R.string.y_axis_scale_min_max;
}
