/*
 * Holds fixed language-tag registry tables and answers lookups against them through one lazily
 * created shared instance. Instance initializers fill the deprecated-value mappings and the
 * likely-subtag pairs, and the constructor then copies those pairs into a hash table, so every
 * table is complete before getInstance hands the object out. Callers check regions, grandfathered
 * or redundant tags and languages, fetch preferred replacements through getMapping, and expand a
 * tag to language, script and region through getLikelySubtags. That last lookup relies on
 * LanguageTag for canonical form, primary-subtag extraction and truncation. After construction the
 * class's own methods only read these tables.
 */
package com.amazon.ebook.util.text;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

/**
 * <p>LanguageTagData provide structures representing tag data from the IANA
 * registry, the UNSD, the CLDR data and other sources.</p>
 */
final class LanguageTagData {
    /**
     * Brackets every entry in GF, including the first and the last, so a search for delimiter, tag
     * and delimiter matches one whole entry and never a prefix or suffix of a longer entry.
     */
    private static final char DELIMITER             = '|';
    /**
     * Held as an int so ch - LETTER_A gives a zero-based index into REGION_DATA; together with
     * LETTER_Z it bounds the lowercase Latin letters that isRegionValid accepts as a first
     * character.
     */
    private static final int  LETTER_A              = 'a';
    private static final int  LETTER_Z              = 'z';
    /**
     * Splits GF into two sections: entries before it are grandfathered and entries after it are
     * redundant. hasGrandfathered compares a match's position with this marker's position to tell
     * them apart.
     */
    public static final String REDUNDANT_MARKER     = "&";
    
    private static final String REG_DATE = "2010-02-10";

    /**
     * <p>Database of all currently valid grandfathered language tags (as of
     * the {@link #REG_DATE}), followed, after the {@link #REDUNDANT_MARKER},
     * by the redundant tags.</p>
     */
    public final String GF = (
        "|art-lojban|cel-gaulish|en-GB-oed|i-ami|i-bnn|i-default|i-enochian|i-hak|i-klingon|i-lux|"
        + "i-mingo|i-navajo|i-pwn|i-tao|i-tay|i-tsu|no-bok|no-nyn|sgn-BE-FR|sgn-BE-NL|"
        + "sgn-CH-DE|zh-guoyu|zh-hakka|zh-min|zh-min-nan|zh-xiang|&|az-Arab|"
        + "az-Cyrl|az-Latn|be-Latn|bs-Cyrl|bs-Latn|de-1901|de-1996|de-AT-1901|de-AT-1996|de-CH-1901"
        + "|de-CH-1996|de-DE-1901|de-DE-1996|en-boont|en-scouse|es-419|iu-Cans|iu-Latn|"
        + "mn-Cyrl|mn-Mong|sgn-BR|sgn-CO|sgn-DE|sgn-DK|sgn-ES|sgn-FR|sgn-GB|sgn-GR|sgn-IE"
        + "|sgn-IT|sgn-JP|sgn-MX|sgn-NI|sgn-NL|sgn-NO|sgn-PT|sgn-SE|sgn-US|sgn-ZA|sl-nedis|"
        + "sl-rozaj|sr-Cyrl|sr-Latn|tg-Arab|tg-Cyrl|uz-Cyrl|uz-Latn|yi-Latn|zh-cmn|"
        + "zh-cmn-Hans|zh-cmn-Hant|zh-gan|zh-Hans|zh-Hans-CN|zh-Hans-HK|zh-Hans-MO|zh-Hans-SG|"
        + "zh-Hans-TW|zh-Hant|zh-Hant-CN|zh-Hant-HK|zh-Hant-MO|zh-Hant-SG|zh-Hant-TW|zh-wuu|"
    ).toLowerCase(Locale.US);

    /**
     * <p>Mappings from deprecated tags or sub-tags to their preferred
     * values.</p>
     */
    public final Hashtable MAPPINGS = new Hashtable();
    {
        // This instance initializer follows the MAPPINGS declaration, so MAPPINGS is already
        // assigned when the puts below run. The local table is reused for each category, and each
        // one is stored in MAPPINGS under its category key before the variable is reassigned.
        Hashtable m;

        // Language mappings:
        m = new Hashtable();
        // Keys and values are lowercase, and Hashtable compares strings exactly. getMapping
        // therefore finds a subtag only when the caller passes it in lowercase: iw gives he, but
        // IW gives null.
        m.put("in", "id");  // Indonesian
        m.put("iw", "he");  // Hebrew
        m.put("ji", "yi");  // Yiddish
        m.put("jw", "jv");  // Javanese
        m.put("mo", "ro");  // Moldavian, Moldovan
        // getMapping selects this table by the exact key string language, so callers must pass the
        // same category string.
        MAPPINGS.put("language", m);
        
        // Region mappings:
        m = new Hashtable();
        // A region key here is only a replacement rule, and validity is decided separately from
        // REGION_DATA. For example, dd maps to de here, yet isRegionValid rejects dd.
        m.put("bu", "mm");  // Myanmar, Burma, Union of Burma
        m.put("dd", "de");  // Germany, German Democratic Republic
        m.put("fx", "fr");  // France, Metropolitan
        m.put("tp", "tl");  // Timor-Leste
        m.put("yd", "ye");  // Yemen, Democratic
        m.put("zr", "cd");  // Congo, Democratic Republic of the, Zaire
        MAPPINGS.put("region", m);
        
        // Variant mappings:
        m = new Hashtable();
        // This is the only variant entry, so getMapping returns null for every other variant
        // subtag.
        m.put("heploc", "alalc97");
        MAPPINGS.put("variant", m);
        
        // Grandfathered Tags:
        m = new Hashtable();
        // Keys are whole tags in lowercase, the same form GF holds after its toLowerCase. A caller
        // can lowercase a tag once and use it for both hasGrandfathered and getMapping.
        m.put("art-lojban", "jbo");  // Lojban
        m.put("i-ami", "ami");       // Amis
        m.put("i-bnn", "bnn");       // Bunun
        m.put("i-hak", "hak");       // Hakka
        m.put("i-klingon", "tlh");   // Klingon
        m.put("i-lux", "lb");        // Luxembourgish
        m.put("i-navajo", "nv");     // Navajo
        m.put("i-pwn", "pwn");       // Paiwan
        m.put("i-tao", "tao");       // Tao
        m.put("i-tay", "tay");       // Tayal
        m.put("i-tsu", "tsu");       // Tsou
        m.put("no-bok", "nb");       // Norwegian Bokmål
        m.put("no-nyn", "nn");       // Norwegian Nynorsk
        m.put("sgn-be-fr", "sfb");   // Langue des Signes de Belgique Francophone
        m.put("sgn-be-nl", "vgt");   // Vlaamse Gebarentaal, Flemish Sign Language
        m.put("sgn-ch-de", "sgg");   // Schweizer Gebarensprache, Swiss-German Sign Language
        m.put("zh-guoyu", "cmn");    // Mandarin, Standard Mandarin
        m.put("zh-hakka", "hak");    // Hakka
        m.put("zh-min-nan", "nan");  // Min Nan, Southern Min
        m.put("zh-xiang", "hsn");    // Xiang, Hunanese

        // The keys from here to the end correspond to tags listed after the redundant marker in
        // GF; the keys above correspond to tags listed before it.
        m.put("sgn-br", "bzs");
        m.put("sgn-co", "csn");
        m.put("sgn-de", "gsg");
        m.put("sgn-dk", "dsl");
        m.put("sgn-es", "ssp");
        m.put("sgn-fr", "fsl");
        m.put("sgn-gb", "bfi");
        m.put("sgn-gr", "gss");
        m.put("sgn-ie", "isg");
        m.put("sgn-it", "ise");
        m.put("sgn-jp", "jsl");
        m.put("sgn-mx", "mfs");
        m.put("sgn-ni", "ncs");
        m.put("sgn-nl", "dse");
        m.put("sgn-no", "nsl");
        m.put("sgn-pt", "psr");
        m.put("sgn-se", "swl");
        m.put("sgn-us", "ase");
        m.put("sgn-za", "sfs");
        m.put("zh-cmn", "cmn");
        // A value may contain more than one subtag, so the caller receives a complete replacement
        // tag, not just a primary language.
        m.put("zh-cmn-hans", "cmn-hans");
        m.put("zh-cmn-hant", "cmn-hant");
        m.put("zh-gan", "gan");
        m.put("zh-wuu", "wuu");

        // After this put, MAPPINGS holds exactly four category keys: language, region, variant and
        // grandfathered. Any other type passed to getMapping yields null.
        MAPPINGS.put("grandfathered", m);
    }

