/*
 * Declares int constants for app resources, split into the nested holder classes anim, attr,
 * color, dimen and drawable, which callers reach by holder and field, for example
 * SecMsgResourceIds.color.a. There are no methods and no mutable state: every field is a public
 * static final int set from a literal, so nothing needs to be set up or called in any order before
 * use. These are constant variables under the Java language rules, so code that reads them takes
 * in their values when that code is built, and a changed number here reaches other classes only
 * once they are rebuilt too. Within each holder, fields are sorted by name as strings, uppercase
 * before lowercase, not by value.
 */
package com.tencent.mobileqq.secmsg;

/**
 * Resource identifiers, grouped by resource type.
 */
public final class SecMsgResourceIds {

    /**
     * Holds four values that rise by exactly one per letter, from a = 2114191360 through d =
     * 2114191363. A value added here should differ from the four already present, because two
     * names with equal ints cannot be told apart by any code that compares them.
     */
    public static final class anim {
        public static final int a = 2114191360;
        public static final int b = 2114191361;
        public static final int c = 2114191362;
        /**
         * d is both the last name and the highest value, 2114191363, which is a + 3.
         */
        public static final int d = 2114191363;
    }

    /**
     * Holds 34 fields, A through H followed by a through z. Their values are all different and
     * fill 2113994752 through 2113994785 without a gap, since 785 − 752 + 1 = 34. Declaration
     * order tells nothing about value: the uppercase names all fall between 2113994768 and
     * 2113994780, while the lowercase names spread across both ends of the span.
     */
    public static final class attr {
        /**
         * A = 2113994771 sits 19 above a = 2113994752, so letter case gives no fixed offset from
         * the lowercase twin; in color the same pair is 2114388004 and 2114387998, which is the
         * other way round.
         */
        public static final int A = 2113994771;
        public static final int B = 2113994770;
        public static final int C = 2113994778;
        public static final int D = 2113994779;
        public static final int E = 2113994768;
        public static final int F = 2113994772;
        public static final int G = 2113994769;
        public static final int H = 2113994780;
        /**
         * a holds the smallest attr value, and f (2113994753), e (2113994754) and b (2113994755)
         * follow it, so finding neighbours by value means sorting the fields first rather than
         * reading down the list.
         */
        public static final int a = 2113994752;
        public static final int b = 2113994755;
        public static final int c = 2113994781;
        public static final int d = 2113994757;
        public static final int e = 2113994754;
        public static final int f = 2113994753;
        public static final int g = 2113994756;
        public static final int h = 2113994758;
        public static final int i = 2113994760;
        public static final int j = 2113994762;
        public static final int k = 2113994761;
        public static final int l = 2113994759;
        public static final int m = 2113994763;
        public static final int n = 2113994764;
        public static final int o = 2113994766;
        public static final int p = 2113994774;
        public static final int q = 2113994775;
        public static final int r = 2113994767;
        public static final int s = 2113994765;
        public static final int t = 2113994773;
        /**
         * u, declared between t and v, holds the largest attr value, 2113994785, twelve above t at
         * 2113994773.
         */
        public static final int u = 2113994785;
        public static final int v = 2113994776;
        public static final int w = 2113994777;
        public static final int x = 2113994782;
        public static final int y = 2113994783;
        public static final int z = 2113994784;
    }

