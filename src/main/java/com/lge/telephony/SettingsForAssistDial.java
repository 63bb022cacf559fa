/*
 * Builds a fixed table of per-country dialing data and writes it as rows into a content-provider
 * table under the settings authority. Each public insert call first rebuilds the static table,
 * creating LGReferenceCountry entries whose names come from system string resources. It then
 * copies each entry's fields into its own ContentValues and submits the whole array in a single
 * bulkInsert. The two insert overloads differ only in the area column: one always writes "000",
 * the other writes the caller's string. The static array is the only shared state, and it is
 * replaced on every call, so no setup call is needed first.
 */
package com.lge.telephony;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Holds only constants and has no instance state; every entry point is a static member of the
 * nested AssistDial class.
 */
public class SettingsForAssistDial {
    /**
     * Authority part of CONTENT_URI. It is the same authority Android's Settings provider
     * registers, so the assist_dial path is served by whichever provider owns "settings" on the
     * device.
     */
    public static final String AUTHORITY = "settings";

    /**
     * Log tag shared by both insert overloads and their error messages.
     */
    private static final String TAG = "SettingsForAssistDial";

    /**
     * Columns from Assist dial table.
     */
    public static final class AssistDial implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/assist_dial");

        /**
         * Starts null and is assigned only by initCountryOriginDataTable, which replaces it with a
         * freshly built array on every insert call. It holds 223 entries (indices 0 to 222) in
         * array order, and nothing reads it before it has been rebuilt.
         */
        private static LGReferenceCountry countryOriginDataTable[] = null;

        /**
         * Writes one row per table entry, with area fixed to "000" and length fixed to "10".
         * Control goes rebuild table, null check, fill values, resolver check, bulkInsert. Nothing
         * is returned, so callers can't learn how many rows were inserted. With a null resolver
         * the values are still built, then dropped after an error log, and no exception is thrown.
         */
        public static void initAssistDialCountryDetailList(ContentResolver cr) {
            // Both overloads log this same text, so the log alone can't tell which one ran.
            Log.d(TAG, "initAssistDialCountryDetailList()");

            // Must run before the null check and the loop, because it reassigns the static array
            // that both read. The country names are therefore those the system resources return at
            // this moment. If any getString lookup throws, the exception leaves this method before
            // any row is built or inserted.
            initCountryOriginDataTable();
            // On a null table the method only logs and returns; the resolver is never touched and
            // no rows are written.
            if (countryOriginDataTable == null) {
                Log.e(TAG, "List is null");
            } else {
                // Read once and used both to size the values array and as the loop bound. With the
                // current table it is 223, so bulkInsert receives 223 ContentValues.
                final int elementCount = countryOriginDataTable.length;
                // Slots start null and the loop fills every one of them, so bulkInsert never sees
                // a null element.
                ContentValues[] values = new ContentValues[elementCount];

                // Copies entries in array order. Each entry's index equals its position, so row i
                // gets countryindex i; for example, position 0 yields countryindex 0.
                for (int i = 0; i < elementCount; i++) {
                    // A fresh ContentValues per entry keeps rows independent; reusing one object
                    // would make every slot point to the same last-written values.
                    values[i] = new ContentValues();
                    // Column names are literal strings, so they must match the provider's
                    // assist_dial schema exactly; a typo here is not caught at compile time.
                    values[i].put("countryindex", countryOriginDataTable[i].getIndex());
                    // Country name as resolved from system resources when the table was rebuilt,
                    // not a fixed literal.
                    values[i].put("countryname", countryOriginDataTable[i].getCountryName());
                    // The mcc value may list several codes separated by commas. Entry 0, for
                    // example, stores "310,311,312,313,314,315,316" as one string, so anything
                    // matching a single MCC against this column has to split it.
                    values[i].put("mcc", countryOriginDataTable[i].getMccCode());
                    // Country codes are not unique across rows: entries 207, 208 and 209 all carry
                    // "971", and many entries carry "1". Lookups by countrycode can therefore
                    // return several rows.
                    values[i].put("countrycode", countryOriginDataTable[i].getCountryCode());
                    // Prefixes are strings so leading zeros survive; values in the table include
                    // "00", "011", "0011", "00700" and "810".
                    values[i].put("iddprefix", countryOriginDataTable[i].getIddPrefix());
                    // Many entries use an empty national prefix (entry 5, for example), which is
                    // stored as an empty string rather than null.
                    values[i].put("nddprefix", countryOriginDataTable[i].getNddPrefix());
                    // The nanp flag is set per entry, not derived from the country code. Entry 148
                    // has countrycode "1" and iddprefix "011" but nanp "0", while entry 0, with
                    // the same code and prefix, has nanp "1".
                    values[i].put("nanp", countryOriginDataTable[i].getNanp());
                    // This overload always writes "000" here, whatever the entry holds; the
                    // entry's eighth constructor argument is not read.
                    values[i].put("area", "000");
                    // Every row gets length "10", taken from this literal rather than from the
                    // entry's ninth constructor argument.
                    values[i].put("length", "10");
                }

                // The resolver is checked only after all values are built. A null resolver logs
                // and skips the insert, so no rows are written.
                if (cr == null) {
                    Log.e(TAG, "Resolver is null");
                } else {
                    // All rows go to the provider in one call. The count bulkInsert returns is
                    // discarded, so a provider that accepts fewer rows than offered is not
                    // detected here.
                    cr.bulkInsert(CONTENT_URI, values);
                }
            }
        }