    /**
     * <p>List of all of the currently valid (as of the {@link REG_DATE})
     * language tag extended language subtags in canonical order.</p>
     */
    public final String[] EXTLANG = {
        "aao", "abh", "abv",  "acm", "acq", "acw",
        "acx", "acy", "adf",  "ads", "aeb", "aec",
        "aed", "aen", "afb",  "afg", "ajp", "apc",
        "apd", "arb", "arq",  "ars", "ary", "arz",
        "ase", "asf", "asp",  "asq", "asw", "auz",
        "avl", "ayh", "ayl",  "ayn", "ayp", "bbz",
        "bfi", "bfk", "bjn",  "bog", "bqn", "bqy",
        "btj", "bve", "bvl",  "bvu", "bzs", "cdo",
        "cds", "cjy", "cmn",  "coa", "cpx", "csc",
        "csd", "cse", "csf",  "csg", "csl", "csn",
        "csq", "csr", "czh",  "czo", "doq", "dse",
        "dsl", "dup", "ecs",  "esl", "esn", "eso",
        "eth", "fcs", "fse",  "fsl", "fss", "gan",
        "gom", "gse", "gsg",  "gsm", "gss", "gus",
        "hab", "haf", "hak",  "hds", "hji", "hks",
        "hos", "hps", "hsh",  "hsl", "hsn", "icl",
        "ils", "inl", "ins",  "ise", "isg", "isr",
        "jak", "jax", "jcs",  "jhs", "jos", "jsl",
        "jus", "kgi", "knn",  "kvb", "kvk", "kvr",
        "kxd", "lbs", "lce",  "lcf", "liw", "lls",
        "lsg", "lsl", "lso",  "lsp", "lst", "lzh",
        "max", "mdl", "meo",  "mfa", "mfb", "mfs",
        "min", "mnp", "mqg",  "mre", "msd", "msi",
        "msr", "mui", "mzc",  "mzg", "mzy", "nan",
        "nbs", "ncs", "nsi",  "nsl", "nsp", "nsr",
        "nzs", "okl", "orn",  "ors", "pel", "pga",
        "pks", "prl", "prz",  "psc", "psd", "pse",
        "psg", "psl", "pso",  "psp", "psr", "rms",
        "rsi", "rsl", "sdl",  "sfb", "sfs", "sgg",
        "sgx", "shu", "slf",  "sls", "sqs", "ssh",
        "ssp", "ssr", "svk",  "swc", "swh", "swl",
        "syy", "tmw", "tse",  "tsm", "tsq", "tss",
        "tsy", "tza", "ugn",  "ugy", "ukl", "uks",
        "urk", "uzn", "uzs",  "vgt", "vkk", "vkt",
        "vsi", "vsl", "vsv",  "wuu", "xki", "xml",
        "xmm", "xms", "yds",  "ysl", "yue", "zib",
        "zlm", "zmi", "zsl",  "zsm"};