    /**
     * Holds 52 fields, A through Z then a through z. Their values are all distinct and cover
     * 2114387968 through 2114388019 with no gap (2114388019 − 2114387968 + 1 = 52). g holds the
     * smallest and Y the largest. The span crosses a decimal thousands boundary, so G at
     * 2114387999 and F at 2114388000 are adjacent in value even though their names are not.
     */
    public static final class color {
        public static final int A = 2114388004;
        public static final int B = 2114388008;
        public static final int C = 2114388010;
        public static final int D = 2114388006;
        public static final int E = 2114388005;
        public static final int F = 2114388000;
        public static final int G = 2114387999;
        public static final int H = 2114387984;
        public static final int I = 2114387991;
        public static final int J = 2114387985;
        public static final int K = 2114387992;
        public static final int L = 2114387987;
        public static final int M = 2114387988;
        public static final int N = 2114387989;
        public static final int O = 2114387990;
        public static final int P = 2114387994;
        public static final int Q = 2114387986;
        /**
         * R through Y take 2114388012 up to 2114388019, one step per letter; this is the longest
         * stretch in this class where name order and value order agree, and Z, at 2114387997,
         * breaks it.
         */
        public static final int R = 2114388012;
        public static final int S = 2114388013;
        public static final int T = 2114388014;
        public static final int U = 2114388015;
        public static final int V = 2114388016;
        public static final int W = 2114388017;
        public static final int X = 2114388018;
        public static final int Y = 2114388019;
        public static final int Z = 2114387997;
        public static final int a = 2114387998;
        public static final int b = 2114387995;
        public static final int c = 2114387996;
        public static final int d = 2114387978;
        public static final int e = 2114387979;
        public static final int f = 2114387972;
        /**
         * g = 2114387968 is the lowest color value, and h (2114387969) and l (2114387970) come
         * next, so values do not follow the alphabet here.
         */
        public static final int g = 2114387968;
        public static final int h = 2114387969;
        public static final int i = 2114387971;
        public static final int j = 2114387981;
        public static final int k = 2114387976;
        public static final int l = 2114387970;
        public static final int m = 2114387973;
        public static final int n = 2114387980;
        public static final int o = 2114387974;
        public static final int p = 2114387975;
        public static final int q = 2114387977;
        public static final int r = 2114387983;
        public static final int s = 2114387993;
        public static final int t = 2114387982;
        public static final int u = 2114388002;
        public static final int v = 2114388003;
        public static final int w = 2114388001;
        public static final int x = 2114388011;
        public static final int y = 2114388009;
        public static final int z = 2114388007;
    }

