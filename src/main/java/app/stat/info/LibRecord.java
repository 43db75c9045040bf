/*
 * Holds one sh_lib_table row; recordId -1 means not yet stored, so LibDbManager inserts it rather
 * than deleting it.
 */
package app.stat.info;

public class LibRecord {
    public int recordId = -1;/**< Unique record id*/

    public int ptlId;

    public String libStr;

    public String libDate;

    public LibRecord(int ptlId, String libStr, String libDate) {
        this.ptlId = ptlId;
        this.libStr = libStr;
        this.libDate = libDate;
    }

    public LibRecord() {
    }
}
