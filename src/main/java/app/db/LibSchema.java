/*
 * Holds the CREATE TABLE statement for sh_lib_table; its _id primary key becomes
 * LibRecord.recordId.
 */
package app.db;

public class LibSchema {

    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS sh_lib_table"
                    + " (" + "_id INTEGER PRIMARY KEY, "
                    + "ptl_id INTEGER, "
                    + "lib_str TEXT, "
                    + "lib_date TEXT" + ")";
}