        /**
         * Same flow as the other overload, except that every row's area column gets areaCode
         * instead of "000". A null areaCode is put into ContentValues as a null value for "area".
         * Passing "000" produces exactly the rows the one-argument overload writes.
         */
        public static void initAssistDialCountryDetailList(ContentResolver cr, String areaCode) {
            // Same log text as the one-argument overload.
            Log.d(TAG, "initAssistDialCountryDetailList()");

            // Rebuilds the shared static table before it is read, exactly as the other overload
            // does; a throwing resource lookup aborts the call before any insert.
            initCountryOriginDataTable();
            // A null table means only a log line; the resolver and areaCode are not used.
            if (countryOriginDataTable == null) {
                Log.e(TAG, "List is null");
            } else {
                // 223 with the current table, so 223 rows are offered to the provider.
                final int elementCount = countryOriginDataTable.length;
                // Every slot is filled by the loop, so no null element reaches bulkInsert.
                ContentValues[] values = new ContentValues[elementCount];

                // Row i gets countryindex i because entries are stored in index order.
                for (int i = 0; i < elementCount; i++) {
                    values[i] = new ContentValues();
                    // Column names must match those of the one-argument overload, since both write
                    // the same table through the same URI.
                    values[i].put("countryindex", countryOriginDataTable[i].getIndex());
                    values[i].put("countryname", countryOriginDataTable[i].getCountryName());
                    // May hold a comma-separated list of MCCs (entries 0, 92, 100 and 210 do),
                    // stored as one string.
                    values[i].put("mcc", countryOriginDataTable[i].getMccCode());
                    values[i].put("countrycode", countryOriginDataTable[i].getCountryCode());
                    // Kept as a string to preserve leading zeros such as "00" and "011".
                    values[i].put("iddprefix", countryOriginDataTable[i].getIddPrefix());
                    // Empty for many entries, written as an empty string.
                    values[i].put("nddprefix", countryOriginDataTable[i].getNddPrefix());
                    // Per-entry flag; it is not derived from countrycode.
                    values[i].put("nanp", countryOriginDataTable[i].getNanp());
                    // The only line that differs from the other overload: each of the 223 rows
                    // gets the same caller-supplied value.
                    values[i].put("area", areaCode);
                    // Fixed at "10" for every row, as in the other overload.
                    values[i].put("length", "10");
                }

                // Checked after building the values; a null resolver means a log line and no
                // insert.
                if (cr == null) {
                    Log.e(TAG, "Resolver is null");
                } else {
                    // One batch insert into CONTENT_URI; the returned row count is ignored.
                    cr.bulkInsert(CONTENT_URI, values);
                }
            }
        }

