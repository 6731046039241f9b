/*
 * Holds a table of per-device audio settings, each row written as text, and finds the row whose
 * cell 0 equals the current device's model. IsMatchInList fills the table through InitContent and
 * reads the model from DeviceAdapter.getModel3. It then parses each row in order with
 * ParseTable2Row and caches the first match in the static _idx_ and _val_. Later calls return true
 * from that cache without scanning. Reset clears the cache, so the next IsMatchInList rebuilds the
 * table and scans again; when RAConstant.bIsOpenWhiteList is false the table stays empty and no
 * device matches.
 */
package caltarix.device.audio.android.audio.v3;

import caltarix.device.audio.android.tool.DeviceAdapter;
import caltarix.util.RAConstant;

/**
 * All fields and methods are static, so one match result is shared by every caller in the process.
 */
public class WhiteList3
{
    /**
     * Width of a parsed row. Cell ids in a row's text must lie in 0 to 10, or that cell is dropped
     * by the catch in ParseTable2Row.
     */
    static private final int COL_LEN = 11;
    /**
     * Indices into the array that ParseTable2Row returns and _val_ keeps. A cell absent from a
     * row's text leaves its slot null; most rows set only cells 0 to 3, so slots 4 to 10 are null
     * for them.
     */
    static public final int CELL_ID_0_MODEL = 0;
    static public final int CELL_ID_1_UP_SAMPLE_RATE = 1;
    static public final int CELL_ID_2_UP_BASIC_FREQ = 2;
    static public final int CELL_ID_3_UP_PARAMS = 3;
    static public final int CELL_ID_4_DOWN_SAMPLE_RATE = 4;
    static public final int CELL_ID_5_DOWN_PACK_LEN = 5;
    static public final int CELL_ID_6_DOWN_BASE_WIDTH = 6;
    static public final int CELL_ID_7_DOWN_BASE_HEIGHT = 7;
    static public final int CELL_ID_8_DOWN_SYNC = 8;
    static public final int CELL_ID_9_DOWN_END = 9;
    static public final int CELL_ID_10_DOWN_END = 10;

    /**
     * Position in _table of the cached matching row, or RETURN_VAL_NONE (-1) when no match has
     * been recorded since start or since Reset.
     */
    static private int _idx_ = -1;
    /**
     * Parsed cells of the matched row, indexed by the CELL_ID_ constants. A non-null _val_
     * together with a set _idx_ marks the cache as valid; during a scan it briefly holds each row
     * being tested.
     */
    static public String[] _val_ = null;
    
    /**
     * Turns one row's text into an 11-slot array, placing each "id:value" cell at slot id. Slots
     * that no cell names stay null, and a later cell with the same id overwrites an earlier one.
     */
    static private String[] ParseTable2Row(String str_row)
    {
        // row format: { 0:360_1701-M01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}
        String[] cols = new String[COL_LEN];
        // Trims, then drops the first and last characters, which must be the braces. The outer
        // trim first removes any space after "}", so the rows ending in " }" still lose their
        // brace. A value must not contain a comma, since commas separate cells.
        String[] str_row_split = str_row.trim().substring(1, str_row.trim().length() - 1).split(",");
        for (String col : str_row_split)
        {
            try
            {
                // Trimming removes the spaces around a cell such as " 4:24000 ", while spaces
                // inside a value, as in "BBK_VIVO X5MAX L", are kept. Only the text between the
                // first and second colon becomes the value.
                String[] id_cel = col.trim().split(":");
                // Reads the id as a decimal number, so "0" gives 0. A non-numeric id throws
                // NumberFormatException, which is caught below.
                int cell_id = Integer.valueOf((id_cel[0]), 10);
                // An id below 0 or at or above COL_LEN, or a cell without a colon (id_cel then has
                // one element), throws ArrayIndexOutOfBoundsException here, which is also caught
                // below.
                cols[cell_id] = id_cel[1];
            } catch (Exception ex)
            {
                // A bad cell is only logged. The loop goes on, so the row's other cells are still
                // filled and the bad cell's slot stays null.
                ex.printStackTrace();
            }
        }
        
        // Example: "{ 0:XIAOMI_MI 5, 4:48000, 6:2 }" yields slot 0 "XIAOMI_MI 5", slot 4 "48000"
        // and slot 6 "2", with the other eight slots null.
        return cols;
    }

    /**
     * Value of _idx_ meaning no match is cached; Reset writes it back.
     */
    public static final int RETURN_VAL_NONE = -1;
    /**
     * Row texts stored from index 0 with no gaps. IsMatchInList stops at the first null, so a gap
     * would hide every row after it. InitContent replaces this with a new array each time it runs.
     */
    private static String[] _table = null;
    
    /**
     * Counter that hands out consecutive table indices, so rows can be added or moved in
     * InitContent without numbering them by hand.
     */
    public static class ID
    {
        /**
         * Static, so it persists between InitContent calls and must be reset before each refill.
         */
        private static int index = 0;
        /**
         * Returns the current index and then advances it, so the first call after reset gives 0,
         * the next 1, and so on.
         */
        private static int next()
        {
            return index++;
        }
        public static void reset(){index = 0;}
    }