    /**
     * <p>List of all of the currently valid (as of the {@link REG_DATE})
     * language tag script subtags in canonical order.</p>
     */
    public final String[] SCRIPT = {
        "Arab", "Armi", "Armn",  "Avst", "Bali", "Bamu",
        "Batk", "Beng", "Blis",  "Bopo", "Brah", "Brai",
        "Bugi", "Buhd", "Cakm",  "Cans", "Cari", "Cham",
        "Cher", "Cirt", "Copt",  "Cprt", "Cyrl", "Cyrs",
        "Deva", "Dsrt", "Egyd",  "Egyh", "Egyp", "Ethi",
        "Geok", "Geor", "Glag",  "Goth", "Gran", "Grek",
        "Gujr", "Guru", "Hang",  "Hani", "Hano", "Hans",
        "Hant", "Hebr", "Hira",  "Hmng", "Hrkt", "Hung",
        "Inds", "Ital", "Java",  "Jpan", "Kali", "Kana",
        "Khar", "Khmr", "Knda",  "Kore", "Kthi", "Lana",
        "Laoo", "Latf", "Latg",  "Latn", "Lepc", "Limb",
        "Lina", "Linb", "Lisu",  "Lyci", "Lydi", "Mand",
        "Mani", "Maya", "Merc",  "Mero", "Mlym", "Mong",
        "Moon", "Mtei", "Mymr",  "Nkgb", "Nkoo", "Ogam",
        "Olck", "Orkh", "Orya",  "Osma", "Perm", "Phag",
        "Phli", "Phlp", "Phlv",  "Phnx", "Plrd", "Prti",
        "Qaaa..Qabx", "Rjng", "Roro",  "Runr", "Samr",
        "Sara", "Sarb", "Saur",  "Sgnw", "Shaw", "Sinh",
        "Sund", "Sylo", "Syrc",  "Syre", "Syrj", "Syrn",
        "Tagb", "Tale", "Talu",  "Taml", "Tavt", "Telu",
        "Teng", "Tfng", "Tglg",  "Thaa", "Thai", "Tibt",
        "Ugar", "Vaii", "Visp",  "Wara", "Xpeo", "Xsux",
        "Yiii", "Zinh", "Zmth",  "Zsym", "Zxxx", "Zyyy",
        "Zzzz"};

    /**
     * <p>Currently valid (as of the {@link REG_DATE}) ISO-3166 alpha-2 region
     * subtags, indexed by their first letter; each entry lists the valid
     * second letters.</p>
     */        
    final String[] REGION_DATA = {
        "acdefgilmnoqrstuwxz",  // a
        "abdefghijlmnorstuvwyz",  // b
        "acdfghiklmnoprsuvxyz",  // c
        "degjkmoz",  // d
        "aceghrstu",  // e
        "ijkmorx",  // f
        "abdefghilmnpqrstuwy",  // g
        "kmnrtu",  // h
        "cdelmnoqrst",  // i
        "emop",  // j
        "eghimnprwyz",  // k
        "abcikrstuvy",  // l
        "acdefghklmnopqrstuvwxyz",  // m
        "acefgiloprtuz",  // n
        "m",  // o
        "aefghklmnrstwy",  // p
        "am",  // q
        "eosuw",  // r
        "abcdeghijklmnortuvyz",  // s
        "acdfghjklmnoprtvwz",  // t
        "agmsyz",  // u
        "aceginu",  // v
        "fs",  // w
        "abcdefghijklmnopqrstuvwxyz",  // x
        "detu",  // y
        "amrwz"  // z
    };

    /**
     * <p>List of all of the currently valid (as of the {@link REG_DATE})
     * language tag M.49 region codes in canonical order which do not have
     * corresponding ISO-3166 region subtags.</p>
     */        
    final String[] M_49CODES = {
        "001",  // World
        "002",  // Africa
        "005",  // South America
        "009",  // Oceania
        "011",  // Western Africa
        "013",  // Central America
        "014",  // Eastern Africa
        "015",  // Northern Africa
        "017",  // Middle Africa
        "018",  // Southern Africa
        "019",  // Americas
        "021",  // Northern America
        "029",  // Caribbean
        "030",  // Eastern Asia
        "034",  // Southern Asia
        "035",  // South-Eastern Asia
        "039",  // Southern Europe
        "053",  // Australia and New Zealand
        "054",  // Melanesia
        "057",  // Micronesian Region
        "061",  // Polynesia
        "142",  // Asia
        "143",  // Central Asia
        "145",  // Western Asia
        "150",  // Europe
        "151",  // Eastern Europe
        "154",  // Northern Europe
        "155",  // Western Europe
        "419"   // Latin America and the Caribbean
    };

    /**
     * <p>List of all of the currently valid (as of the {@link REG_DATE})
     * language tag variant subtags in canonical order.</p>
     */        
    public final String[] VARIANT = {  "1606nict",
        "1694acad",    "1901",        "1959acad",    "1994",        "1996",        "alalc97",
        "aluku",       "arevela",     "arevmda",     "baku1926",    "biske",       "boont",
        "fonipa",      "fonupa",      "hepburn",     "heploc",      "hognorsk",    "kkcor",
        "lipaw",       "monoton",     "ndyuka",      "nedis",       "njiva",       "osojs",
        "pamaka",      "pinyin",      "polyton",     "rozaj",       "scotland",    "scouse",
        "solba",        "tarask",      "uccor",       "ucrcor",      "valencia",    "wadegile"};

    
    
    /**
     * Primary language subtags for which getLikelySubtags expands a tag even when cldrCompatible
     * is false; in that mode every other language is returned unchanged. The set is static, so it
     * is filled once during class initialization, before any instance exists.
     */
    private static final HashSet LIKELY_SUBTAG_RESTRICTIONS =
        new HashSet();
    static {
        LIKELY_SUBTAG_RESTRICTIONS.add("zh");
        LIKELY_SUBTAG_RESTRICTIONS.add("sh");
        LIKELY_SUBTAG_RESTRICTIONS.add("sr");
        LIKELY_SUBTAG_RESTRICTIONS.add("az");
        LIKELY_SUBTAG_RESTRICTIONS.add("uz");
        // With und in the set, a tag whose primary subtag is und can reach the und rows of
        // likelySubtagData without CLDR compatibility being requested.
        LIKELY_SUBTAG_RESTRICTIONS.add("und");
    }
    