    /**
     * Holds 445 fields: 52 single-letter names, then two-letter names from aA up to hC. Each
     * prefix a through g has 52 names, and prefix h has 29 (ha to hz plus hA, hB and hC). Since
     * names sort as strings with uppercase first, a comes before aA, aZ before aa, and az before
     * b. Values are scattered with no link to that order, so finding a field by its number takes a
     * search of the whole list.
     */
    public static final class dimen {
        public static final int A = 2114322599;
        public static final int B = 2114322598;
        public static final int C = 2114322597;
        public static final int D = 2114322596;
        public static final int E = 2114322451;
        public static final int F = 2114322450;
        public static final int G = 2114322449;
        public static final int H = 2114322448;
        public static final int I = 2114322447;
        public static final int J = 2114322601;
        public static final int K = 2114322600;
        public static final int L = 2114322655;
        public static final int M = 2114322654;
        public static final int N = 2114322653;
        public static final int O = 2114322656;
        public static final int P = 2114322650;
        public static final int Q = 2114322649;
        public static final int R = 2114322652;
        public static final int S = 2114322651;
        public static final int T = 2114322582;
        public static final int U = 2114322464;
        public static final int V = 2114322462;
        public static final int W = 2114322463;
        public static final int X = 2114322443;
        public static final int Y = 2114322444;
        public static final int Z = 2114322441;
        /**
         * a = 2114322470, while aA, declared next, is 2114322864, so names that are adjacent in
         * the list can sit 394 apart in value.
         */
        public static final int a = 2114322470;
        public static final int aA = 2114322864;
        public static final int aB = 2114322863;
        public static final int aC = 2114322862;
        public static final int aD = 2114322861;
        public static final int aE = 2114322842;
        public static final int aF = 2114322859;
        public static final int aG = 2114322860;
        public static final int aH = 2114322870;
        public static final int aI = 2114322866;
        public static final int aJ = 2114322865;
        public static final int aK = 2114322867;
        public static final int aL = 2114322869;
        public static final int aM = 2114322868;
        public static final int aN = 2114322854;
        public static final int aO = 2114322847;
        public static final int aP = 2114322846;
        public static final int aQ = 2114322848;
        public static final int aR = 2114322849;
        public static final int aS = 2114322852;
        public static final int aT = 2114322850;
        public static final int aU = 2114322851;
        public static final int aV = 2114322871;
        public static final int aW = 2114322872;
        public static final int aX = 2114322873;
        public static final int aY = 2114322735;
        public static final int aZ = 2114322736;
        /**
         * aa is 2114322442, between Z (2114322441) and X (2114322443): three consecutive values
         * held by names declared far apart.
         */
        public static final int aa = 2114322442;
        public static final int ab = 2114322465;
        public static final int ac = 2114322466;
        public static final int ad = 2114322467;
        public static final int ae = 2114322715;
        public static final int af = 2114322714;
        public static final int ag = 2114322527;
        public static final int ah = 2114322533;
        public static final int ai = 2114322532;
        public static final int aj = 2114322531;
        public static final int ak = 2114322530;
        public static final int al = 2114322528;
        public static final int am = 2114322526;
        public static final int an = 2114322525;
        public static final int ao = 2114322529;
        public static final int ap = 2114322624;
        public static final int aq = 2114322845;
        public static final int ar = 2114322843;
        public static final int as = 2114322844;
        public static final int at = 2114322840;
        public static final int au = 2114322853;
        public static final int av = 2114322855;
        public static final int aw = 2114322857;
        public static final int ax = 2114322858;
        public static final int ay = 2114322841;
        public static final int az = 2114322856;
        /**
         * b through f hold 2114322593 down to 2114322589, dropping by one per letter, while a,
         * declared just before them, is 2114322470.
         */
        public static final int b = 2114322593;
        public static final int bA = 2114322647;
        public static final int bB = 2114322670;
        public static final int bC = 2114322662;
        public static final int bD = 2114322664;
        public static final int bE = 2114322669;
        public static final int bF = 2114322668;
        public static final int bG = 2114322665;
        public static final int bH = 2114322666;
        public static final int bI = 2114322667;
        public static final int bJ = 2114322663;
        public static final int bK = 2114322704;
        public static final int bL = 2114322703;
        /**
         * bM, bN and bO hold 2114322452, 2114322454 and 2114322453, so even three names in a row
         * can swap order by value.
         */
        public static final int bM = 2114322452;
        public static final int bN = 2114322454;
        public static final int bO = 2114322453;
        public static final int bP = 2114322645;
        public static final int bQ = 2114322646;
        public static final int bR = 2114322457;
        public static final int bS = 2114322461;
        public static final int bT = 2114322458;
        public static final int bU = 2114322459;
        public static final int bV = 2114322460;
        public static final int bW = 2114322524;
        public static final int bX = 2114322622;
        public static final int bY = 2114322623;
        public static final int bZ = 2114322661;
        public static final int ba = 2114322492;
        public static final int bb = 2114322523;
        public static final int bc = 2114322521;
        public static final int bd = 2114322522;
        public static final int be = 2114322520;
        public static final int bf = 2114322513;
        public static final int bg = 2114322514;
        public static final int bh = 2114322515;
        public static final int bi = 2114322512;
        public static final int bj = 2114322511;
        public static final int bk = 2114322509;
        public static final int bl = 2114322504;
        public static final int bm = 2114322516;
        public static final int bn = 2114322510;
        public static final int bo = 2114322508;
        public static final int bp = 2114322506;
        public static final int bq = 2114322507;
        public static final int br = 2114322505;
        public static final int bs = 2114322502;
        public static final int bt = 2114322503;
        public static final int bu = 2114322518;
        public static final int bv = 2114322519;
        public static final int bw = 2114322517;
        public static final int bx = 2114322501;
        public static final int by = 2114322644;
        public static final int bz = 2114322643;
        public static final int c = 2114322592;
        public static final int cA = 2114322573;
        public static final int cB = 2114322564;
        public static final int cC = 2114322561;
        public static final int cD = 2114322534;
        public static final int cE = 2114322807;
        public static final int cF = 2114322808;
        public static final int cG = 2114322809;
        public static final int cH = 2114322800;
        public static final int cI = 2114322802;
        public static final int cJ = 2114322801;
        public static final int cK = 2114322803;
        public static final int cL = 2114322438;
        public static final int cM = 2114322439;
        public static final int cN = 2114322437;
        public static final int cO = 2114322440;
        public static final int cP = 2114322588;
        public static final int cQ = 2114322586;
        public static final int cR = 2114322587;
        public static final int cS = 2114322657;
        public static final int cT = 2114322658;
        public static final int cU = 2114322585;
        public static final int cV = 2114322583;
        public static final int cW = 2114322584;
        public static final int cX = 2114322495;
        public static final int cY = 2114322498;
        public static final int cZ = 2114322496;
        public static final int ca = 2114322660;
        public static final int cb = 2114322648;
        public static final int cc = 2114322804;
        public static final int cd = 2114322563;
        public static final int ce = 2114322559;
        public static final int cf = 2114322560;
        public static final int cg = 2114322558;
        public static final int ch = 2114322557;
        public static final int ci = 2114322556;
        public static final int cj = 2114322555;
        public static final int ck = 2114322565;
        public static final int cl = 2114322562;
        public static final int cm = 2114322566;
        public static final int cn = 2114322569;
        public static final int co = 2114322572;
        public static final int cp = 2114322570;
        public static final int cq = 2114322571;
        public static final int cr = 2114322553;
        public static final int cs = 2114322550;
        public static final int ct = 2114322549;
        public static final int cu = 2114322548;
        public static final int cv = 2114322567;
        public static final int cw = 2114322568;
        public static final int cx = 2114322551;
        public static final int cy = 2114322552;
        public static final int cz = 2114322554;
        public static final int d = 2114322591;
        public static final int dA = 2114322763;
        public static final int dB = 2114322766;
        public static final int dC = 2114322765;
        public static final int dD = 2114322741;
        public static final int dE = 2114322742;
        public static final int dF = 2114322743;
        public static final int dG = 2114322717;
        public static final int dH = 2114322716;
        public static final int dI = 2114322718;
        public static final int dJ = 2114322874;
        public static final int dK = 2114322615;
        public static final int dL = 2114322614;
        public static final int dM = 2114322819;
        public static final int dN = 2114322740;
        public static final int dO = 2114322780;
        public static final int dP = 2114322486;
        public static final int dQ = 2114322485;
        public static final int dR = 2114322484;
        public static final int dS = 2114322782;
        public static final int dT = 2114322783;
        public static final int dU = 2114322799;
        public static final int dV = 2114322784;
        public static final int dW = 2114322535;
        public static final int dX = 2114322671;
        public static final int dY = 2114322537;
        public static final int dZ = 2114322538;
        public static final int da = 2114322497;
        public static final int db = 2114322494;
        public static final int dc = 2114322500;
        public static final int dd = 2114322499;
        public static final int de = 2114322493;
        public static final int df = 2114322744;
        public static final int dg = 2114322446;
        public static final int dh = 2114322708;
        public static final int di = 2114322709;
        public static final int dj = 2114322711;
        public static final int dk = 2114322712;
        public static final int dl = 2114322713;
        public static final int dm = 2114322710;
        public static final int dn = 2114322707;
        /**
         * The field is called do_ because do is a Java keyword and cannot name a field; callers
         * must write dimen.do_.
         */
        public static final int do_ = 2114322706;
        public static final int dp = 2114322642;
        public static final int dq = 2114322641;
        public static final int dr = 2114322640;
        public static final int ds = 2114322639;
        public static final int dt = 2114322737;
        public static final int du = 2114322739;
        public static final int dv = 2114322738;
        public static final int dw = 2114322659;
        public static final int dx = 2114322762;
        public static final int dy = 2114322761;
        public static final int dz = 2114322764;
        public static final int e = 2114322590;
        public static final int eA = 2114322796;
        public static final int eB = 2114322792;
        public static final int eC = 2114322793;
        public static final int eD = 2114322794;
        public static final int eE = 2114322769;
        public static final int eF = 2114322781;
        public static final int eG = 2114322778;
        public static final int eH = 2114322770;
        public static final int eI = 2114322774;
        public static final int eJ = 2114322768;
        public static final int eK = 2114322771;
        public static final int eL = 2114322776;
        public static final int eM = 2114322775;
        public static final int eN = 2114322777;
        public static final int eO = 2114322772;
        public static final int eP = 2114322773;
        public static final int eQ = 2114322779;
        public static final int eR = 2114322767;
        public static final int eS = 2114322700;
        public static final int eT = 2114322701;
        public static final int eU = 2114322702;
        public static final int eV = 2114322705;
        public static final int eW = 2114322837;
        public static final int eX = 2114322838;
        public static final int eY = 2114322839;
        public static final int eZ = 2114322672;
        public static final int ea = 2114322539;
        public static final int eb = 2114322540;
        public static final int ec = 2114322541;
        public static final int ed = 2114322542;
        public static final int ee = 2114322543;
        public static final int ef = 2114322544;
        public static final int eg = 2114322545;
        public static final int eh = 2114322546;
        public static final int ei = 2114322547;
        public static final int ej = 2114322536;
        public static final int ek = 2114322674;
        public static final int el = 2114322678;
        public static final int em = 2114322675;
        public static final int en = 2114322676;
        public static final int eo = 2114322677;
        public static final int ep = 2114322875;
        public static final int eq = 2114322787;
        public static final int er = 2114322788;
        public static final int es = 2114322785;
        public static final int et = 2114322786;
        public static final int eu = 2114322798;
        public static final int ev = 2114322797;
        public static final int ew = 2114322790;
        public static final int ex = 2114322789;
        public static final int ey = 2114322791;
        public static final int ez = 2114322795;
        public static final int f = 2114322589;
        /**
         * fA through fE run from 2114322822 to 2114322826, five names matching five consecutive
         * values in the same order.
         */
        public static final int fA = 2114322822;
        public static final int fB = 2114322823;
        public static final int fC = 2114322824;
        public static final int fD = 2114322825;
        public static final int fE = 2114322826;
        public static final int fF = 2114322724;
        public static final int fG = 2114322726;
        public static final int fH = 2114322719;
        public static final int fI = 2114322723;
        public static final int fJ = 2114322725;
        public static final int fK = 2114322806;
        public static final int fL = 2114322631;
        public static final int fM = 2114322632;
        public static final int fN = 2114322810;
        public static final int fO = 2114322811;
        public static final int fP = 2114322579;
        public static final int fQ = 2114322574;
        public static final int fR = 2114322575;
        public static final int fS = 2114322577;
        public static final int fT = 2114322580;
        public static final int fU = 2114322576;
        public static final int fV = 2114322581;
        public static final int fW = 2114322455;
        public static final int fX = 2114322456;
        public static final int fY = 2114322813;
        public static final int fZ = 2114322814;
        public static final int fa = 2114322673;
        public static final int fb = 2114322760;
        public static final int fc = 2114322759;
        public static final int fd = 2114322722;
        public static final int fe = 2114322721;
        public static final int ff = 2114322720;
        public static final int fg = 2114322833;
        public static final int fh = 2114322728;
        public static final int fi = 2114322727;
        public static final int fj = 2114322731;
        public static final int fk = 2114322734;
        public static final int fl = 2114322733;
        public static final int fm = 2114322729;
        public static final int fn = 2114322730;
        public static final int fo = 2114322732;
        public static final int fp = 2114322831;
        public static final int fq = 2114322820;
        public static final int fr = 2114322827;
        public static final int fs = 2114322830;
        public static final int ft = 2114322832;
        public static final int fu = 2114322834;
        public static final int fv = 2114322821;
        public static final int fw = 2114322828;
        public static final int fx = 2114322835;
        public static final int fy = 2114322829;
        public static final int fz = 2114322836;
        public static final int g = 2114322609;
        public static final int gA = 2114322753;
        public static final int gB = 2114322754;
        public static final int gC = 2114322756;
        public static final int gD = 2114322757;
        public static final int gE = 2114322758;
        public static final int gF = 2114322755;
        /**
         * gG through gQ hold 2114322473 through 2114322483, eleven names in a row, each one above
         * the last; for example, gK = 2114322473 + 4 = 2114322477.
         */
        public static final int gG = 2114322473;
        public static final int gH = 2114322474;
        public static final int gI = 2114322475;
        public static final int gJ = 2114322476;
        public static final int gK = 2114322477;
        public static final int gL = 2114322478;
        public static final int gM = 2114322479;
        public static final int gN = 2114322480;
        public static final int gO = 2114322481;
        public static final int gP = 2114322482;
        public static final int gQ = 2114322483;
        /**
         * gR through gV take 2114322432 to 2114322436, and cN, cL, cM and cO, declared much
         * earlier, continue with 2114322437 to 2114322440, so this run of nine consecutive values
         * is split across two prefixes and is out of name order at its end.
         */
        public static final int gR = 2114322432;
        public static final int gS = 2114322433;
        public static final int gT = 2114322434;
        public static final int gU = 2114322435;
        public static final int gV = 2114322436;
        public static final int gW = 2114322445;
        public static final int gX = 2114322468;
        public static final int gY = 2114322469;
        public static final int gZ = 2114322816;
        public static final int ga = 2114322812;
        public static final int gb = 2114322748;
        public static final int gc = 2114322750;
        public static final int gd = 2114322751;
        public static final int ge = 2114322752;
        public static final int gf = 2114322749;
        public static final int gg = 2114322578;
        public static final int gh = 2114322471;
        public static final int gi = 2114322491;
        public static final int gj = 2114322489;
        public static final int gk = 2114322488;
        public static final int gl = 2114322490;
        public static final int gm = 2114322487;
        public static final int gn = 2114322634;
        public static final int go = 2114322633;
        public static final int gp = 2114322745;
        public static final int gq = 2114322747;
        public static final int gr = 2114322746;
        public static final int gs = 2114322472;
        public static final int gt = 2114322699;
        public static final int gu = 2114322628;
        public static final int gv = 2114322625;
        public static final int gw = 2114322626;
        public static final int gx = 2114322627;
        public static final int gy = 2114322630;
        public static final int gz = 2114322629;
        public static final int h = 2114322607;
        public static final int hA = 2114322692;
        public static final int hB = 2114322688;
        /**
         * hC = 2114322876 ends the two-letter names; prefix h stops at hC, unlike prefixes a
         * through g, which each run to both Z and z.
         */
        public static final int hC = 2114322876;
        public static final int ha = 2114322689;
        public static final int hb = 2114322690;
        public static final int hc = 2114322635;
        public static final int hd = 2114322638;
        public static final int he = 2114322636;
        public static final int hf = 2114322637;
        public static final int hg = 2114322818;
        public static final int hh = 2114322817;
        public static final int hi = 2114322815;
        public static final int hj = 2114322680;
        public static final int hk = 2114322681;
        public static final int hl = 2114322683;
        public static final int hm = 2114322682;
        public static final int hn = 2114322679;
        public static final int ho = 2114322684;
        public static final int hp = 2114322687;
        public static final int hq = 2114322686;
        public static final int hr = 2114322685;
        public static final int hs = 2114322805;
        public static final int ht = 2114322698;
        public static final int hu = 2114322696;
        public static final int hv = 2114322697;
        public static final int hw = 2114322694;
        public static final int hx = 2114322695;
        public static final int hy = 2114322693;
        public static final int hz = 2114322691;
        /**
         * i through z follow hC because single-letter names sort after every two-letter name whose
         * first letter comes earlier. i = 2114322610 and j = 2114322594, so the values remain
         * scattered.
         */
        public static final int i = 2114322610;
        public static final int j = 2114322594;
        public static final int k = 2114322613;
        public static final int l = 2114322612;
        public static final int m = 2114322611;
        public static final int n = 2114322605;
        public static final int o = 2114322606;
        public static final int p = 2114322603;
        public static final int q = 2114322604;
        public static final int r = 2114322602;
        public static final int s = 2114322595;
        public static final int t = 2114322621;
        public static final int u = 2114322620;
        public static final int v = 2114322616;
        public static final int w = 2114322617;
        public static final int x = 2114322618;
        public static final int y = 2114322619;
        /**
         * z = 2114322608 is the last dimen field, and its value sits between h (2114322607) and g
         * (2114322609) rather than at either end of the range.
         */
        public static final int z = 2114322608;
    }

