/*
 * Builds two static lookup tables when the class is first loaded: a map from fifteen lowercase SQL
 * keywords to marked replacement tokens, and a list of thirty-two event names. Both are public and
 * mutable, so every caller reads and can change the same shared instances.
 */
package com.weltazo.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SqlGuardConfig {

    /**
     * Each value wraps its key in '#' with an underscore before the final letter, so "drop" maps
     * to "#dro_p#". Keys are lowercase only and HashMap lookups are case-sensitive, so a lookup
     * with "DROP" finds nothing.
     */
    public static Map<String, String> sqlKeywordMap = new HashMap<>();

    public static ArrayList<String> eventNames = new ArrayList<>();

    static {
        initSqlKeywordMap();
        initEventNames();
    }
    private static void initSqlKeywordMap() {
        sqlKeywordMap.put("select", "#selec_t#");
        sqlKeywordMap.put("case", "#cas_e#");
        sqlKeywordMap.put("when", "#whe_n#");
        sqlKeywordMap.put("then", "#the_n#");
        sqlKeywordMap.put("sleep", "#slee_p#");
        sqlKeywordMap.put("drop", "#dro_p#");
        sqlKeywordMap.put("convert", "#conver_t#");
        sqlKeywordMap.put("union", "#unio_n#");
        sqlKeywordMap.put("waitfor", "#waitfo_r#");
        sqlKeywordMap.put("delete", "#delet_e#");
        sqlKeywordMap.put("update", "#updat_e#");
        sqlKeywordMap.put("insert", "#inser_t#");
        sqlKeywordMap.put("create", "#creat_e#");
        sqlKeywordMap.put("alter", "#alte_r#");
        sqlKeywordMap.put("execute", "#execut_e#");
    }

    /**
     * Names keep their insertion order and duplicates are not checked. A contains() call on this
     * list is a case-sensitive linear scan.
     */
    private static void initEventNames() {
        eventNames.add("online");
        eventNames.add("location");
        eventNames.add("exit");
        eventNames.add("login");
        eventNames.add("logout");
        eventNames.add("mobileBind");
        eventNames.add("register");
        eventNames.add("setAccountType");
        eventNames.add("setAge");
        eventNames.add("setGameServer");
        eventNames.add("setGender");
        eventNames.add("setLevel");
        eventNames.add("buyGift");
        eventNames.add("buyVirtualCurrency");
        eventNames.add("buyVirtualItemsByRC");
        eventNames.add("buyVirtualItemsByVC");
        eventNames.add("consumeVirtualItem");
        eventNames.add("exchangeVCbyVC");
        eventNames.add("exchangeVCbyVI");
        eventNames.add("exchangeVIbyVI");
        eventNames.add("openGift");
        eventNames.add("sysGiveVC");
        eventNames.add("sysGiveVI");
        eventNames.add("error");
        eventNames.add("levelsBegin");
        eventNames.add("levelsComplete");
        eventNames.add("levelsFail");
        eventNames.add("activityLife");
        eventNames.add("activityTime");
        eventNames.add("other");
        eventNames.add("button");
        eventNames.add("startup");
    }
}