    /**
     * Each row pairs a lookup key with a full tag of language, script and region. A key is a bare
     * language, a language with a script or a region, or und with a script, a region or both. The
     * constructor copies the rows into LIKELY_SUBTAGS, and a later row with a duplicate key would
     * overwrite an earlier one. Keys keep their mixed case, so a probe matches only in that exact
     * case. Example: az-IR maps to az-Arab-IR, while plain az maps to az-Latn-AZ.
     */
    private final String[][] likelySubtagData =
    {
{"aa","aa-Latn-ET"},
{"ab","ab-Cyrl-GE"},
{"ady","ady-Cyrl-RU"},
{"af","af-Latn-ZA"},
{"ak","ak-Latn-GH"},
{"am","am-Ethi-ET"},
{"ar","ar-Arab-EG"},
{"as","as-Beng-IN"},
{"asa","asa-Latn-TZ"},
{"ast","ast-Latn-ES"},
{"av","av-Cyrl-RU"},
{"ay","ay-Latn-BO"},
{"az","az-Latn-AZ"},
{"az-Arab","az-Arab-IR"},
{"az-IR","az-Arab-IR"},
{"ba","ba-Cyrl-RU"},
{"be","be-Cyrl-BY"},
{"bem","bem-Latn-ZM"},
{"bez","bez-Latn-TZ"},
{"bg","bg-Cyrl-BG"},
{"bi","bi-Latn-VU"},
{"bm","bm-Latn-ML"},
{"bn","bn-Beng-BD"},
{"bo","bo-Tibt-CN"},
{"br","br-Latn-FR"},
{"brx","brx-Deva-IN"},
{"bs","bs-Latn-BA"},
{"byn","byn-Ethi-ER"},
{"ca","ca-Latn-ES"},
{"cch","cch-Latn-NG"},
{"ce","ce-Cyrl-RU"},
{"ceb","ceb-Latn-PH"},
{"cgg","cgg-Latn-UG"},
{"ch","ch-Latn-GU"},
{"chk","chk-Latn-FM"},
{"chr","chr-Cher-US"},
{"cs","cs-Latn-CZ"},
{"cy","cy-Latn-GB"},
{"da","da-Latn-DK"},
{"dav","dav-Latn-KE"},
{"de","de-Latn-DE"},
{"dv","dv-Thaa-MV"},
{"dz","dz-Tibt-BT"},
{"ebu","ebu-Latn-KE"},
{"ee","ee-Latn-GH"},
{"efi","efi-Latn-NG"},
{"el","el-Grek-GR"},
{"en","en-Latn-US"},
{"es","es-Latn-ES"},
{"et","et-Latn-EE"},
{"eu","eu-Latn-ES"},
{"fa","fa-Arab-IR"},
{"ff","ff-Latn-SN"},
{"fi","fi-Latn-FI"},
{"fil","fil-Latn-PH"},
{"fj","fj-Latn-FJ"},
{"fo","fo-Latn-FO"},
{"fr","fr-Latn-FR"},
{"fur","fur-Latn-IT"},
{"fy","fy-Latn-NL"},
{"ga","ga-Latn-IE"},
{"gaa","gaa-Latn-GH"},
{"gag","gag-Latn-MD"},
{"gd","gd-Latn-GB"},
{"gez","gez-Ethi-ET"},
{"gil","gil-Latn-KI"},
{"gl","gl-Latn-ES"},
{"gn","gn-Latn-PY"},
{"gsw","gsw-Latn-CH"},
{"gu","gu-Gujr-IN"},
{"guz","guz-Latn-KE"},
{"gv","gv-Latn-GB"},
{"ha","ha-Latn-NG"},
{"ha-Arab","ha-Arab-SD"},
{"ha-SD","ha-Arab-SD"},
{"haw","haw-Latn-US"},
{"he","he-Hebr-IL"},
{"hi","hi-Deva-IN"},
{"hil","hil-Latn-PH"},
{"ho","ho-Latn-PG"},
{"hr","hr-Latn-HR"},
{"ht","ht-Latn-HT"},
{"hu","hu-Latn-HU"},
{"hy","hy-Armn-AM"},
{"id","id-Latn-ID"},
{"ig","ig-Latn-NG"},
{"ii","ii-Yiii-CN"},
{"ilo","ilo-Latn-PH"},
{"in","in-Latn-ID"},
{"inh","inh-Cyrl-RU"},
{"is","is-Latn-IS"},
{"it","it-Latn-IT"},
{"iw","iw-Hebr-IL"},
{"ja","ja-Jpan-JP"},
{"jmc","jmc-Latn-TZ"},
{"jv","jv-Latn-ID"},
{"ka","ka-Geor-GE"},
{"kab","kab-Latn-DZ"},
{"kaj","kaj-Latn-NG"},
{"kam","kam-Latn-KE"},
{"kbd","kbd-Cyrl-RU"},
{"kcg","kcg-Latn-NG"},
{"kde","kde-Latn-TZ"},
{"kea","kea-Latn-CV"},
{"kfo","kfo-Latn-CI"},
{"kg","kg-Latn-CD"},
{"kha","kha-Latn-IN"},
{"khq","khq-Latn-ML"},
{"ki","ki-Latn-KE"},
{"kj","kj-Latn-NA"},
{"kk","kk-Cyrl-KZ"},
{"kl","kl-Latn-GL"},
{"kln","kln-Latn-KE"},
{"km","km-Khmr-KH"},
{"kn","kn-Knda-IN"},
{"ko","ko-Kore-KR"},
{"koi","koi-Cyrl-RU"},
{"kok","kok-Deva-IN"},
{"kos","kos-Latn-FM"},
{"kpe","kpe-Latn-LR"},
{"kpv","kpv-Cyrl-RU"},
{"krc","krc-Cyrl-RU"},
{"ks","ks-Arab-IN"},
{"ksb","ksb-Latn-TZ"},
{"ksh","ksh-Latn-DE"},
{"ku","ku-Arab-IQ"},
{"ku-Latn","ku-Latn-TR"},
{"ku-SY","ku-Latn-SY"},
{"ku-TR","ku-Latn-TR"},
{"kum","kum-Cyrl-RU"},
{"kw","kw-Latn-GB"},
{"ky","ky-Cyrl-KG"},
{"la","la-Latn-VA"},
{"lag","lag-Latn-TZ"},
{"lah","lah-Arab-PK"},
{"lb","lb-Latn-LU"},
{"lbe","lbe-Cyrl-RU"},
{"lez","lez-Cyrl-RU"},
{"lg","lg-Latn-UG"},
{"ln","ln-Latn-CD"},
{"lo","lo-Laoo-LA"},
{"lt","lt-Latn-LT"},
{"lua","lua-Latn-CD"},
{"luo","luo-Latn-KE"},
{"luy","luy-Latn-KE"},
{"lv","lv-Latn-LV"},
{"mai","mai-Deva-IN"},
{"mas","mas-Latn-KE"},
{"mdf","mdf-Cyrl-RU"},
{"mdh","mdh-Latn-PH"},
{"mer","mer-Latn-KE"},
{"mfe","mfe-Latn-MU"},
{"mg","mg-Latn-MG"},
{"mh","mh-Latn-MH"},
{"mi","mi-Latn-NZ"},
{"mk","mk-Cyrl-MK"},
{"ml","ml-Mlym-IN"},
{"mn","mn-Cyrl-MN"},
{"mn-CN","mn-Mong-CN"},
{"mn-Mong","mn-Mong-CN"},
{"mr","mr-Deva-IN"},
{"ms","ms-Latn-MY"},
{"mt","mt-Latn-MT"},
{"my","my-Mymr-MM"},
{"myv","myv-Cyrl-RU"},
{"na","na-Latn-NR"},
{"naq","naq-Latn-NA"},
{"nb","nb-Latn-NO"},
{"nd","nd-Latn-ZW"},
{"nds","nds-Latn-DE"},
{"ne","ne-Deva-NP"},
{"niu","niu-Latn-NU"},
{"nl","nl-Latn-NL"},
{"nn","nn-Latn-NO"},
{"nr","nr-Latn-ZA"},
{"nso","nso-Latn-ZA"},
{"ny","ny-Latn-MW"},
{"nyn","nyn-Latn-UG"},
{"oc","oc-Latn-FR"},
{"om","om-Latn-ET"},
{"or","or-Orya-IN"},
{"os","os-Cyrl-GE"},
{"pa","pa-Guru-IN"},
{"pa-Arab","pa-Arab-PK"},
{"pa-PK","pa-Arab-PK"},
{"pag","pag-Latn-PH"},
{"pap","pap-Latn-AN"},
{"pau","pau-Latn-PW"},
{"pl","pl-Latn-PL"},
{"pon","pon-Latn-FM"},
{"ps","ps-Arab-AF"},
{"pt","pt-Latn-BR"},
{"qu","qu-Latn-PE"},
{"rm","rm-Latn-CH"},
{"rn","rn-Latn-BI"},
{"ro","ro-Latn-RO"},
{"rof","rof-Latn-TZ"},
{"ru","ru-Cyrl-RU"},
{"rw","rw-Latn-RW"},
{"rwk","rwk-Latn-TZ"},
{"sa","sa-Deva-IN"},
{"sah","sah-Cyrl-RU"},
{"saq","saq-Latn-KE"},
{"sat","sat-Latn-IN"},
{"sd","sd-Arab-IN"},
{"se","se-Latn-NO"},
{"seh","seh-Latn-MZ"},
{"ses","ses-Latn-ML"},
{"sg","sg-Latn-CF"},
{"shi","shi-Latn-MA"},
{"si","si-Sinh-LK"},
{"sid","sid-Latn-ET"},
{"sk","sk-Latn-SK"},
{"sl","sl-Latn-SI"},
{"sm","sm-Latn-WS"},
{"sn","sn-Latn-ZW"},
{"so","so-Latn-SO"},
{"sq","sq-Latn-AL"},
{"sr","sr-Cyrl-RS"},
{"sr-ME","sr-Latn-ME"},
{"ss","ss-Latn-ZA"},
{"ssy","ssy-Latn-ER"},
{"st","st-Latn-ZA"},
{"su","su-Latn-ID"},
{"sv","sv-Latn-SE"},
{"sw","sw-Latn-TZ"},
{"swb","swb-Arab-KM"},
{"syr","syr-Syri-SY"},
{"ta","ta-Taml-IN"},
{"te","te-Telu-IN"},
{"teo","teo-Latn-UG"},
{"tet","tet-Latn-TL"},
{"tg","tg-Cyrl-TJ"},
{"th","th-Thai-TH"},
{"ti","ti-Ethi-ET"},
{"tig","tig-Ethi-ER"},
{"tk","tk-Latn-TM"},
{"tkl","tkl-Latn-TK"},
{"tl","tl-Latn-PH"},
{"tn","tn-Latn-ZA"},
{"to","to-Latn-TO"},
{"tpi","tpi-Latn-PG"},
{"tr","tr-Latn-TR"},
{"trv","trv-Latn-TW"},
{"ts","ts-Latn-ZA"},
{"tsg","tsg-Latn-PH"},
{"tt","tt-Cyrl-RU"},
{"tts","tts-Thai-TH"},
{"tvl","tvl-Latn-TV"},
{"ty","ty-Latn-PF"},
{"tyv","tyv-Cyrl-RU"},
{"tzm","tzm-Latn-MA"},
{"udm","udm-Cyrl-RU"},
{"ug","ug-Arab-CN"},
{"uk","uk-Cyrl-UA"},
{"uli","uli-Latn-FM"},
{"und","en-Latn-US"},
{"und-AD","ca-Latn-AD"},
{"und-AE","ar-Arab-AE"},
{"und-AF","fa-Arab-AF"},
{"und-AL","sq-Latn-AL"},
{"und-AM","hy-Armn-AM"},
{"und-AN","pap-Latn-AN"},
{"und-AO","pt-Latn-AO"},
{"und-AR","es-Latn-AR"},
{"und-AS","sm-Latn-AS"},
{"und-AT","de-Latn-AT"},
{"und-AW","nl-Latn-AW"},
{"und-AX","sv-Latn-AX"},
{"und-AZ","az-Latn-AZ"},
{"und-Arab","ar-Arab-EG"},
{"und-Arab-CN","ug-Arab-CN"},
{"und-Arab-IN","ur-Arab-IN"},
{"und-Arab-NG","ha-Arab-NG"},
{"und-Arab-PK","ur-Arab-PK"},
{"und-Armn","hy-Armn-AM"},
{"und-BA","bs-Latn-BA"},
{"und-BD","bn-Beng-BD"},
{"und-BE","nl-Latn-BE"},
{"und-BF","fr-Latn-BF"},
{"und-BG","bg-Cyrl-BG"},
{"und-BH","ar-Arab-BH"},
{"und-BI","rn-Latn-BI"},
{"und-BJ","fr-Latn-BJ"},
{"und-BL","fr-Latn-BL"},
{"und-BN","ms-Latn-BN"},
{"und-BO","es-Latn-BO"},
{"und-BR","pt-Latn-BR"},
{"und-BT","dz-Tibt-BT"},
{"und-BY","be-Cyrl-BY"},
{"und-Beng","bn-Beng-BD"},
{"und-CD","sw-Latn-CD"},
{"und-CF","fr-Latn-CF"},
{"und-CG","fr-Latn-CG"},
{"und-CH","de-Latn-CH"},
{"und-CI","fr-Latn-CI"},
{"und-CL","es-Latn-CL"},
{"und-CM","fr-Latn-CM"},
{"und-CN","zh-Hans-CN"},
{"und-CO","es-Latn-CO"},
{"und-CP","fr-Latn-CP"},
{"und-CR","es-Latn-CR"},
{"und-CU","es-Latn-CU"},
{"und-CV","pt-Latn-CV"},
{"und-CY","el-Grek-CY"},
{"und-CZ","cs-Latn-CZ"},
{"und-Cher","chr-Cher-US"},
{"und-Cyrl","ru-Cyrl-RU"},
{"und-Cyrl-BA","sr-Cyrl-BA"},
{"und-Cyrl-GE","ab-Cyrl-GE"},
{"und-DE","de-Latn-DE"},
{"und-DJ","aa-Latn-DJ"},
{"und-DK","da-Latn-DK"},
{"und-DO","es-Latn-DO"},
{"und-DZ","ar-Arab-DZ"},
{"und-Deva","hi-Deva-IN"},
{"und-EA","es-Latn-EA"},
{"und-EC","es-Latn-EC"},
{"und-EE","et-Latn-EE"},
{"und-EG","ar-Arab-EG"},
{"und-EH","ar-Arab-EH"},
{"und-ER","ti-Ethi-ER"},
{"und-ES","es-Latn-ES"},
{"und-Ethi","am-Ethi-ET"},
{"und-FI","fi-Latn-FI"},
{"und-FM","chk-Latn-FM"},
{"und-FO","fo-Latn-FO"},
{"und-FR","fr-Latn-FR"},
{"und-GA","fr-Latn-GA"},
{"und-GE","ka-Geor-GE"},
{"und-GF","fr-Latn-GF"},
{"und-GH","ak-Latn-GH"},
{"und-GL","kl-Latn-GL"},
{"und-GN","fr-Latn-GN"},
{"und-GP","fr-Latn-GP"},
{"und-GQ","es-Latn-GQ"},
{"und-GR","el-Grek-GR"},
{"und-GT","es-Latn-GT"},
{"und-GW","pt-Latn-GW"},
{"und-Geor","ka-Geor-GE"},
{"und-Grek","el-Grek-GR"},
{"und-Gujr","gu-Gujr-IN"},
{"und-Guru","pa-Guru-IN"},
{"und-HK","zh-Hant-HK"},
{"und-HN","es-Latn-HN"},
{"und-HR","hr-Latn-HR"},
{"und-HT","ht-Latn-HT"},
{"und-HU","hu-Latn-HU"},
{"und-Hani","zh-Hans-CN"},
{"und-Hans","zh-Hans-CN"},
{"und-Hant","zh-Hant-TW"},
{"und-Hebr","he-Hebr-IL"},
{"und-IC","es-Latn-IC"},
{"und-ID","id-Latn-ID"},
{"und-IL","he-Hebr-IL"},
{"und-IN","hi-Deva-IN"},
{"und-IQ","ar-Arab-IQ"},
{"und-IR","fa-Arab-IR"},
{"und-IS","is-Latn-IS"},
{"und-IT","it-Latn-IT"},
{"und-JO","ar-Arab-JO"},
{"und-JP","ja-Jpan-JP"},
{"und-Jpan","ja-Jpan-JP"},
{"und-KG","ky-Cyrl-KG"},
{"und-KH","km-Khmr-KH"},
{"und-KM","ar-Arab-KM"},
{"und-KP","ko-Kore-KP"},
{"und-KR","ko-Kore-KR"},
{"und-KW","ar-Arab-KW"},
{"und-KZ","ru-Cyrl-KZ"},
{"und-Khmr","km-Khmr-KH"},
{"und-Knda","kn-Knda-IN"},
{"und-Kore","ko-Kore-KR"},
{"und-LA","lo-Laoo-LA"},
{"und-LB","ar-Arab-LB"},
{"und-LI","de-Latn-LI"},
{"und-LK","si-Sinh-LK"},
{"und-LS","st-Latn-LS"},
{"und-LT","lt-Latn-LT"},
{"und-LU","fr-Latn-LU"},
{"und-LV","lv-Latn-LV"},
{"und-LY","ar-Arab-LY"},
{"und-Laoo","lo-Laoo-LA"},
{"und-Latn-CN","za-Latn-CN"},
{"und-Latn-CY","tr-Latn-CY"},
{"und-Latn-DZ","fr-Latn-DZ"},
{"und-Latn-ER","aa-Latn-ER"},
{"und-Latn-KM","fr-Latn-KM"},
{"und-Latn-MA","fr-Latn-MA"},
{"und-Latn-MK","sq-Latn-MK"},
{"und-Latn-SY","fr-Latn-SY"},
{"und-Latn-TN","fr-Latn-TN"},
{"und-MA","ar-Arab-MA"},
{"und-MC","fr-Latn-MC"},
{"und-MD","ro-Latn-MD"},
{"und-ME","sr-Latn-ME"},
{"und-MF","fr-Latn-MF"},
{"und-MG","mg-Latn-MG"},
{"und-MK","mk-Cyrl-MK"},
{"und-ML","bm-Latn-ML"},
{"und-MM","my-Mymr-MM"},
{"und-MN","mn-Cyrl-MN"},
{"und-MO","zh-Hant-MO"},
{"und-MQ","fr-Latn-MQ"},
{"und-MR","ar-Arab-MR"},
{"und-MT","mt-Latn-MT"},
{"und-MU","mfe-Latn-MU"},
{"und-MV","dv-Thaa-MV"},
{"und-MX","es-Latn-MX"},
{"und-MY","ms-Latn-MY"},
{"und-MZ","pt-Latn-MZ"},
{"und-Mlym","ml-Mlym-IN"},
{"und-Mong","mn-Mong-CN"},
{"und-Mymr","my-Mymr-MM"},
{"und-NA","kj-Latn-NA"},
{"und-NC","fr-Latn-NC"},
{"und-NE","ha-Latn-NE"},
{"und-NI","es-Latn-NI"},
{"und-NL","nl-Latn-NL"},
{"und-NO","nb-Latn-NO"},
{"und-NP","ne-Deva-NP"},
{"und-OM","ar-Arab-OM"},
{"und-Orya","or-Orya-IN"},
{"und-PA","es-Latn-PA"},
{"und-PE","es-Latn-PE"},
{"und-PF","fr-Latn-PF"},
{"und-PG","tpi-Latn-PG"},
{"und-PH","fil-Latn-PH"},
{"und-PK","ur-Arab-PK"},
{"und-PL","pl-Latn-PL"},
{"und-PM","fr-Latn-PM"},
{"und-PR","es-Latn-PR"},
{"und-PS","ar-Arab-PS"},
{"und-PT","pt-Latn-PT"},
{"und-PW","pau-Latn-PW"},
{"und-PY","gn-Latn-PY"},
{"und-QA","ar-Arab-QA"},
{"und-RE","fr-Latn-RE"},
{"und-RO","ro-Latn-RO"},
{"und-RS","sr-Cyrl-RS"},
{"und-RU","ru-Cyrl-RU"},
{"und-RW","rw-Latn-RW"},
{"und-SA","ar-Arab-SA"},
{"und-SC","fr-Latn-SC"},
{"und-SD","ar-Arab-SD"},
{"und-SE","sv-Latn-SE"},
{"und-SI","sl-Latn-SI"},
{"und-SJ","nb-Latn-SJ"},
{"und-SK","sk-Latn-SK"},
{"und-SM","it-Latn-SM"},
{"und-SN","fr-Latn-SN"},
{"und-SO","so-Latn-SO"},
{"und-SR","nl-Latn-SR"},
{"und-ST","pt-Latn-ST"},
{"und-SV","es-Latn-SV"},
{"und-SY","ar-Arab-SY"},
{"und-Sinh","si-Sinh-LK"},
{"und-TD","fr-Latn-TD"},
{"und-TG","fr-Latn-TG"},
{"und-TH","th-Thai-TH"},
{"und-TJ","tg-Cyrl-TJ"},
{"und-TK","tkl-Latn-TK"},
{"und-TL","pt-Latn-TL"},
{"und-TM","tk-Latn-TM"},
{"und-TN","ar-Arab-TN"},
{"und-TO","to-Latn-TO"},
{"und-TR","tr-Latn-TR"},
{"und-TV","tvl-Latn-TV"},
{"und-TW","zh-Hant-TW"},
{"und-TZ","sw-Latn-TZ"},
{"und-Taml","ta-Taml-IN"},
{"und-Telu","te-Telu-IN"},
{"und-Tfng","shi-Tfng-MA"},
{"und-Thaa","dv-Thaa-MV"},
{"und-Thai","th-Thai-TH"},
{"und-Tibt","bo-Tibt-CN"},
{"und-UA","uk-Cyrl-UA"},
{"und-UG","sw-Latn-UG"},
{"und-UY","es-Latn-UY"},
{"und-UZ","uz-Cyrl-UZ"},
{"und-VA","la-Latn-VA"},
{"und-VE","es-Latn-VE"},
{"und-VN","vi-Latn-VN"},
{"und-VU","fr-Latn-VU"},
{"und-WF","fr-Latn-WF"},
{"und-WS","sm-Latn-WS"},
{"und-YE","ar-Arab-YE"},
{"und-YT","fr-Latn-YT"},
{"und-Yiii","ii-Yiii-CN"},
{"ur","ur-Arab-PK"},
{"uz","uz-Cyrl-UZ"},
{"uz-AF","uz-Arab-AF"},
{"uz-Arab","uz-Arab-AF"},
{"ve","ve-Latn-ZA"},
{"vi","vi-Latn-VN"},
{"vun","vun-Latn-TZ"},
{"wal","wal-Ethi-ET"},
{"war","war-Latn-PH"},
{"wo","wo-Latn-SN"},
{"xh","xh-Latn-ZA"},
{"xog","xog-Latn-UG"},
{"yap","yap-Latn-FM"},
{"yo","yo-Latn-NG"},
{"za","za-Latn-CN"},
{"zh","zh-Hans-CN"},
{"zh-HK","zh-Hant-HK"},
{"zh-Hani","zh-Hans-CN"},
{"zh-Hant","zh-Hant-TW"},
{"zh-MO","zh-Hant-MO"},
{"zh-TW","zh-Hant-TW"},
{"zu","zu-Latn-ZA"}
    };
    /**
     * Built once in the constructor from likelySubtagData and afterwards only read, by
     * getLikelySubtags.
     */
    private final Hashtable LIKELY_SUBTAGS;
    
