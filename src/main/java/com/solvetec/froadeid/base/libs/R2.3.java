package com.solvetec.froadeid.base.libs;
import android.support.annotation.DimenRes;

/**
 * Generated resource-constants class. Holds dimen resource identifiers, each annotated as a
 * dimension resource.
 */
public final class R2 {
    /**
     * Every field below is a public static final int with a constant initializer, so Java copies
     * each value into any class that reads it when that class is compiled. If a value here
     * changes, callers compiled earlier keep the old number until they are rebuilt. Because the
     * fields are compile-time constants, they can also serve as switch case labels and annotation
     * arguments.
     */
    public static final class dimen {
        @DimenRes public static final int eid_px_297=0x7f080175;
        @DimenRes public static final int eid_px_298=0x7f080176;
        @DimenRes public static final int eid_px_299=0x7f080177;
        /**
         * Fields are sorted by name as text, not by the number in the name. That is why eid_px_3
         * comes right after eid_px_299, and eid_px_30 comes after eid_px_3. Values still go up by
         * exactly one per line: eid_px_299 is 0x7f080177 and eid_px_3 is 0x7f080178. Adding one to
         * an identifier therefore gives the next name in text order, not the next number. Here
         * eid_px_299 plus one is eid_px_3, not eid_px_300.
         */
        @DimenRes public static final int eid_px_3=0x7f080178;
        @DimenRes public static final int eid_px_30=0x7f080179;
        /**
         * eid_px_300 is 0x7f08017a, two past eid_px_299, because eid_px_3 and eid_px_30 sit
         * between them in text order. Code that steps through identifiers to walk the suffixes in
         * numeric order would pick up those two along the way.
         */
        @DimenRes public static final int eid_px_300=0x7f08017a;
        @DimenRes public static final int eid_px_301=0x7f08017b;
        @DimenRes public static final int eid_px_302=0x7f08017c;
        @DimenRes public static final int eid_px_303=0x7f08017d;
        @DimenRes public static final int eid_px_304=0x7f08017e;
        @DimenRes public static final int eid_px_305=0x7f08017f;
        @DimenRes public static final int eid_px_306=0x7f080180;
        @DimenRes public static final int eid_px_307=0x7f080181;
        @DimenRes public static final int eid_px_308=0x7f080182;
        @DimenRes public static final int eid_px_309=0x7f080183;
        @DimenRes public static final int eid_px_31=0x7f080184;
        @DimenRes public static final int eid_px_310=0x7f080185;
        @DimenRes public static final int eid_px_311=0x7f080186;
        @DimenRes public static final int eid_px_312=0x7f080187;
        @DimenRes public static final int eid_px_313=0x7f080188;
        @DimenRes public static final int eid_px_314=0x7f080189;
        @DimenRes public static final int eid_px_315=0x7f08018a;
        @DimenRes public static final int eid_px_316=0x7f08018b;
        @DimenRes public static final int eid_px_317=0x7f08018c;
        @DimenRes public static final int eid_px_318=0x7f08018d;
        @DimenRes public static final int eid_px_319=0x7f08018e;
        @DimenRes public static final int eid_px_32=0x7f08018f;
        @DimenRes public static final int eid_px_320=0x7f080190;
        @DimenRes public static final int eid_px_321=0x7f080191;
        @DimenRes public static final int eid_px_322=0x7f080192;
        @DimenRes public static final int eid_px_323=0x7f080193;
        @DimenRes public static final int eid_px_324=0x7f080194;
        @DimenRes public static final int eid_px_325=0x7f080195;
        @DimenRes public static final int eid_px_326=0x7f080196;
        @DimenRes public static final int eid_px_327=0x7f080197;
        @DimenRes public static final int eid_px_328=0x7f080198;
        @DimenRes public static final int eid_px_329=0x7f080199;
        @DimenRes public static final int eid_px_33=0x7f08019a;
        @DimenRes public static final int eid_px_330=0x7f08019b;
        @DimenRes public static final int eid_px_331=0x7f08019c;
        @DimenRes public static final int eid_px_332=0x7f08019d;
        @DimenRes public static final int eid_px_333=0x7f08019e;
        @DimenRes public static final int eid_px_334=0x7f08019f;
        @DimenRes public static final int eid_px_335=0x7f0801a0;
        @DimenRes public static final int eid_px_336=0x7f0801a1;
        @DimenRes public static final int eid_px_337=0x7f0801a2;
        @DimenRes public static final int eid_px_338=0x7f0801a3;
        @DimenRes public static final int eid_px_339=0x7f0801a4;
        @DimenRes public static final int eid_px_34=0x7f0801a5;
        @DimenRes public static final int eid_px_340=0x7f0801a6;
        @DimenRes public static final int eid_px_341=0x7f0801a7;
        @DimenRes public static final int eid_px_342=0x7f0801a8;
        @DimenRes public static final int eid_px_343=0x7f0801a9;
        @DimenRes public static final int eid_px_344=0x7f0801aa;
        @DimenRes public static final int eid_px_345=0x7f0801ab;
        @DimenRes public static final int eid_px_346=0x7f0801ac;
        @DimenRes public static final int eid_px_347=0x7f0801ad;
        @DimenRes public static final int eid_px_348=0x7f0801ae;
        @DimenRes public static final int eid_px_349=0x7f0801af;
        @DimenRes public static final int eid_px_35=0x7f0801b0;
        @DimenRes public static final int eid_px_350=0x7f0801b1;
        @DimenRes public static final int eid_px_351=0x7f0801b2;
        @DimenRes public static final int eid_px_352=0x7f0801b3;
        @DimenRes public static final int eid_px_353=0x7f0801b4;
        @DimenRes public static final int eid_px_354=0x7f0801b5;
        @DimenRes public static final int eid_px_355=0x7f0801b6;
        @DimenRes public static final int eid_px_356=0x7f0801b7;
        @DimenRes public static final int eid_px_357=0x7f0801b8;
        @DimenRes public static final int eid_px_358=0x7f0801b9;
        @DimenRes public static final int eid_px_359=0x7f0801ba;
        @DimenRes public static final int eid_px_36=0x7f0801bb;
        @DimenRes public static final int eid_px_360=0x7f0801bc;
        @DimenRes public static final int eid_px_361=0x7f0801bd;
        @DimenRes public static final int eid_px_362=0x7f0801be;
        @DimenRes public static final int eid_px_363=0x7f0801bf;
        @DimenRes public static final int eid_px_364=0x7f0801c0;
        @DimenRes public static final int eid_px_365=0x7f0801c1;
        @DimenRes public static final int eid_px_366=0x7f0801c2;
        @DimenRes public static final int eid_px_367=0x7f0801c3;
        @DimenRes public static final int eid_px_368=0x7f0801c4;
        @DimenRes public static final int eid_px_369=0x7f0801c5;
        @DimenRes public static final int eid_px_37=0x7f0801c6;
        @DimenRes public static final int eid_px_370=0x7f0801c7;
        @DimenRes public static final int eid_px_371=0x7f0801c8;
        @DimenRes public static final int eid_px_372=0x7f0801c9;
        @DimenRes public static final int eid_px_373=0x7f0801ca;
        @DimenRes public static final int eid_px_374=0x7f0801cb;
        @DimenRes public static final int eid_px_375=0x7f0801cc;
        @DimenRes public static final int eid_px_376=0x7f0801cd;
        @DimenRes public static final int eid_px_377=0x7f0801ce;
        @DimenRes public static final int eid_px_378=0x7f0801cf;
        @DimenRes public static final int eid_px_379=0x7f0801d0;
        @DimenRes public static final int eid_px_38=0x7f0801d1;
        @DimenRes public static final int eid_px_380=0x7f0801d2;
        @DimenRes public static final int eid_px_381=0x7f0801d3;
        @DimenRes public static final int eid_px_382=0x7f0801d4;
        @DimenRes public static final int eid_px_383=0x7f0801d5;
        @DimenRes public static final int eid_px_384=0x7f0801d6;
        @DimenRes public static final int eid_px_385=0x7f0801d7;
        @DimenRes public static final int eid_px_386=0x7f0801d8;
        @DimenRes public static final int eid_px_387=0x7f0801d9;
        @DimenRes public static final int eid_px_388=0x7f0801da;
        @DimenRes public static final int eid_px_389=0x7f0801db;
        @DimenRes public static final int eid_px_39=0x7f0801dc;
        @DimenRes public static final int eid_px_390=0x7f0801dd;
        @DimenRes public static final int eid_px_391=0x7f0801de;
        @DimenRes public static final int eid_px_392=0x7f0801df;
        @DimenRes public static final int eid_px_393=0x7f0801e0;
        @DimenRes public static final int eid_px_394=0x7f0801e1;
        @DimenRes public static final int eid_px_395=0x7f0801e2;
        @DimenRes public static final int eid_px_396=0x7f0801e3;
        @DimenRes public static final int eid_px_397=0x7f0801e4;
        @DimenRes public static final int eid_px_398=0x7f0801e5;
        @DimenRes public static final int eid_px_399=0x7f0801e6;
        /**
         * eid_px_4 falls between eid_px_399 and eid_px_40 for the same text-order reason. Its
         * value 0x7f0801e7 is one more than eid_px_399 at 0x7f0801e6.
         */
        @DimenRes public static final int eid_px_4=0x7f0801e7;
        @DimenRes public static final int eid_px_40=0x7f0801e8;
        @DimenRes public static final int eid_px_400=0x7f0801e9;
        @DimenRes public static final int eid_px_401=0x7f0801ea;
        @DimenRes public static final int eid_px_402=0x7f0801eb;
        @DimenRes public static final int eid_px_403=0x7f0801ec;
        @DimenRes public static final int eid_px_404=0x7f0801ed;
        @DimenRes public static final int eid_px_405=0x7f0801ee;
        @DimenRes public static final int eid_px_406=0x7f0801ef;
        @DimenRes public static final int eid_px_407=0x7f0801f0;
        @DimenRes public static final int eid_px_408=0x7f0801f1;
        @DimenRes public static final int eid_px_409=0x7f0801f2;
        @DimenRes public static final int eid_px_41=0x7f0801f3;
        @DimenRes public static final int eid_px_410=0x7f0801f4;
        @DimenRes public static final int eid_px_411=0x7f0801f5;
        @DimenRes public static final int eid_px_412=0x7f0801f6;
        @DimenRes public static final int eid_px_413=0x7f0801f7;
        @DimenRes public static final int eid_px_414=0x7f0801f8;
        @DimenRes public static final int eid_px_415=0x7f0801f9;
        @DimenRes public static final int eid_px_416=0x7f0801fa;
        @DimenRes public static final int eid_px_417=0x7f0801fb;
        @DimenRes public static final int eid_px_418=0x7f0801fc;
        @DimenRes public static final int eid_px_419=0x7f0801fd;
        @DimenRes public static final int eid_px_42=0x7f0801fe;
        @DimenRes public static final int eid_px_420=0x7f0801ff;
        /**
         * The low 16 bits roll over from 0x01ff for eid_px_420 to 0x0200 for eid_px_421 with no
         * gap, so the run stays contiguous across this boundary.
         */
        @DimenRes public static final int eid_px_421=0x7f080200;
        @DimenRes public static final int eid_px_422=0x7f080201;
        @DimenRes public static final int eid_px_423=0x7f080202;
        @DimenRes public static final int eid_px_424=0x7f080203;
        @DimenRes public static final int eid_px_425=0x7f080204;
        @DimenRes public static final int eid_px_426=0x7f080205;
        @DimenRes public static final int eid_px_427=0x7f080206;
        @DimenRes public static final int eid_px_428=0x7f080207;
        @DimenRes public static final int eid_px_429=0x7f080208;
        @DimenRes public static final int eid_px_43=0x7f080209;
        @DimenRes public static final int eid_px_430=0x7f08020a;
        @DimenRes public static final int eid_px_431=0x7f08020b;
        @DimenRes public static final int eid_px_432=0x7f08020c;
        @DimenRes public static final int eid_px_433=0x7f08020d;
        @DimenRes public static final int eid_px_434=0x7f08020e;
        @DimenRes public static final int eid_px_435=0x7f08020f;
        @DimenRes public static final int eid_px_436=0x7f080210;
        @DimenRes public static final int eid_px_437=0x7f080211;
        @DimenRes public static final int eid_px_438=0x7f080212;
        @DimenRes public static final int eid_px_439=0x7f080213;
        @DimenRes public static final int eid_px_44=0x7f080214;
        @DimenRes public static final int eid_px_440=0x7f080215;
        @DimenRes public static final int eid_px_441=0x7f080216;
        @DimenRes public static final int eid_px_442=0x7f080217;
        @DimenRes public static final int eid_px_443=0x7f080218;
        @DimenRes public static final int eid_px_444=0x7f080219;
        @DimenRes public static final int eid_px_445=0x7f08021a;
        @DimenRes public static final int eid_px_446=0x7f08021b;
        @DimenRes public static final int eid_px_447=0x7f08021c;
        @DimenRes public static final int eid_px_448=0x7f08021d;
        @DimenRes public static final int eid_px_449=0x7f08021e;
        @DimenRes public static final int eid_px_45=0x7f08021f;
        @DimenRes public static final int eid_px_450=0x7f080220;
        @DimenRes public static final int eid_px_451=0x7f080221;
        @DimenRes public static final int eid_px_452=0x7f080222;
        @DimenRes public static final int eid_px_453=0x7f080223;
        @DimenRes public static final int eid_px_454=0x7f080224;
        @DimenRes public static final int eid_px_455=0x7f080225;
        @DimenRes public static final int eid_px_456=0x7f080226;
        @DimenRes public static final int eid_px_457=0x7f080227;
        @DimenRes public static final int eid_px_458=0x7f080228;
        @DimenRes public static final int eid_px_459=0x7f080229;
        @DimenRes public static final int eid_px_46=0x7f08022a;
        @DimenRes public static final int eid_px_460=0x7f08022b;
        @DimenRes public static final int eid_px_461=0x7f08022c;
        @DimenRes public static final int eid_px_462=0x7f08022d;
        @DimenRes public static final int eid_px_463=0x7f08022e;
        @DimenRes public static final int eid_px_464=0x7f08022f;
        @DimenRes public static final int eid_px_465=0x7f080230;
        @DimenRes public static final int eid_px_466=0x7f080231;
        @DimenRes public static final int eid_px_467=0x7f080232;
        @DimenRes public static final int eid_px_468=0x7f080233;
        @DimenRes public static final int eid_px_469=0x7f080234;
        @DimenRes public static final int eid_px_47=0x7f080235;
        @DimenRes public static final int eid_px_470=0x7f080236;
        @DimenRes public static final int eid_px_471=0x7f080237;
        @DimenRes public static final int eid_px_472=0x7f080238;
        @DimenRes public static final int eid_px_473=0x7f080239;
        @DimenRes public static final int eid_px_474=0x7f08023a;
        @DimenRes public static final int eid_px_475=0x7f08023b;
        @DimenRes public static final int eid_px_476=0x7f08023c;
        @DimenRes public static final int eid_px_477=0x7f08023d;
        @DimenRes public static final int eid_px_478=0x7f08023e;
        @DimenRes public static final int eid_px_479=0x7f08023f;
        @DimenRes public static final int eid_px_48=0x7f080240;
        @DimenRes public static final int eid_px_480=0x7f080241;
        @DimenRes public static final int eid_px_481=0x7f080242;
        @DimenRes public static final int eid_px_482=0x7f080243;
        @DimenRes public static final int eid_px_483=0x7f080244;
        @DimenRes public static final int eid_px_484=0x7f080245;
        @DimenRes public static final int eid_px_485=0x7f080246;
        @DimenRes public static final int eid_px_486=0x7f080247;
        @DimenRes public static final int eid_px_487=0x7f080248;
        @DimenRes public static final int eid_px_488=0x7f080249;
        @DimenRes public static final int eid_px_489=0x7f08024a;
        @DimenRes public static final int eid_px_49=0x7f08024b;
        @DimenRes public static final int eid_px_490=0x7f08024c;
        @DimenRes public static final int eid_px_491=0x7f08024d;
        @DimenRes public static final int eid_px_492=0x7f08024e;
        @DimenRes public static final int eid_px_493=0x7f08024f;
        @DimenRes public static final int eid_px_494=0x7f080250;
        @DimenRes public static final int eid_px_495=0x7f080251;
        @DimenRes public static final int eid_px_496=0x7f080252;
        @DimenRes public static final int eid_px_497=0x7f080253;
        @DimenRes public static final int eid_px_498=0x7f080254;
        @DimenRes public static final int eid_px_499=0x7f080255;
        /**
         * eid_px_5 follows eid_px_499 at 0x7f080256. It also begins the last short stretch before
         * the 500s in text order, so each single-digit suffix lands far from its neighbours in
         * value.
         */
        @DimenRes public static final int eid_px_5=0x7f080256;
        @DimenRes public static final int eid_px_50=0x7f080257;
        @DimenRes public static final int eid_px_500=0x7f080258;
        @DimenRes public static final int eid_px_501=0x7f080259;
        @DimenRes public static final int eid_px_502=0x7f08025a;
        @DimenRes public static final int eid_px_503=0x7f08025b;
        @DimenRes public static final int eid_px_504=0x7f08025c;
        @DimenRes public static final int eid_px_505=0x7f08025d;
        @DimenRes public static final int eid_px_506=0x7f08025e;
        @DimenRes public static final int eid_px_507=0x7f08025f;
        @DimenRes public static final int eid_px_508=0x7f080260;
        @DimenRes public static final int eid_px_509=0x7f080261;
        @DimenRes public static final int eid_px_51=0x7f080262;
        @DimenRes public static final int eid_px_510=0x7f080263;
        @DimenRes public static final int eid_px_511=0x7f080264;
        @DimenRes public static final int eid_px_512=0x7f080265;
        @DimenRes public static final int eid_px_513=0x7f080266;
        @DimenRes public static final int eid_px_514=0x7f080267;
        @DimenRes public static final int eid_px_515=0x7f080268;
        @DimenRes public static final int eid_px_516=0x7f080269;
        @DimenRes public static final int eid_px_517=0x7f08026a;
        @DimenRes public static final int eid_px_518=0x7f08026b;
        @DimenRes public static final int eid_px_519=0x7f08026c;
        @DimenRes public static final int eid_px_52=0x7f08026d;
        @DimenRes public static final int eid_px_520=0x7f08026e;
        @DimenRes public static final int eid_px_521=0x7f08026f;
        @DimenRes public static final int eid_px_522=0x7f080270;
        @DimenRes public static final int eid_px_523=0x7f080271;
        @DimenRes public static final int eid_px_524=0x7f080272;
        @DimenRes public static final int eid_px_525=0x7f080273;
        @DimenRes public static final int eid_px_526=0x7f080274;
        @DimenRes public static final int eid_px_527=0x7f080275;
        @DimenRes public static final int eid_px_528=0x7f080276;
        @DimenRes public static final int eid_px_529=0x7f080277;
        @DimenRes public static final int eid_px_53=0x7f080278;
        @DimenRes public static final int eid_px_530=0x7f080279;
        @DimenRes public static final int eid_px_531=0x7f08027a;
        @DimenRes public static final int eid_px_532=0x7f08027b;
        @DimenRes public static final int eid_px_533=0x7f08027c;
        @DimenRes public static final int eid_px_534=0x7f08027d;
        @DimenRes public static final int eid_px_535=0x7f08027e;
        @DimenRes public static final int eid_px_536=0x7f08027f;
        @DimenRes public static final int eid_px_537=0x7f080280;
        @DimenRes public static final int eid_px_538=0x7f080281;
        @DimenRes public static final int eid_px_539=0x7f080282;
        @DimenRes public static final int eid_px_54=0x7f080283;
        @DimenRes public static final int eid_px_540=0x7f080284;
        @DimenRes public static final int eid_px_541=0x7f080285;
        @DimenRes public static final int eid_px_542=0x7f080286;
        @DimenRes public static final int eid_px_543=0x7f080287;
        @DimenRes public static final int eid_px_544=0x7f080288;
        @DimenRes public static final int eid_px_545=0x7f080289;
        @DimenRes public static final int eid_px_546=0x7f08028a;
        @DimenRes public static final int eid_px_547=0x7f08028b;
        @DimenRes public static final int eid_px_548=0x7f08028c;
        @DimenRes public static final int eid_px_549=0x7f08028d;
        @DimenRes public static final int eid_px_55=0x7f08028e;
        @DimenRes public static final int eid_px_550=0x7f08028f;
        /**
         * This is the last field. The block runs from 0x7f080175 for eid_px_297 to 0x7f080290 for
         * eid_px_551, a span of 0x11b, or 283 steps, which gives 284 fields. No value is skipped
         * and no two fields share a value. Any lookup that maps these identifiers back to names
         * can rely on that one-to-one match only for the values shown here.
         */
        @DimenRes public static final int eid_px_551=0x7f080290;
    }
}