        /**
         * Replaces countryOriginDataTable with a new array on every call; nothing is cached across
         * calls. Each entry takes index, name, mcc list, country code, idd prefix, ndd prefix,
         * nanp flag, then two more strings ("000" and "10" in every entry but the last). Indices
         * run 0 to 222 and equal array position, so adding or removing an entry means renumbering
         * the later ones to keep countryindex matching position. MCC "340" appears in both entry
         * 81 and entry 127. The last entry has mcc "1024" and empty country code, prefixes and
         * eighth argument.
         */
        private static void initCountryOriginDataTable() {
            // Resources.getSystem gives access only to framework resources, not to an
            // application's own, so every name id must exist there. A missing id makes getString
            // throw Resources.NotFoundException, which escapes both insert overloads before the
            // table is assigned.
            Resources resources = Resources.getSystem();
            // [index][country name][mcc][cc][idd prefix][ndd prefix][nanp]
            // Country names are read from system string resources by id.

            countryOriginDataTable = new LGReferenceCountry[] {
                    new LGReferenceCountry(0, resources.getString(34406799),
                            "310,311,312,313,314,315,316", "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(1, resources.getString(34406901), "412", "93",
                            "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(2, resources.getString(34406902), "276", "355",
                            "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(3, resources.getString(34406800), "603", "213",
                            "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(4, resources.getString(34406903), "544", "1",
                            "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(5, resources.getString(34406904), "213", "376",
                            "00", "", "0", "000", "10"),
                    new LGReferenceCountry(6, resources.getString(34406801), "631", "244",
                            "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(7, resources.getString(34406905), "365", "1",
                            "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(8, resources.getString(34406906), "344", "1",
                            "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(9, resources.getString(34406802), "722", "54",
                            "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(10, resources.getString(34406907), "283",
                            "374", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(11, resources.getString(34406908), "363",
                            "297", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(12, resources.getString(34406909), "505",
                            "61", "0011", "0", "0", "000", "10"),
                    new LGReferenceCountry(13, resources.getString(34406910), "232",
                            "43", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(14, resources.getString(34406911), "400",
                            "994", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(15, resources.getString(34406803), "364",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(16, resources.getString(34406912), "426",
                            "973", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(17, resources.getString(34406804), "470",
                            "880", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(18, resources.getString(34406805), "342",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(19, resources.getString(34406806), "257",
                            "375", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(20, resources.getString(34406913), "206",
                            "32", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(21, resources.getString(34406807), "702",
                            "501", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(22, resources.getString(34406914), "616,",
                            "229", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(23, resources.getString(34406808), "350",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(24, resources.getString(34406915), "402",
                            "975", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(25, resources.getString(34406916), "736",
                            "591", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(26, resources.getString(34406917), "218",
                            "387", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(27, resources.getString(34406809), "652",
                            "267", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(28, resources.getString(34406810), "724",
                            "55", "0015", "0", "0", "000", "10"),
                    new LGReferenceCountry(29, resources.getString(34406811), "348",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(30, resources.getString(34406918), "528",
                            "673", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(31, resources.getString(34406919), "284",
                            "359", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(32, resources.getString(34406920), "613",
                            "226", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(33, resources.getString(34406921), "642",
                            "257", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(34, resources.getString(34406922), "456",
                            "855", "001", "0", "0", "000", "10"),
                    new LGReferenceCountry(35, resources.getString(34406812), "624",
                            "237", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(36, resources.getString(34406813), "302",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(37, resources.getString(34406814), "625",
                            "238", "0", "", "0", "000", "10"),
                    new LGReferenceCountry(38, resources.getString(34406815), "346",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(39, resources.getString(34406816), "623",
                            "236", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(40, resources.getString(34406923), "622",
                            "235", "15", "", "0", "000", "10"),
                    new LGReferenceCountry(41, resources.getString(34406817), "730",
                            "56", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(42, resources.getString(34406818), "460",
                            "86", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(43, resources.getString(34406819), "732",
                            "57", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(44, resources.getString(34406924), "654",
                            "269", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(45, resources.getString(34406925), "548",
                            "682", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(46, resources.getString(34406926), "712",
                            "506", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(47, resources.getString(34406820), "612",
                            "225", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(48, resources.getString(34406927), "219",
                            "385", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(49, resources.getString(34406928), "368",
                            "53", "119", "0", "0", "000", "10"),
                    new LGReferenceCountry(50, resources.getString(34406929), "280",
                            "357", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(51, resources.getString(34406821), "230",
                            "420", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(52, resources.getString(34406822), "630",
                            "243", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(53, resources.getString(34406823), "238",
                            "45", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(54, resources.getString(34406824), "638",
                            "253", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(55, resources.getString(34406930), "366",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(56, resources.getString(34406825), "370",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(57, resources.getString(34406931), "514",
                            "670", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(58, resources.getString(34406826), "740",
                            "593", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(59, resources.getString(34406827), "602",
                            "20", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(60, resources.getString(34406828), "706",
                            "503", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(61, resources.getString(34406932), "627",
                            "240", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(62, resources.getString(34406933), "657",
                            "291", "00", "00", "0", "000", "10"),
                    new LGReferenceCountry(63, resources.getString(34406829), "248",
                            "372", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(64, resources.getString(34406830), "636",
                            "251", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(65, resources.getString(34406934), "288",
                            "298", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(66, resources.getString(34406935), "550",
                            "691", "011", "1", "0", "000", "10"),
                    new LGReferenceCountry(67, resources.getString(34406831), "542",
                            "679", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(68, resources.getString(34406936), "244",
                            "358", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(69, resources.getString(34406937), "208",
                            "33", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(70, resources.getString(34406938), "742",
                            "594", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(71, resources.getString(34406939), "547",
                            "689", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(72, resources.getString(34406940), "628",
                            "241", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(73, resources.getString(34406832), "607",
                            "220", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(74, resources.getString(34406941), "282",
                            "995", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(75, resources.getString(34406942), "262",
                            "49", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(76, resources.getString(34406833), "620",
                            "233", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(77, resources.getString(34406943), "266",
                            "350", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(78, resources.getString(34406944), "202",
                            "30", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(79, resources.getString(34406945), "290",
                            "299", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(80, resources.getString(34406946), "352",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(81, resources.getString(34406947), "340",
                            "590", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(82, resources.getString(34406834), "535",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(83, resources.getString(34406835), "704",
                            "502", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(84, resources.getString(34406948), "611",
                            "224", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(85, resources.getString(34406949), "632",
                            "245", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(86, resources.getString(34406950), "738",
                            "592", "001", "", "0", "000", "10"),
                    new LGReferenceCountry(87, resources.getString(34406836), "372",
                            "509", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(88, resources.getString(34406837), "708",
                            "504", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(89, resources.getString(34406838), "454",
                            "852", "001", "", "0", "000", "10"),
                    new LGReferenceCountry(90, resources.getString(34406839), "216",
                            "36", "00", "06", "0", "000", "10"),
                    new LGReferenceCountry(91, resources.getString(34406840), "274",
                            "354", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(92, resources.getString(34406841),
                            "404,405", "91", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(93, resources.getString(34406842), "510",
                            "62", "001", "0", "0", "000", "10"),
                    new LGReferenceCountry(94, resources.getString(34406951), "432",
                            "98", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(95, resources.getString(34406843), "418",
                            "964", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(96, resources.getString(34406844), "272",
                            "353", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(97, resources.getString(34406845), "425",
                            "972", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(98, resources.getString(34406952), "222",
                            "39", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(99, resources.getString(34406846), "338",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(100, resources.getString(34406847),
                            "440,441", "81", "010", "0", "0", "000", "10"),
                    new LGReferenceCountry(101, resources.getString(34406848), "416",
                            "962", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(102, resources.getString(34406953), "401",
                            "7", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(103, resources.getString(34406849), "639",
                            "254", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(104, resources.getString(34406954), "545",
                            "686", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(105, resources.getString(34406850), "467",
                            "850", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(106, resources.getString(34406851), "450",
                            "82", "00700", "0", "0", "000", "10"),
                    new LGReferenceCountry(107, resources.getString(34406852), "419",
                            "965", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(108, resources.getString(34406955), "437",
                            "996", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(109, resources.getString(34406853), "457",
                            "856", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(110, resources.getString(34406854), "247",
                            "371", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(111, resources.getString(34406956), "415",
                            "961", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(112, resources.getString(34406957), "651",
                            "266", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(113, resources.getString(34406958), "618",
                            "231", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(114, resources.getString(34406959), "606",
                            "218", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(115, resources.getString(34406960), "295",
                            "423", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(116, resources.getString(34406961), "246",
                            "370", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(117, resources.getString(34406962), "270",
                            "352", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(118, resources.getString(34406963), "455",
                            "853", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(119, resources.getString(34406855), "646",
                            "261", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(120, resources.getString(34406964), "650",
                            "265", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(121, resources.getString(34406856), "502",
                            "60", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(122, resources.getString(34406965), "472",
                            "960", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(123, resources.getString(34406857), "610",
                            "223", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(124, resources.getString(34406966), "278",
                            "356", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(125, resources.getString(34406967), "901",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(126, resources.getString(34406968), "551",
                            "692", "011", "1", "0", "000", "10"),
                    new LGReferenceCountry(127, resources.getString(34406969), "340",
                            "596", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(128, resources.getString(34406858), "609",
                            "222", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(129, resources.getString(34406859), "617",
                            "230", "020", "", "0", "000", "10"),
                    new LGReferenceCountry(130, resources.getString(34406860), "334",
                            "52", "00", "01", "0", "000", "10"),
                    new LGReferenceCountry(131, resources.getString(34406861), "259",
                            "373", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(132, resources.getString(34406970), "212",
                            "377", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(133, resources.getString(34406862), "428",
                            "976", "001", "0", "0", "000", "10"),
                    new LGReferenceCountry(134, resources.getString(34406971), "354",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(135, resources.getString(34406863), "604",
                            "212", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(136, resources.getString(34406864), "643",
                            "258", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(137, resources.getString(34406865), "414",
                            "95", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(138, resources.getString(34406866), "649",
                            "264", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(139, resources.getString(34406972), "536",
                            "674", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(140, resources.getString(34406973), "429",
                            "977", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(141, resources.getString(34406974), "204",
                            "31", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(142, resources.getString(34406867), "362",
                            "599", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(143, resources.getString(34406975), "546",
                            "687", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(144, resources.getString(34406868), "530",
                            "64", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(145, resources.getString(34406869), "710",
                            "505", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(146, resources.getString(34406870), "614",
                            "227", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(147, resources.getString(34406871), "621",
                            "234", "009", "0", "0", "000", "10"),
                    new LGReferenceCountry(148, resources.getString(34406872), "534",
                            "1", "011", "1", "0", "000", "10"),
                    new LGReferenceCountry(149, resources.getString(34406873), "242",
                            "47", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(150, resources.getString(34406874), "422",
                            "968", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(151, resources.getString(34406875), "410",
                            "92", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(152, resources.getString(34406976), "552",
                            "680", "11", "", "0", "000", "10"),
                    new LGReferenceCountry(153, resources.getString(34406977), "714",
                            "507", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(154, resources.getString(34406978), "537",
                            "675", "5", "", "0", "000", "10"),
                    new LGReferenceCountry(155, resources.getString(34406979), "744",
                            "595", "2", "0", "0", "000", "10"),
                    new LGReferenceCountry(156, resources.getString(34406876), "716",
                            "51", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(157, resources.getString(34406980), "515",
                            "63", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(158, resources.getString(34406877), "260",
                            "48", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(159, resources.getString(34406878), "268",
                            "351", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(160, resources.getString(34406879), "330",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(161, resources.getString(34406981), "427",
                            "974", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(162, resources.getString(34406983), "294",
                            "389", "00", "0", "0", "000", "10"),

                    new LGReferenceCountry(163, resources.getString(34406984), "629",
                            "242", "00", "", "0", "000", "10"),

                    new LGReferenceCountry(164, resources.getString(34406982), "647",
                            "262", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(165, resources.getString(34406880), "226",
                            "40", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(166, resources.getString(34406881), "250",
                            "7", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(167, resources.getString(34406882), "635",
                            "250", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(168, resources.getString(34406986), "356",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(169, resources.getString(34406987), "358",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(170, resources.getString(34406988), "308",
                            "508", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(171, resources.getString(34406989), "360",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(172, resources.getString(34406990), "549",
                            "685", "0", "", "0", "000", "10"),
                    new LGReferenceCountry(173, resources.getString(34406991), "292",
                            "378", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(174, resources.getString(34406985), "626",
                            "239", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(175, resources.getString(34406883), "420",
                            "966", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(176, resources.getString(34406992), "608",
                            "221", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(177, resources.getString(34406993), "220",
                            "381", "99", "0", "0", "000", "10"),
                    new LGReferenceCountry(178, resources.getString(34406994), "633",
                            "248", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(179, resources.getString(34406995), "619",
                            "232", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(180, resources.getString(34406996), "525",
                            "65", "001", "", "0", "000", "10"),
                    new LGReferenceCountry(181, resources.getString(34406997), "231",
                            "421", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(182, resources.getString(34406998), "293",
                            "386", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(183, resources.getString(34406999), "540",
                            "677", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(184, resources.getString(34407000), "637",
                            "252", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(185, resources.getString(34406884), "655",
                            "27", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(186, resources.getString(34407001), "214",
                            "34", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(187, resources.getString(34407002), "413",
                            "94", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(188, resources.getString(34407003), "634",
                            "249", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(189, resources.getString(34406885), "746",
                            "597", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(190, resources.getString(34406886), "653",
                            "268", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(191, resources.getString(34406887), "240",
                            "46", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(192, resources.getString(34407004), "228",
                            "41", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(193, resources.getString(34407005), "417",
                            "963", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(194, resources.getString(34407006), "466",
                            "886", "002", "0", "0", "000", "10"),
                    new LGReferenceCountry(195, resources.getString(34407007), "436",
                            "992", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(196, resources.getString(34406888), "640",
                            "255", "000", "0", "0", "000", "10"),
                    new LGReferenceCountry(197, resources.getString(34406889), "520",
                            "66", "001", "0", "0", "000", "10"),
                    new LGReferenceCountry(198, resources.getString(34406890), "615",
                            "228", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(199, resources.getString(34406891), "539",
                            "676", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(200, resources.getString(34406892), "374",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(201, resources.getString(34407008), "605",
                            "216", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(202, resources.getString(34407009), "286",
                            "90", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(203, resources.getString(34407010), "438",
                            "993", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(204, resources.getString(34407011), "376",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(205, resources.getString(34406893), "641",
                            "256", "000", "0", "0", "000", "10"),
                    new LGReferenceCountry(206, resources.getString(34406894), "255",
                            "380", "810", "0", "0", "000", "10"),
                    new LGReferenceCountry(207, resources.getString(34407012), "424",
                            "971", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(208, resources.getString(34407013), "430",
                            "971", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(209, resources.getString(34407014), "431",
                            "971", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(210, resources.getString(34407015),
                            "234,235", "44", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(211, resources.getString(34406895), "332",
                            "1", "011", "1", "1", "000", "10"),
                    new LGReferenceCountry(212, resources.getString(34407016), "748",
                            "598", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(213, resources.getString(34406896), "434",
                            "998", "810", "8", "0", "000", "10"),
                    new LGReferenceCountry(214, resources.getString(34407017), "541",
                            "678", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(215, resources.getString(34407018), "225",
                            "39", "00", "", "0", "000", "10"),
                    new LGReferenceCountry(216, resources.getString(34406897), "734",
                            "58", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(217, resources.getString(34407019), "452",
                            "84", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(218, resources.getString(34407020), "543",
                            "681", "19", "", "0", "000", "10"),
                    new LGReferenceCountry(219, resources.getString(34406898), "421",
                            "967", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(220, resources.getString(34406899), "645",
                            "260", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(221, resources.getString(34407021), "648",
                            "263", "00", "0", "0", "000", "10"),
                    new LGReferenceCountry(222, resources.getString(34407022),
                            "1024", "", "", "", "0", "", "10"), };
        }
    }
}