    /**
     * Protected, so instances normally come from getInstance. All field initializers, including
     * likelySubtagData and the MAPPINGS block, have already run by the time this body starts, so
     * the array is ready to copy.
     */
    protected LanguageTagData() {
        // A final field must be assigned exactly once in every constructor, and this is that
        // single assignment.
        LIKELY_SUBTAGS = new Hashtable();
        // Copies each pair as key to value. This gives hashed lookups for the repeated probes in
        // getLikelySubtags instead of a scan of the whole array on every probe.
        for (int x = 0; x < likelySubtagData.length; ++x) {
            LIKELY_SUBTAGS.put(likelySubtagData[x][0], likelySubtagData[x][1]);
        }
    }
    
    /**
     * Get the preferred mapping for a tag or sub-tag of the specified type.
     * 
     * @param type type of tag. Currently, there are primary language, region, variant
     *             and legacy tag sub-tag types.
     * @param subtag sub-tag for which to obtain a mapping.
     * @return mapping (if any, otherwise returns null).
     */
    public String getMapping(String type, String subtag) {
        // Two-level lookup: the type picks a category table, then the subtag is looked up inside
        // it. An unknown type yields null through the containsKey test, and an unknown subtag
        // yields null from the inner get. With a known type, a null subtag makes Hashtable.get
        // throw NullPointerException. Example: language with in returns id; variant with fonipa
        // returns null.
        return (MAPPINGS.containsKey(type)? 
                (String)((Hashtable)MAPPINGS.get(type)).get(subtag): null);
    }
    