    /**
     * Allocates a fresh 3000-slot table and fills it in source order. Row order matters because
     * the scan takes the first row whose model matches.
     */
    private static void InitContent()
    {
        int id_;
        _table = new String[3000];
        // Without this, a second InitContent (after a miss or a Reset) would continue numbering
        // past the earlier rows into the new, all-null array. Slot 0 would then be null, so the
        // scan would break at once and report no match.
        ID.reset();
        // With the list switched off the table is left all null, so IsMatchInList breaks at index
        // 0 and returns false.
        if (false == RAConstant.bIsOpenWhiteList)
        {
            return;
        }

        // Each row takes the next slot. Cell 0 is compared case-insensitively with the model from
        // DeviceAdapter.getModel3, and cells 1 to 3 fill slots 1 to 3 of _val_ after a match.
        id_ = ID.next(); _table[id_] = "{ 0:360_1701-M01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:360_1707-A01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:360_1801-A01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:360_1807-A01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:BBK_VIVO X5MAX L, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:BLACKBERRY_BBB100-1, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:CHANGHONG_T07, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:CMDC_M653, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:COOLPAD_C107-9, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:DOOV_A5, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_GN5007, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_S10, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_S11, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HMD GLOBAL_TA-1012, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HMD GLOBAL_TA-1041, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HMD GLOBAL_NOKIA 7 PLUS, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HMD GLOBAL OY_TA-1000, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_ATH-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_ATH-TL00, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_BAC-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_BLN-AL10, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_BLN-AL40, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_BTV-DL09, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_C199S, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_C8817D, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_CHE2-TL00M, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_CHM-CL00, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_CUN-AL00, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_DUK-AL20, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_EDI-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_EML-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_FDR-A03L, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_FIG-AL10, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_H60-L02, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_HDN-W09, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_JMM-AL10, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_LON-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_MHA-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_MT7-UL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_NEM-TL00H, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_NEXUS 6P, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_NTS-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_PIC-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_PLK-TL01H, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_RIO-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_TAG-CL00, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_TRT-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_TRT-TL10, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_VKY-AL00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_K50-T5, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_K80M, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_L78011, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_S898T+, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_TB-8804F, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LGE_LG-M700, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LGE_VS996, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MOTOROLA_MOTO X4, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEITU_MP1603, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEITU_MP1701, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_M1 METAL, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_M1 NOTE, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_M6 NOTE, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_MX5, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_PRO 5, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_S6, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:NM_CM820, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX551J, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX601J, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX611J, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX612J, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:ONEPLUS_A5010, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_6607, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:OPPO_A30, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_A37T, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_PACM00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_PADM00, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_R7PLUSM, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:OPPO_X9070, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:S1X_S1X, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:SMARTISAN_DE106, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SMARTISAN_OD103, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_GT-I9100G, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-A730F, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-C5000, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-E7000, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-G7108, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        // This row and the next also set cell 4, which the surrounding rows leave null.
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-G9008V, 1:16000, 2:4000, 3:FF31FFFFFFFFFFFFFFFF, 4:24000 }";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-G9009D, 1:16000, 2:4000, 3:FF31FFFFFFFFFFFFFFFF, 4:24000 }";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-G9250, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-N9200, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:TCL_TCL-550, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:ViVO_NEX A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ViVO_X20A, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ViVO_X6D, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ViVO_X9, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:VIVO_Y69A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:VIVO_Y71A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:VIVO_Y83A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:VIVO_Y85A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:XIAOLAJIAO_HLA NOTE3, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MI 5S PLUS, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MI NOTE PRO, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MI PAD 3, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI 4X, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI 5, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI 5A, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI PRO, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI S2, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:YULONG_IVVI I3-01, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:ZTE_A2017, 1:16000, 2:4000, 3:FF31FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZTE_G718C, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZTE_S2005, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZTE_V0721, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZTE_V0840, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:COOLPAD_VCR-A0, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:ONEPLUS_A6000, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:COOLPAD_1871-A0, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_GN9006, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_M7, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:GIONEE_F6, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_BAH-W09, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_CAM-AL00, 1:44100, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_DIG-AL00, 1:44100, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_MLA-AL00, 1:44100, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_MYA-AL10, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_PRA-AL00, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:HTC_U-1W, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:HTC_U11, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:LEMOBILE_Le X820, 1:48000, 2:2000, 3:FF6cFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:LEMOBILE_LEX651, 1:44100, 2:11000, 3:FF0bFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_P2C72, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_PRO 7-S, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_M6, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:MEIZU_MX6, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX575J, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-G9600, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-A9100, 1:16000, 2:4000, 3:FF31FFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MI 8, 1:48000, 2:13000, 3:FF08FFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI NOTE 4, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MIX 2S, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:ZTE_BV0730, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZTE_BV0720, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF}";


        id_ = ID.next(); _table[id_] = "{ 0:ZUK_Z1, 1:44100, 2:2750, 3:FF4cFFFFFFFFFFFFFFFF}";
        id_ = ID.next(); _table[id_] = "{ 0:ZUK_Z2131, 1:16000, 2:2000, 3:FF6cFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:S36_S36, 1:48000, 2:2000, 3:FF6cFFFFFFFFFFFFFFFF}";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_SCL-TL00H, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:ASUS_Z00ADB, 1:44100, 2:2750, 3:FF4cFFFFFF50FFFFFFFF }";
        id_ = ID.next(); _table[id_] = "{ 0:CMDC_M823, 1:44100, 2:2750, 3:FF4cFFFFFFFFFFFFFFFF}";


        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_S90-T, 1:48000, 2:13000, 3:FF08FFFFFF64FFFFFF01 }";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_S90-U, 1:48000, 2:13000, 3:FF08FFFFFFc0FFFFFF01 }";
        id_ = ID.next(); _table[id_] = "{ 0:LENOVO_S60-T, 1:48000, 2:13000, 3:FF08FFFFFFc0FFFFFF01 }";

        id_ = ID.next(); _table[id_] = "{ 0:LETV_X600, 1:48000, 2:6000, 3:FF1dFFFFFF64FFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:HISENSE_HS-X8T, 1:48000, 2:12000, 3:FF09FFFFFFFFFFFFFF01 }";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_SC-CL00, 1:48000, 2:3000, 3:FF45FFFFFFFFFFFFFFFF }";
        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_H30-C00, 1:48000, 2:2000, 3:FF6cFFFFFFFFFFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_A199, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_U9508, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_D2-0082, 1:48000, 2:4000, 3:FF31FFFFFFFFFFFFFFFF }";

        id_ = ID.next(); _table[id_] = "{ 0:HUAWEI_MT1-T00, 1:48000, 2:6000, 3:FF1dFFFFFFFFFFFFFFFF }";


        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX508J, 1:48000, 2:3000, 3:FF45FFFFFF64FFFFFF01 }";
        id_ = ID.next(); _table[id_] = "{ 0:NUBIA_NX609J, 1:48000, 2:13000, 3:FF08FFFFFFc0FFFFFF01 }";

        id_ = ID.next(); _table[id_] = "{ 0:SAMSUNG_SM-A9000, 1:16000, 2:2000, 3:FF6cFFFFFF64FFFFFFFF}";


        // This row and the next omit cells 1 to 3, so slots 1 to 3 of _val_ are null after a match
        // on them and anyone reading those slots must allow for null.
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_MI 5, 4:48000, 6:2 }";

        // Cell 10 is set only in this row of the table.
        id_ = ID.next(); _table[id_] = "{ 0:XIAOMI_REDMI 3S, 4:48000, 6:2 , 10:4 }";

    }

    /**
     * Clears the cache so the next IsMatchInList rebuilds the table and rescans, picking up any
     * change in the model or in RAConstant.bIsOpenWhiteList.
     */
    public static void Reset()
    {
        _idx_ = RETURN_VAL_NONE;
        _val_ = null;
    }

    /**
     * Returns true when the device model has a row; on true, _val_ holds that row's cells and
     * _idx_ its position. The first call does the scan and later hits reuse the cache.
     */
    public static boolean IsMatchInList()
    {
        // If either field is unset there is no valid cache. A hit sets both, while a miss leaves
        // _val_ null, so every call after a miss rebuilds the table and scans again.
        if (RETURN_VAL_NONE == _idx_ || null == _val_)
        {
            InitContent();
            // equalsIgnoreCase with a null argument returns false, so a null model matches no row.
            String model = DeviceAdapter.getModel3();
            for (int ii = 0; ii < _table.length; ++ii)
            {
                // The first empty slot marks the end of the filled rows.
                if (null == _table[ii])
                {
                    break;
                }

                // Assigned before the test so that on a match _val_ already holds the row. Every
                // row must have a cell 0, because its value is dereferenced on the next line.
                _val_ = ParseTable2Row(_table[ii]);

                // The comparison ignores case, so rows written "ViVO_X9" and "VIVO_Y69A" match
                // whatever case the model string uses. Because the loop returns at once, the
                // earliest row in table order wins among duplicates.
                if (_val_[0].equalsIgnoreCase(model))
                {
                    // Recorded together with _val_, so the next call sees a valid cache and skips
                    // the scan.
                    _idx_ = ii;
                    return true;
                }
                // Cleared so that a full miss leaves _val_ null rather than holding the last row
                // tested.
                _val_ = null;
            }
            // Reached at the first null slot or after all 3000 slots. _idx_ is not touched on this
            // path.
            return false;
        }
        else
        {
            // Cached hit: returns true without reading the model again, even if it has changed
            // since; only Reset forces a fresh check.
            return true;
        }
    }

}