    /**
     * Holds 47 fields, A through U declared first and then a through z. The values form one
     * unbroken run from 2114060288 to 2114060334, but in the order a to z and then A to U. A
     * lowercase field therefore holds 2114060288 plus its letter's position counting a as 0, and
     * an uppercase field holds 2114060314 plus its position counting A as 0.
     */
    public static final class drawable {
        /**
         * A = 2114060314 is one above z (2114060313), so by value the uppercase names follow the
         * lowercase ones, even though A through U are declared first.
         */
        public static final int A = 2114060314;
        public static final int B = 2114060315;
        public static final int C = 2114060316;
        public static final int D = 2114060317;
        public static final int E = 2114060318;
        public static final int F = 2114060319;
        public static final int G = 2114060320;
        public static final int H = 2114060321;
        public static final int I = 2114060322;
        public static final int J = 2114060323;
        public static final int K = 2114060324;
        public static final int L = 2114060325;
        public static final int M = 2114060326;
        public static final int N = 2114060327;
        public static final int O = 2114060328;
        public static final int P = 2114060329;
        public static final int Q = 2114060330;
        public static final int R = 2114060331;
        public static final int S = 2114060332;
        public static final int T = 2114060333;
        public static final int U = 2114060334;
        /**
         * a = 2114060288 is the base of the run; k, the eleventh letter, holds 2114060288 + 10 =
         * 2114060298.
         */
        public static final int a = 2114060288;
        public static final int b = 2114060289;
        public static final int c = 2114060290;
        public static final int d = 2114060291;
        public static final int e = 2114060292;
        public static final int f = 2114060293;
        public static final int g = 2114060294;
        public static final int h = 2114060295;
        public static final int i = 2114060296;
        public static final int j = 2114060297;
        public static final int k = 2114060298;
        public static final int l = 2114060299;
        public static final int m = 2114060300;
        public static final int n = 2114060301;
        public static final int o = 2114060302;
        public static final int p = 2114060303;
        public static final int q = 2114060304;
        public static final int r = 2114060305;
        public static final int s = 2114060306;
        public static final int t = 2114060307;
        public static final int u = 2114060308;
        public static final int v = 2114060309;
        public static final int w = 2114060310;
        public static final int x = 2114060311;
        public static final int y = 2114060312;
        /**
         * z holds 2114060313 and is the last field declared, yet U, declared earlier, has the
         * largest value, 2114060334 (2114060314 + 20).
         */
        public static final int z = 2114060313;
    }
}