    /**
     * Determine if the given ISO 3166 region (or UN Region) is currently valid 
     * (as of {@link #REG_DATE}). <i>Note: neither ISO 3166-1 alpha-3 codes nor 
     * the UNSD Areas are valid.</i>
     * 
     * @param region region string code. This code must conform to the subtag vs.
     *               grammar specifications in {@link LanguageTag} for either a 
     *               2-character ISO 3166-1 alpha-2 (set difference ALPHA and ALPHA
     *               A-ZA-Z for alpha-2 code point sets) or 3-digit UNSD Areas
     *               code (DIGIT DIGIT DIGIT code point sets).
     * @return <i>true</i> if the given region code is currently valid.
     */
    public boolean isRegionValid(String region) {
        boolean valid = true;
        // Null and one-character input fail here before any character is read. This also keeps the
        // charAt(1) call below within range.
        if (region != null && (region.length() >= 2)) {
            // Lowercased with a fixed locale so the comparison does not depend on the default
            // locale. Both tables hold only lowercase letters or digits, so US becomes us before
            // the lookup.
            String key = region.toLowerCase(Locale.US);
            char ch = key.charAt(0);
            // A leading digit selects the numeric area codes, and the whole lowercased string must
            // equal an entry: 419 passes, while 4190 or 999 fails.
            if (Character.isDigit(ch)) {
                // Arrays.binarySearch needs M_49CODES in ascending string order, so a new code
                // must be inserted in its sorted place. A negative result means the code is
                // absent.
                if (Arrays.binarySearch(M_49CODES, key) <0) {
                    valid = false;
                }
            } else if ((ch >= LETTER_A) && (ch <= LETTER_Z)) {
                // ch - LETTER_A maps a to 0 through z to 25. The range check just above keeps the
                // index inside the 26 entries, so REGION_DATA must keep one entry per letter in
                // alphabetical order.
                String items = REGION_DATA[ch - LETTER_A];
                // The second character must occur in the list for the first letter. Example: de
                // reads entry 3, degjkmoz, finds e and is valid, while dd finds no d and is
                // rejected.
                if ((key.length() == 2) && (items.indexOf(key.charAt(1)) >= 0)) {
                    valid = true;
                } else {
                    valid = false;
                }
            } else {
                // Any other first character, such as punctuation or a non-Latin letter, is
                // rejected without a table lookup.
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Determine if the given language is currently valid (as of {@link #REG_DATE}).
     * 
     * @param language 2-character ISO-639/1 or 3-character ISO-639/2 language 
     *                 subtag.
     * @return <i>true</i> if the language code is valid.
     */
    public boolean isLanguageValid(String language) {
        // Delegates entirely to LanguageSubtagTrie; none of this class's tables take part in the
        // answer.
        return LanguageSubtagTrie.valid(language);
    }

    /**
     * Determine if the given language tag is a valid grandfathered tag
     * (as of {@link #REG_DATE}).
     * 
     * @param tag proposed grandfathered (or regular) tag. The tag <i>may</i>
     *            use the canonical format specified by RFC 5646 or the legacy
     *            format specified by RFC 3066.
     * @param redundant if <i>true</i>, the tag must be redundant, otherwise, it
     *                  can be either a grandfathered or a redundant tag.
     * @return <i>true</i> if the tag is a valid grandfathered tag.
     */
    public boolean hasGrandfathered(String tag, boolean redundant) {
        // The tag is lowercased with the same fixed locale as GF and wrapped in delimiters so it
        // matches one whole entry. Example: zh-min finds |zh-min| without being confused with
        // zh-min-nan, and zh-mi finds nothing. A null tag makes toLowerCase throw
        // NullPointerException.
        int pos = GF.indexOf(DELIMITER + tag.toLowerCase(Locale.US)
                             + DELIMITER);
        if (pos >= 0) {
            // When redundant is false any match counts; when it is true the match must lie after
            // the marker. Example: zh-Hans sits after the marker, so both calls return true;
            // i-klingon sits before it, so it returns true only when redundant is false.
            return ((!redundant) || (GF.indexOf(REDUNDANT_MARKER) < pos));
        }
        // No whole-entry match was found, so the tag is neither grandfathered nor redundant
        // whatever redundant says.
        return false;
    }
    
    /**
     * Get the likely subtags for a language tag. The canonicalized tag is
     * looked up in the likely subtag table, truncating it until a match is
     * found.
     * 
     * @param language language tag.
     * @param cldrCompatible if <i>true</i>, the lookup is always done; otherwise
     *               only for the restricted primary languages.
     * @return the likely subtags of the language tag, or the source tag
     *         unchanged if there is no lookup or no match.
     */
    public String getLikelySubtags(String language, boolean cldrCompatible) {
        // Rejects null before LanguageTag.canonicalize can see it; the exception message is the
        // word null.
        if(language==null) {
            throw new IllegalArgumentException ("null");
        }
        // Only this canonical copy is probed. The caller's own string is kept unchanged for the
        // return when nothing matches.
        String temp = LanguageTag.canonicalize(language);
        // 1 selects the primary language subtag
        if (cldrCompatible || LIKELY_SUBTAG_RESTRICTIONS.contains(LanguageTag.get(1, temp))) {
            // Each pass tries the whole current string as a key, then shortens it with
            // LanguageTag.truncate. The loop ends on a hit or when truncate yields an empty
            // string, so truncate must keep shrinking its input. Example: if the canonical form is
            // az-IR, the first probe hits and az-Arab-IR is returned.
            while (temp.length() > 0) {
                if (LIKELY_SUBTAGS.containsKey(temp)) {
                    // Returns the table's full tag alone. Any subtags that truncation removed
                    // before this hit do not appear in the result.
                    return (String)LIKELY_SUBTAGS.get(temp);
                }
                temp = LanguageTag.truncate(temp);
            }
        }
        // Reached when cldrCompatible is false and the primary language is outside the restriction
        // set, or when no shortened form matched. The original, uncanonicalized input is returned.
        // Example: fr with cldrCompatible false comes back as fr, although the table has
        // fr-Latn-FR.
        return language;
    }

    /**
     * Get an instance of the language tag data singleton.
     * 
     * @return singleton instance.
     */
    public static LanguageTagData getInstance() {
        // The first call causes LanguageTagDataHolder to be initialized, which constructs the
        // instance; later calls return the same object. The JVM's class initialization rules
        // ensure construction happens only once, even when several threads make the first call at
        // the same time.
        return LanguageTagDataHolder.singleton;
    }

    /**
     * Modern idiom for a static singleton.
     */
    protected static final class LanguageTagDataHolder {
        
        /**
         * Singleton instance
         */
        static final LanguageTagData singleton = new LanguageTagData();
    }
}
